package com.solrerix.airboat.Beans;

import com.solrerix.utility.AppUtility;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * Aggregated betting result for one grouping key (a date value, a way code, a name or a place),
 * holding round and hit counts, the amount bought and the amount paid back. As an IChartBean it
 * plots its group's profit (payout minus purchase), stores the running balance passed to
 * setBaseMoney, and builds a tooltip from both. Its IBean overrides expose the purchase as text,
 * the payout, the date, the balance and a parsed place id.
 */
public class GeneralBean extends IBean implements Serializable, IChartBean
{
	public GeneralBean()
	{}
	
	public GeneralBean( boolean b )
	{
		_isNull = b;
	}

	public boolean _isNull = false;
	public int _howmanyRound = 0;
	public int _howmanyWon = 0;
	public int _howmanyWon_per =0;
	
	// 投資金額
	public long _howmuch = 0;

	// 回収金額
	public long _howmuchWon = 0;
	
	// 集計キー
	public int _date = 0;
	public int _timeStampUpper = 0;
	/**
	 * A nonzero _way makes the list adaptors label the row with AppUtility.getWay instead of name,
	 * place or date.
	 */
	public int _way = 0;
	public String _name = ""; // iParkなど
	public String _place = ""; // 開催地
	public int _placeNum = 0; // 開催地の順序
	
	// チャート用
	public long _baseMoney = 0;
	/**
	 * _isYear and _isAll only choose the unit word that getTooltip prints after _date.
	 */
	public boolean _isYear = false;
	public boolean _isAll = false;
	
	///////////////////////////////////////
	// ツールチップ
	@Override
	public String getTooltip()
	{
		if( _isNull )
		{
			return "";
		}
		else
		{
			// _isYear is checked before _isAll, so the unit after _date reads 月, then 年, otherwise
			// 日; the three formats are otherwise identical.
			if( _isYear == true )
			{
				// Purchase-before is _baseMoney minus this entry's profit. With base 10,000,
				// bought 5,000 and won 3,000, getY is -2,000 and 12,000 is shown before; the last
				// line shows _baseMoney itself.
				return String.format("%s 月\n購入前: %s円\n購入数: %d\n的中回数: %d\n購入総額: %s 円\n払戻総額: %s 円\n結果: %s 円",
						_date,
						NumberFormat.getNumberInstance().format( (int)( _baseMoney - getY() ) ),
						_howmanyRound,
						_howmanyWon,
						NumberFormat.getNumberInstance().format( _howmuch ),
						NumberFormat.getNumberInstance().format( _howmuchWon ),
						NumberFormat.getNumberInstance().format( _baseMoney ));									
			}
			else if( _isAll == true )
			{
				return String.format("%s 年\n購入前: %s円\n購入数: %d\n的中回数: %d\n購入総額: %s 円\n払戻総額: %s 円\n結果: %s 円",
						_date,
						NumberFormat.getNumberInstance().format( (int)( _baseMoney - getY() ) ),
						_howmanyRound,
						_howmanyWon,
						NumberFormat.getNumberInstance().format( _howmuch ),
						NumberFormat.getNumberInstance().format( _howmuchWon ),
						NumberFormat.getNumberInstance().format( _baseMoney ));									
			}
			else 
			{
				return String.format("%s 日\n購入前: %s円\n購入数: %d\n的中回数: %d\n購入総額: %s 円\n払戻総額: %s 円\n結果: %s 円",
						_date,
						NumberFormat.getNumberInstance().format( (int)( _baseMoney - getY() ) ),									
						_howmanyRound,
						_howmanyWon,
						NumberFormat.getNumberInstance().format( _howmuch ),
						NumberFormat.getNumberInstance().format( _howmuchWon ),
						NumberFormat.getNumberInstance().format( _baseMoney ));				
			}
		}
	}

	///////////////////////////////////////
	/// グラフ用
	public float getY() { return _howmuchWon - _howmuch; }
	public void setBaseMoney( long base ) { _baseMoney = base; }

	// ソート用
	@Override
	public String getMoney() { return String.valueOf(_howmuch); }

	@Override
	public long getWon() { return _howmuchWon; }

	@Override
	public int getDate() { return _date; }

	// リスト表示用
	@Override
	public long getBalance() { return _howmuchWon - _howmuch;  }// 回収額と購入金額の差

	@Override
	public int getHitNum() { return _howmanyWon;  }

	/**
	 * Parses the place id string from AppUtility.getPlaceIdStr; a non-numeric result throws
	 * NumberFormatException.
	 */
	@Override
	public int getPlaceRound() { return Integer.parseInt( AppUtility.getPlaceIdStr(_place) );  }	
}
