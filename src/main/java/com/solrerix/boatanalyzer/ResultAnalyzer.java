/*
 * Parses a race-result JSON payload into racer records, per-bet-type payout tables and a refund
 * list, and answers dividend lookups from them. The constructor only hands the URL and JSON to the
 * base class. init must run before any getter, because it fills every list the lookups read and
 * sets the existence and cancellation flags. Payout entries go into seven lists of ResultData, one
 * per bet type. getWinMoney picks a list by converting a bet-type code through AppUtility and
 * treating the result as one-based. A cancelled race short-circuits init with boats 1–6 all marked
 * as refunds.
 */
package com.solrerix.boatanalyzer;

import com.solrerix.utility.AppUtility;
import com.solrerix.utility.RacerData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultAnalyzer extends HtmlAnalyzerBase
{
	/**
	 * Filled in teiinfolist order; getRacerData searches it by boat number, while getRacerDataRaw
	 * indexes it by position.
	 */
	private ArrayList<RacerData> _racerData     = new ArrayList<RacerData>();
	/**
	 * Seven payout lists, indexed as init fills them: 0 infolistt, 1 infolistf, 2 infolist2t, 3
	 * infolist2f, 4 infolist3t, 5 infolist3f, 6 infolistk. Stays empty if init fails before the
	 * payout section or takes the cancellation path, so index lookups on it then throw.
	 */
	private ArrayList<ArrayList<ResultData>> _wayData = new ArrayList<ArrayList<ResultData>>();
	private ArrayList<Integer> _stage           = new ArrayList<Integer>();
	private ArrayList<String> _name             = new ArrayList<String>();
	private ArrayList<String> _startTime        = new ArrayList<String>();
	private ArrayList<String> _finishTime       = new ArrayList<String>();
	/**
	 * Boat numbers owed a refund; any bet naming one of them pays 100 in getWinMoney.
	 */
	private ArrayList<Integer> _returnMoney     = new ArrayList<Integer>();
	
	private String _cupName;
	private String _nittei;
	/**
	 * Starts empty so getWinningWay returns "" rather than null when the header block fails.
	 */
	private String _winningWay    = "";
	
	/**
	 * Set once any racer has a non-empty name after space shortening.
	 */
	public boolean RacerExist = false;
	/**
	 * True only after init takes the cancellation path.
	 */
	public boolean Canceled = false;
	public String UpdateTime = "";
	
	// カウント用変数
	final int START         = 1;
	final int ANALYZE_NUM   = 2;
	final int ANALYZE_RACER = 3;
	final int ANALYZE_RM    = 4;
	final int ANALYZE_WI    = 5;

	/**
	 * Marker added to the single-win entry when its parsing throws. If it lands first in _place,
	 * getWinMoney returns that entry's _money for any bet, which is still 0 because the dividend
	 * is the last value set.
	 */
	final int SPECIAL       = 99;

	// ctor
	public ResultAnalyzer( String url, JSONObject raw )
	{
		super( url, raw );		
 	}

	
	
	
	/**
	 * Returns true on every path; success shows in _exist, which is set only when the racer and
	 * start sections parse or the race is cancelled. Each payout list has its own try, so one
	 * malformed list leaves the others intact.
	 */
	public boolean init()
	{
		try
		{
			JSONObject doc = _src;
			
			// Header and payout fields are optional; a failure in either block is swallowed so the
			// refund list and the race body can still be read.
			try {
				_cupName = _src.getJSONObject("holdingheader").getString("ktitle");
				_nittei = _src.getJSONObject("holdingheader").getString("nj");
				_cupName = _src.getJSONObject("holdingheader").getString("ktitle");
				try {
					// wintechlist may be an array, whose first element is used, or a plain string,
					// which the fallback reads.
					_winningWay = _src.getJSONObject("maindata").getJSONArray("wintechlist").getString(0);
				} catch (Exception e) {
					_winningWay = _src.getJSONObject("maindata").getString("wintechlist");
				}
			} catch (Exception e) {
			}
			try {
				JSONArray data = _src.getJSONObject("maindata").getJSONArray("returnlist");
				for (int i = 0; i < data.length(); ++i )
				{
					// Each element is a boat number to refund, compared by value in isReturnMoney.
					_returnMoney.add( data.getInt(i));
				}
			} catch (Exception e) {
			}

			
			// With no maindata and a cancellation message in dataheader, the payload is accepted
			// without racer or payout data.
			if (_src.isNull("maindata"))
			{
				if ( !_src.isNull("dataheader"))
				{
					if ( _src.getJSONObject("dataheader").getString("messagestr").contains("中止") )
					{
						_winningWay = "中止";
						_exist = true;
						// Marks every boat 1–6 as refunded so isReturnMoney matches any bet.
						for ( int i = 1; i <= 6; ++i ) _returnMoney.add(i);
						Canceled = true;
						return true;
					}
				}
				
			}

			
			JSONObject object;
			JSONArray data;
			// Everything from here needs maindata; if it or teiinfolist is missing, the outer
			// catch skips all remaining sections and _exist is not set.
			data = _src.getJSONObject("maindata").getJSONArray("teiinfolist");
			for (int i = 0; i < data.length(); ++i )
			{
			
				object = data.getJSONObject(i);
				RacerData racer = new RacerData();
				try { 
					// Each field has its own try, so a missing key leaves that field at its
					// RacerData default while the racer is still added.
					racer._name = AppUtility.shortenSpace(object.getString("racername")); 
					if (!racer._name.isEmpty() ) RacerExist = true;
				} catch (Exception e) {  }
				try { racer._no = object.getString("teino"); } catch (Exception e) {  }
				try { racer._raceTime = object.getString("racetime"); } catch (Exception e) {  }
				try { racer._chk = object.getString("chk"); } catch (Exception e) {  }
				_racerData.add(racer);				
			}
			
			data = _src.getJSONObject("maindata").getJSONArray("stinfolist");
			for (int i = 0; i < data.length(); ++i )
			{
				object = data.getJSONObject(i);
				// Start timings are matched to racers by boat number; an unknown number yields
				// null, and the assignment below throws into its empty catch, dropping that
				// timing.
				RacerData racer = getRacerData(object.getString("teino"));
				try { racer._st = object.getString("st"); } catch (Exception e) {  }
			}
			
			// Created only here, after the racer sections succeed, giving indices 0–6 for the
			// lists below.
			for (int i = 0; i < 7; ++i ) { _wayData.add(new ArrayList<ResultData>()); }
			
			// Only the first infolistt entry is read, so index 0 holds exactly one entry.
			ResultData singleData = new ResultData();
			try {
				data = _src.getJSONObject("maindata").getJSONArray("infolistt");
				// The dividend text has its yen entity and thousands commas removed before
				// parsing, e.g. "&yen;1,230" becomes 1230.
				if ( data.getJSONObject(0).getString("winno").equals("不成立"))
				{
					singleData._fuseiritsu = true;
				}
				else
				{
					singleData._place.add(data.getJSONObject(0).getInt("winno"));
					singleData._money = Integer.parseInt( data.getJSONObject(0).getString("dividend").replace("&yen;","").replace(",",""));
				}
			} catch (Exception e) { 
				singleData._place.add(SPECIAL);
				e.printStackTrace();
			}
			_wayData.get(0).add(singleData);
			
			
			try {
				data = _src.getJSONObject("maindata").getJSONArray("infolistf");
				for ( int j = 0; j < data.length(); ++j )
				{
					ResultData quinellaData = new ResultData();
					if ( data.getJSONObject(j).getString("winno").equals("不成立"))
					{
						quinellaData._fuseiritsu = true;
					}
					else
					{
						// These entries carry a single boat, so a lookup with a nonzero second
						// position throws on get(1) and getWinMoney returns 0.
						quinellaData._place.add(data.getJSONObject(j).getInt("winno"));
						quinellaData._money = Integer.parseInt( data.getJSONObject(j).getString("dividend").replace("&yen;","").replace(",",""));
					}
					_wayData.get(1).add(quinellaData);
				}
			} catch (Exception e) { e.printStackTrace(); }
			
			try {
				data = _src.getJSONObject("maindata").getJSONArray("infolist2t");
				for ( int j = 0; j < data.length(); ++j )
				{
					ResultData quinellaData = new ResultData();
					if ( data.getJSONObject(j).getString("winno").equals("不成立"))
					{
						quinellaData._fuseiritsu = true;
					}
					else
					{						
						String winNo = data.getJSONObject(j).getString("winno");
						// winno holds an ordered pair such as "3-1", giving places [3, 1]. A value
						// without the separator throws at places[1] and ends this list's loop,
						// keeping entries already added.
						String[] places = winNo.split("-");
						quinellaData._place.add(Integer.parseInt(places[0]));
						quinellaData._place.add(Integer.parseInt(places[1]));
						quinellaData._money = Integer.parseInt( data.getJSONObject(j).getString("dividend").replace("&yen;","").replace(",",""));
					}
					_wayData.get(2).add(quinellaData);
				}
			} catch (Exception e) { e.printStackTrace(); }
			
			try {
				data = _src.getJSONObject("maindata").getJSONArray("infolist2f");
				for ( int j = 0; j < data.length(); ++j )
				{
					ResultData quinellaData = new ResultData();
					if ( data.getJSONObject(j).getString("winno").equals("不成立"))
					{
						quinellaData._fuseiritsu = true;
					}
					else
					{
						String winNo = data.getJSONObject(j).getString("winno");
						// This list uses "=" as separator, e.g. "1=4" gives [1, 4].
						String[] places = winNo.split("=");
						quinellaData._place.add(Integer.parseInt(places[0]));
						quinellaData._place.add(Integer.parseInt(places[1]));
						quinellaData._money = Integer.parseInt( data.getJSONObject(j).getString("dividend").replace("&yen;","").replace(",",""));
					}
					_wayData.get(3).add(quinellaData);
				}
			} catch (Exception e) { e.printStackTrace(); }

			try {
				data = _src.getJSONObject("maindata").getJSONArray("infolistk");
				for ( int j = 0; j < data.length(); ++j )
				{
					ResultData quinellaData = new ResultData();
					if ( data.getJSONObject(j).getString("winno").equals("不成立"))
					{
						quinellaData._fuseiritsu = true;
					}
					else
					{
						String winNo = data.getJSONObject(j).getString("winno");
						String[] places = winNo.split("=");
						quinellaData._place.add(Integer.parseInt(places[0]));
						quinellaData._place.add(Integer.parseInt(places[1]));
						quinellaData._money = Integer.parseInt( data.getJSONObject(j).getString("dividend").replace("&yen;","").replace(",",""));
					}
					// Stored at index 6, after the three-boat lists, even though it is read before
					// them.
					_wayData.get(6).add(quinellaData);
				}
			} catch (Exception e) { e.printStackTrace(); }
			
			
			try {
				data = _src.getJSONObject("maindata").getJSONArray("infolist3t");
				for ( int j = 0; j < data.length(); ++j )
				{
					ResultData quinellaDataEx = new ResultData();
					if ( data.getJSONObject(j).getString("winno").equals("不成立"))
					{
						quinellaDataEx._fuseiritsu = true;
					}
					else
					{					
						String winNo = data.getJSONObject(j).getString("winno");
						// Three boats in order, e.g. "2-5-1" gives [2, 5, 1]; getResult reads the
						// first entry of this list.
						String[] places = winNo.split("-");
						quinellaDataEx._place.add(Integer.parseInt(places[0]));
						quinellaDataEx._place.add(Integer.parseInt(places[1]));
						quinellaDataEx._place.add(Integer.parseInt(places[2]));
						quinellaDataEx._money = Integer.parseInt( data.getJSONObject(j).getString("dividend").replace("&yen;","").replace(",",""));
					}
					_wayData.get(4).add(quinellaDataEx);
				}
			} catch (Exception e) { e.printStackTrace(); }

			
			try {
				data = _src.getJSONObject("maindata").getJSONArray("infolist3f");
				for ( int j = 0; j < data.length(); ++j )
				{
					ResultData quinellaDataEx = new ResultData();
					if ( data.getJSONObject(j).getString("winno").equals("不成立"))
					{
						quinellaDataEx._fuseiritsu = true;
					}
					else
					{
						String winNo = data.getJSONObject(j).getString("winno");
						String[] places = winNo.split("=");
						quinellaDataEx._place.add(Integer.parseInt(places[0]));
						quinellaDataEx._place.add(Integer.parseInt(places[1]));
						quinellaDataEx._place.add(Integer.parseInt(places[2]));
						quinellaDataEx._money = Integer.parseInt( data.getJSONObject(j).getString("dividend").replace("&yen;","").replace(",",""));
					}
					_wayData.get(5).add(quinellaDataEx);
				}
			} catch (Exception e) { e.printStackTrace(); }
			
			// Reached only when the racer and start sections parsed; failures in the payout lists
			// above are caught and do not prevent it.
			_exist = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return true;
	}
	
	
	/**
	 * Linear search by boat-number string; returns the first racer whose _no equals it, or null.
	 */
	public RacerData getRacerData( String no )
	{
		for (int i = 0; i < _racerData.size(); ++i )
		{
			if (_racerData.get(i)._no.equals(no) ) return _racerData.get(i);
		}
		
		return null;
	}
	
	/**
	 * Treats no as a zero-based list position, not a boat number, e.g. "0" returns the first
	 * teiinfolist racer. Returns null on a non-numeric string or an out-of-range position.
	 */
	public RacerData getRacerDataRaw( String no )
	{
		try {
			return _racerData.get( Integer.parseInt(no));
		} catch (Exception e) {}
		return null;
	}
	
	public String getWinningWay()
	{
		return _winningWay;
	}
	
	public int getPlace( RacerData racer )
	{
		return getPlace( racer._chk );
	}

	/**
	 * Maps the full-width digits one to six to finishing places 1–6. Any other value, including
	 * half-width digits, gives 0, and a null chk throws.
	 */
	public int getPlace( String chk )
	{    
		if ( chk.equals("１"))  return 1;
		if ( chk.equals("２"))  return 2;
		if ( chk.equals("３"))  return 3;
		if ( chk.equals("４"))  return 4;
		if ( chk.equals("５"))  return 5;
		if ( chk.equals("６"))  return 6;			
		return 0;
	}
	
	public ArrayList<Integer> getReturnMoney()
	{
		return _returnMoney;
	}
	 
	/**
	 * Formats the first infolist3t entry as "a-b-c". Throws when that list is empty, as after
	 * cancellation, or when the entry holds fewer than three places, as a not-established entry
	 * does.
	 */
	public String getResult()
	{
		return String.valueOf(_wayData.get(4).get(0)._place.get(0)) + "-" + String.valueOf(_wayData.get(4).get(0)._place.get(1)) + "-" + String.valueOf(_wayData.get(4).get(0)._place.get(2)) ;
	}
	
	/**
	 * True when any of the three boats is in the refund list; a 0 passed for an unspecified
	 * position matches only if 0 is in the list.
	 */
	private boolean isReturnMoney( int one, int two, int three )
	{

		for (int j = 0; j < _returnMoney.size(); ++j )
		{            
			if (_returnMoney.get(j) == one || _returnMoney.get(j) == two || _returnMoney.get(j) == three )  return true;
		}

	    return false;
	}
	
	// 単勝にのみ使用可
	public int getWinMoney( int way )
	{
		try
		{
			// The AppUtility result is taken as one-based, so subtracting 1 selects the _wayData
			// list; an empty list or bad index gives 0.
			return _wayData.get(AppUtility.convertWayFromDBToHtml(way)-1).get(0)._money;
		} catch (Exception e ) { return 0; }
	}
	
	/**
	 * Checks the refund list first, then each entry of the bet type's list in order. The first
	 * not-established or SPECIAL entry met ends the scan before later entries are compared.
	 */
	public int getWinMoney( int way, int one, int two, int three )
	{
		try
		{
			if ( isReturnMoney(one, two, three) )   return 100;
	
			ArrayList<ResultData> data = _wayData.get(AppUtility.convertWayFromDBToHtml(way)-1);
			for (int i = 0; i < data.size(); ++i )
			{
				ResultData resultData = data.get(i);
		        if (resultData._fuseiritsu) return 100;
		        if (SPECIAL == resultData._place.get(0) ) return resultData._money;
		
				// 0 means that position is not specified
				if (one == resultData._place.get(0)
						&& (two == 0 || two == resultData._place.get(1))
						&& (three == 0 || three == resultData._place.get(2)))
				{
					// Example: one=1, two=3, three=0 matches an entry with places [1, 3, 5]. If no
					// entry matches, or an entry has fewer places than a nonzero position asks
					// for, the result is 0.
					return resultData._money;
				}
			}
		} catch (Exception e ) {}
		return 0;
	}
	
	/**
	 * One payout line: _place holds the boats in winno order and _money the parsed dividend. A
	 * not-established entry keeps an empty _place and money 0.
	 */
	private class ResultData
	{
		ArrayList<Integer>    _place = new ArrayList<Integer>();  // 着順、組合せ
		int _money = 0;
		
		/// 不成立
		boolean _fuseiritsu = false;        
	}

}
