/*
 * Loads ordered-pair odds, where "13" and "31" are different bets, from maindata.odds2tlist into
 * 30 slots of the inherited _ozzu array. Setup and lookups match the unordered variant. Only the
 * slot formula and the reverse table differ.
 */
package com.solrerix.boatanalyzer;

import org.json.JSONArray;
import org.json.JSONObject;

public class NitanJSONAnalyzer extends RateAnalyzerBase {
	public NitanJSONAnalyzer(String url, JSONObject json) { super(url, json, 30); }
	
	/**
	 * Hides the base field, which is why ShouldUpdate is overridden to read this one.
	 */
	private boolean _isFinalOdds = false;
	
	@Override
	public boolean ShouldUpdate() { return !_isFinalOdds; }	

	@Override
	public boolean init() {
		try {
			final JSONObject json = _src;
			final JSONArray oddsArray = json.getJSONObject("maindata").getJSONArray("odds2tlist");
			
			if (json.getJSONObject("maindata").getInt("finalodds") == 1) {
				_isFinalOdds = true;
			}
			
			for (int i = 0; i < oddsArray.length(); i++) {
				final JSONObject odds = oddsArray.getJSONObject(i);
				
				// A bad entry is skipped alone. A missing list or finalodds ends init through the
				// outer catch, which still returns true.
				try {
					final String kumi = odds.getString("kumi");
					
					final int idx = getIndex(Integer.parseInt(kumi.substring(0,1)), Integer.parseInt(kumi.substring(1,2)));
					
					final String rate = odds.getString("odds");
					
					this._ozzu[idx] = rate;
					_exist = true;
				} catch (Exception e) { }
			}			
			
			return true;
		} catch (Exception e) { }
		
		return true;
	}	
	
	@Override
	protected int getIndex() {
		return getIndex(_first, _second);
	}

	/**
	 * Gives each first digit a row of five slots and skips the slot where second equals first.
	 * When second is above first, one is subtracted so later columns close the gap. Example: 2,4
	 * gives 5 + 2 = 7, which is "24". 3,1 gives 10 + 0 = 10, which is "31".
	 */
	protected int getIndex(int first, int second) {
		return (first - 1) * 5 + (first < second ? second - 1 - 1 : second - 1);
	}
	
	@Override
	public String getNumFromIndex(int idx) {
		// Slots 0–29 map back, in first-digit order with the equal-digit pair left out. Any other
		// slot returns "".
		String num = "";
		
		switch (idx+1) {
		case 1:
			num = "12";
			break;
		case 2:
			num = "13";
			break;
		case 3:
			num = "14";
			break;
		case 4:
			num = "15";
			break;
		case 5:
			num = "16";
			break;
		case 6:
			num = "21";
			break;
		case 7:
			num = "23";
			break;
		case 8:
			num = "24";
			break;
		case 9:
			num = "25";
			break;
		case 10:
			num = "26";
			break;		
		case 11:
			num = "31";
			break;
		case 12:
			num = "32";
			break;
		case 13:
			num = "34";
			break;
		case 14:
			num = "35";
			break;
		case 15:
			num = "36";
			break;
		case 16:
			num = "41";
			break;
		case 17:
			num = "42";
			break;
		case 18:
			num = "43";
			break;
		case 19:
			num = "45";
			break;
		case 20:
			num = "46";
			break;
		case 21:
			num = "51";
			break;
		case 22:
			num = "52";
			break;
		case 23:
			num = "53";
			break;
		case 24:
			num = "54";
			break;
		case 25:
			num = "56";
			break;
		case 26:
			num = "61";
			break;
		case 27:
			num = "62";
			break;
		case 28:
			num = "63";
			break;
		case 29:
			num = "64";
			break;
		case 30:
			num = "65";
			break;
		}
		
		return num;
	}
}
