package com.solrerix.airboat.Beans;

// 一覧表示用のベースクラス
public class IBean {
	// 日付
	public int getDate(){return 0;}
	// 購入金額
	public String getMoney(){return "";}
	public String getPop(){return "";}
	public String getExpect(){return "";}	
	public int getWay(){return 0;}
	// 買い目数
	public String getBuyNum(){return "";}
	
	// 印
	public String getMark(){return "";} 
	
	// 結果に関するプロパティ
	public String getOzzu(){return "";} 		// オッズ
	public long getWon(){return 0;} 			// 払い戻し金額
	public long getBalance(){return 0;}    		// 収支（払い戻し金額と購入金額の差）

	// 的中のカウント用
	public int getHitNum(){return 0;} // 的中プロパティ
	
	/// 場とラウンド用
	public int getPlaceRound(){return 0;}
	    
}
