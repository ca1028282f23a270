/*
 * Loads unordered-pair odds from JSON and looks them up by a two-digit combination such as "24".
 * init reads each entry of maindata.oddsflist and stores its "odds" string in the inherited _ozzu
 * array, at the slot that getIndex gives for the entry's two "kumi" digits. The 15 passed to the
 * base limits lookups to slots 0–14. getNumFromIndex turns a slot back into its combination.
 */
package com.solrerix.boatanalyzer;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class NipukuJSONAnalyzer extends RateAnalyzerBase {
	public NipukuJSONAnalyzer(String url, JSONObject json) { super(url, json, 15); }
	
	/**
	 * Hides the base class field of the same name, so the ShouldUpdate override below is what
	 * reads the value init sets.
	 */
	private boolean _isFinalOdds = false;
	
	@Override
	public boolean ShouldUpdate() { return !_isFinalOdds; }

	@Override
	public boolean init() {
		try {
			final JSONObject json = _src;
			final JSONArray oddsArray = json.getJSONObject("maindata").getJSONArray("oddsflist");
			
			if (json.getJSONObject("maindata").getInt("finalodds") == 1) {
				_isFinalOdds = true;
			}
			
			for (int i = 0; i < oddsArray.length(); i++) {
				final JSONObject odds = oddsArray.getJSONObject(i);
				
				// Each entry has its own try, so a bad entry is skipped while the rest still load.
				try {
					final String kumi = odds.getString("kumi");
					
					final int idx = getIndex(Integer.parseInt(kumi.substring(0,1)), Integer.parseInt(kumi.substring(1,2)));
					
					final String rate = odds.getString("odds");
					
					this._ozzu[idx] = rate;
					// Stays false when no entry could be stored.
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
	 * Sorting makes the pair order-free, so 4,2 and 2,4 share a slot. Each case offsets from the
	 * start of its row, e.g. 2,4 gives 4 - 3 + 5 = 6, and getNumFromIndex(6) gives "24".
	 */
	protected int getIndex(int first, int second) {
		ArrayList<Integer> nums = new ArrayList<Integer>();
		nums.add(first);
		nums.add(second);
		Collections.sort(nums);
		
		int idx = 0;
		switch(nums.get(0)) {
		case 1:
			idx = nums.get(1) - 2;
			break;
		case 2:
			idx = nums.get(1) - 3 + 5;
			break;
		case 3:
			idx = nums.get(1) - 4 + 9;
			break;
		case 4:
			idx = nums.get(1) - 5 + 12;
			break;
		case 5:
			idx = 14;
			break;
		}
		return idx;
	}
	
	@Override
	public String getNumFromIndex(int idx) {
		// Slots outside 0–14 return "".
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
			num = "23";
			break;
		case 7:
			num = "24";
			break;
		case 8:
			num = "25";
			break;
		case 9:
			num = "26";
			break;
		case 10:
			num = "34";
			break;		
		case 11:
			num = "35";
			break;
		case 12:
			num = "36";
			break;
		case 13:
			num = "45";
			break;
		case 14:
			num = "46";
			break;
		case 15:
			num = "56";
			break;
		}
		
		return num;
	}
}
