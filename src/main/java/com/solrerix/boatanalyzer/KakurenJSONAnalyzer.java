/*
 * Reads odds for the 15 unordered pairs of boats 1 to 6 from maindata.oddsklist into _ozzu, in the
 * order 12, 13, …, 56. The two boats come from the first two characters of kumi, and getIndex
 * turns them into a slot. A finalodds value of 1 makes ShouldUpdate return false.
 */
package com.solrerix.boatanalyzer;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class KakurenJSONAnalyzer extends RateAnalyzerBase {
	private boolean _isFinalOdds = false;
	public KakurenJSONAnalyzer(String url, JSONObject src) {
		super(url, src, 15);
	}
	@Override
	public boolean ShouldUpdate() {
		return !_isFinalOdds;
	}
	
	@Override
	public boolean init() {
		try {
			JSONObject src = _src;
			JSONArray oddslist = src.getJSONObject("maindata").getJSONArray("oddsklist");
			if (src.getJSONObject("maindata").getInt("finalodds") == 1) //確定オッズ
				_isFinalOdds = true;
			for (int n = 0; n < oddslist.length(); n++) {
				JSONObject odds = oddslist.getJSONObject(n);
				try {
					String kumi = odds.getString("kumi");
					// For kumi "35", the boats are 3 and 5.
					int index = getIndex(Integer.parseInt(kumi.substring(0,
							1)), Integer.parseInt(kumi.substring(1, 2)));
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
		return getIndex(_first, _second);
	}
	
	/**
	 * Sorting makes the order of the two boats irrelevant; 0, 5, 9, 12 and 14 are where each block
	 * for the smaller boat starts, since 1 has five partners, 2 has four, and so on. For example,
	 * (5,3) sorts to (3,5), giving 9 + 5 - 1 - 3 = 10.
	 */
	protected int getIndex(int first, int second) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(first);
		list.add(second);
		Collections.sort(list);

		int result = 0;
		switch (list.get(0)) {
		case 1:
			result = list.get(1) - 1 - 1;
			break;
		case 2:
			result = 5 + list.get(1) - 1 - 2;
			break;
		case 3:
			result = 9 + list.get(1) - 1 - 3;
			break;
		case 4:
			result = 12 + list.get(1) - 1 - 4;
			break;
		case 5:
			result = 14;
			break;
		// A smaller number outside 1 to 5 leaves the result at 0.
		default:
			break;
		}
		return result;
	}

	/**
	 * Inverse of getIndex: index 10 hits case 11 and gives "35", and an index outside 0 to 14
	 * gives "".
	 */
	@Override
	public String getNumFromIndex(int index) {
		switch (index + 1) {
		case 1:
			return "12";
		case 2:
			return "13";
		case 3:
			return "14";
		case 4:
			return "15";
		case 5:
			return "16";
		case 6:
			return "23";
		case 7:
			return "24";
		case 8:
			return "25";
		case 9:
			return "26";
		case 10:
			return "34";
		case 11:
			return "35";
		case 12:
			return "36";
		case 13:
			return "45";
		case 14:
			return "46";
		case 15:
			return "56";
		}
		return "";
	}
}
