/*
 * One purchase record for a race, identified by place, round and an integer date, carrying the
 * amount bought, the payout, count and display states, and per-detail lists. As an IChartBean its
 * chart value is payout minus purchase, or zero for a placeholder. Its tooltip combines that value
 * with the running balance set through setBaseMoney. The IBean overrides expose purchase text,
 * payout, date, balance and a combined place-round key.
 */
package com.solrerix.airboat.Beans;

import com.solrerix.utility.AppUtility;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;

public class MainBean extends IBean implements Serializable, IChartBean
{
	public MainBean()
	{}
	
	public MainBean( boolean b )
	{
		_isNull = b;
	}

	public boolean _isNull = false;
	
	public String _place = "";
	public int _round = 0;
	public int _date = 0;
	public int _deadLine = 0;
	
	///////////////////////////////////////
	// 取れるデータ
	public int _buyNum = 0;
	public String _jid = "";
	public String _link = "";
	public int _purchaseID = 0;
	public int _counted = 0;
	public long _money = 0;
	public long _won = 0;
	public int _wonNum = 0;
	public String _memo = "";
	public String _memo2 = "";
	public int _timeUpper = 0;
	public int _timeLower = 0;
	public int _showState = 0;

	///////////////////////////////////////
	// 詳細設定用
	public ArrayList<Integer> _ways = new ArrayList<Integer>();
	public ArrayList<Integer> _number1 = new ArrayList<Integer>();
	public ArrayList<Integer> _number2 = new ArrayList<Integer>();
	public ArrayList<Integer> _number3 = new ArrayList<Integer>();
	public ArrayList<Long> _moneyDetail = new ArrayList<Long>();
	public ArrayList<String> _memos = new ArrayList<String>();
	
	///////////////////////////////////////
	// チャート用
	public long _baseMoney = 0;

	///////////////////////////////////////
	/// グラフ用
	@Override
	public String getTooltip()
	{
		if( _isNull ) return "";
		// Purchase-before is _baseMoney minus this entry's profit: a base of 11,000 after buying
		// 1,000 and winning 0 gives getY -1,000 and shows 12,000 before.
		return String.format("%s %s %dR\n 購入前 : %s 円\n 購入: %s 円\n払戻: %s 円\n計: %s 円",
				AppUtility.getDateStrOf(_date),
				_place,
				_round,
				NumberFormat.getNumberInstance().format( (int)(_baseMoney - getY() )),
				NumberFormat.getNumberInstance().format( _money ),
				NumberFormat.getNumberInstance().format( _won ),
				NumberFormat.getNumberInstance().format( _baseMoney ));
	}

	@Override
	public float getY(){ if( _isNull ) return 0; return _won-_money;}

	@Override
	public void setBaseMoney( long base ) { _baseMoney = base; }
	
	///////////////////////////////////////
	/// ソート用
	@Override
	public String getMoney() { return String.valueOf(_money); }

	@Override
	public long getWon() {
		return _won;
	}

	@Override
	public int getDate() { return _date; }
	
	///////////////////////////////////////
	/// リスト表示用
	@Override
	public long getBalance() {
		return _won - _money; // 回収額と購入金額の差
	}

	/**
	 * Builds one sort key as place id times 100 plus round, so id 5 with round 12 gives 512;
	 * rounds order within a place while they stay below 100.
	 */
	@Override
	public int getPlaceRound() { return Integer.parseInt( AppUtility.getPlaceIdStr(_place) ) * 100 + _round;  }
}
