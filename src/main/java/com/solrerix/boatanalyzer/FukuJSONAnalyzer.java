/*
 * Reads one odds string per boat from 1 to 6 in maindata.oddsflist into _ozzu, using minodds. A
 * finalodds value of 1 marks the odds as final, and ShouldUpdate then returns false.
 */
package com.solrerix.boatanalyzer;

import org.json.JSONArray;
import org.json.JSONObject;

public class FukuJSONAnalyzer extends RateAnalyzerBase {
	private boolean _isFinalOdds = false;
	public FukuJSONAnalyzer(String url, JSONObject src) {
		super(url, src, 6);
	}
	@Override
	public boolean ShouldUpdate() {
		return !_isFinalOdds;
	}	
	
	@Override
	public boolean init() {
		try {
			JSONObject src = _src;
			
			JSONArray oddsflist = src.getJSONObject("maindata").getJSONArray("oddsflist");
			// Read only after oddsflist is found, so a missing list leaves the odds treated as not
			// final.
			if (src.getJSONObject("maindata").getInt("finalodds") == 1) //確定オッズ
				_isFinalOdds = true;
			
			for (int n = 0; n < oddsflist.length(); n++) {
				JSONObject odds = oddsflist.getJSONObject(n);
				// Each entry is parsed on its own, so a malformed kumi skips only that entry.
				try {
					int index = getIndex(Integer.parseInt(odds.getString("kumi")));
					String minOdds = odds.getString("minodds");
					_ozzu[index] = minOdds;
					_exist = true;
				} catch (Exception e) {
				}			
			}
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	protected int getIndex() {
		return getIndex(_first);
	}
	
	/**
	 * Boat number to slot, for example boat 3 to index 2.
	 */
	protected int getIndex(int first) {
		return first - 1;
	}

	/**
	 * Inverse of getIndex: index 2 gives "3", and any index outside 0 to 5 gives "".
	 */
	@Override
	public String getNumFromIndex(int index) {
		switch (index + 1) {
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
