/*
 * Groups layout view ids into arrays, so code can reach a racer's view by a 0-based index from 0
 * to 5 instead of naming each id. It also provides reverse lookups from a button id to its
 * position in the bet-type or purchase-mode arrays.
 */
package com.solrerix.airboat.Utility;

import com.solrerix.airboat.R;

public class IdTable {
	//基本情報
	public static int RACER_GRADE[] = {	R.id.text_1racer_grade, R.id.text_2racer_grade,
		 								R.id.text_3racer_grade, R.id.text_4racer_grade,
		 								R.id.text_5racer_grade, R.id.text_6racer_grade};
	
	/**
	 * Like the other racer arrays, index 0 is the first racer and index 5 the sixth.
	 */
	public static int RACER_DEME[] = {	R.id.text_1racer_fortune, R.id.text_2racer_fortune, 
										R.id.text_3racer_fortune, R.id.text_4racer_fortune, 
										R.id.text_5racer_fortune, R.id.text_6racer_fortune};

	public static int RACER_SEX[] = {R.id.text_1racer_sex, R.id.text_2racer_sex,
									 R.id.text_3racer_sex , R.id.text_4racer_sex,
									 R.id.text_5racer_sex, R.id.text_6racer_sex};
	
	public static int RACER_FLYING[] = {R.id.text_1racer_flying, R.id.text_2racer_flying,
										R.id.text_3racer_flying, R.id.text_4racer_flying,
										R.id.text_5racer_flying, R.id.text_6racer_flying};
	
	public static int RACER_NAME[] = {	R.id.text_1racer, R.id.text_2racer,
										R.id.text_3racer, R.id.text_4racer,
									   	R.id.text_5racer, R.id.text_6racer};
	
	//購入モード
  	public static  int BTN_NUM[][] =	{{ 	R.id.button_1_1, R.id.button_2_1,
	 										R.id.button_3_1, R.id.button_4_1,
	 										R.id.button_5_1, R.id.button_6_1 },
	 									{	R.id.button_1_2, R.id.button_2_2,
	 										R.id.button_3_2,	R.id.button_4_2,
	 										R.id.button_5_2,	R.id.button_6_2 },
	 									{ 	R.id.button_1_3, R.id.button_2_3,
	 										R.id.button_3_3, R.id.button_4_3,
	 										R.id.button_5_3, R.id.button_6_3 }};
	
	/**
	 * The order here fixes the indexes that getWayIndex returns, so reordering this array changes
	 * every caller's index.
	 */
	public static int BUY_BET_WAY[] = {	R.id.button_3tan,R.id.button_3puku, R.id.button_2tan,
										R.id.button_2puku, R.id.button_kakuren, R.id.button_tan, R.id.button_fuku};
	
	public static int BUY_HOW[] = {R.id.button_normalbuy, R.id.button_flowbuy, R.id.button_boxbuy, R.id.button_formationbuy};

	public static int BTN_FLOW[] = {R.id.flow1, R.id.flow2, R.id.flow3};
	

	//レースステータス
	public static int RACER_STAGE[] = {R.id.stage1, R.id.stage2, R.id.stage3, R.id.stage4, R.id.stage5, R.id.stage6};
	public static int RACER_GRADE_RS[] = {R.id.grade1, R.id.grade2, R.id.grade3, R.id.grade4, R.id.grade5, R.id.grade6};
	public static int RACER_NAME_RS[] = {R.id.racer1, R.id.racer2, R.id.racer3, R.id.racer4, R.id.racer5, R.id.racer6};
	public static int RACER_CHK[] = {R.id.chk1, R.id.chk2, R.id.chk3, R.id.chk4, R.id.chk5, R.id.chk6};
	public static int RACER_ST[] = {R.id.st1, R.id.st2, R.id.st3, R.id.st4, R.id.st5, R.id.st6};
	public static int RACER_TIME[] = {R.id.time1, R.id.time2, R.id.time3, R.id.time4, R.id.time5, R.id.time6};
	
	/**
	 * Linear search that returns the position of the id in BUY_BET_WAY, for example 2 for
	 * button_2tan, or -1 when it is absent.
	 */
	public static int getWayIndex(int nId) {
		for (int i = 0; i < BUY_BET_WAY.length; i++) {
			if (nId == BUY_BET_WAY[i])
				return i;
		}
		return -1;
	}
	/**
	 * Same search over BUY_HOW; for example button_boxbuy gives 2, and an unknown id gives -1.
	 */
	public static int getHowIndex(int nId) {
		for (int i = 0; i < BUY_HOW.length; i++) {
			if (nId == BUY_HOW[i])
				return i;
		}
		return -1;
	}
}
