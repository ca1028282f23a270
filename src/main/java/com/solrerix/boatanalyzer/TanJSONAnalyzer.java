/*
 * Reads single-boat win odds into a six-slot array, one slot per boat, and converts between boat
 * numbers and slot indices.
 */
package com.solrerix.boatanalyzer;

import org.json.JSONArray;
import org.json.JSONObject;

public class TanJSONAnalyzer extends RateAnalyzerBase
{
	private boolean _isFinalOdds = false;

	
	public TanJSONAnalyzer(String url, org.json.JSONObject object)
	{
		super(url, object, 6);
	}

	public boolean init()
	{   
		try
		{
			JSONArray data = _src.getJSONObject("maindata").getJSONArray("oddstlist");
			
			if ( _src.getJSONObject("maindata").getInt("finalodds") == 1)
			{
				// 確定結果になってる。つまり、これ以降見る必要なし
				_isFinalOdds = true;
			}
			
			
			for (int i = 0; i < data.length(); ++i )
			{           
				JSONObject object = data.getJSONObject(i);

				try
				{
					// kumi is the boat number as text, e.g. "4" goes to slot 3; non-numeric
					// entries are skipped.
					int idx = getIndex( Integer.parseInt(object.getString("kumi")) );
					String odds = object.getString("odds");
					_ozzu[idx] = odds;

					_exist = true;

				} catch (Exception e1)
				{            
				}
			}
		} catch (Exception e)
		{    		
			// 休場で発売してない場合はここまで
			return true;
		}

		return true;
	}


	@Override
	protected int getIndex()
	{
		return getIndex( _first );
	}

	/**
	 * Boat numbers 1–6 map to slots 0–5; other numbers give indices outside the array, and init's
	 * inner catch swallows the resulting exception.
	 */
	protected int getIndex( int no )
	{
			return no - 1;		
	}


	@Override
	public String getNumFromIndex(int idx)
	{
		// Inverse of getIndex; indices outside 0–5 give an empty string.
		switch (idx+1)
		{
		case 1: return "1";
		case 2: return "2";
		case 3: return "3";
		case 4: return "4";
		case 5: return "5";
		case 6: return "6";
		}
		return "";
	}

}
