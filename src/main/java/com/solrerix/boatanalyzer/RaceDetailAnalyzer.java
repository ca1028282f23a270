/*
 * Reads a venue list from JSON into PlaceInfo records and answers questions about one venue, found
 * by name. init takes the timestamp from dataheader.gdate. For each maindata.infolist entry it
 * requires jcd and jname, and each other field is optional. Every public getter finds the venue
 * through getPlaceInfo. Most of them return "" or 0 when the venue is missing or isActive says it
 * is inactive.
 */
package com.solrerix.boatanalyzer;

import com.solrerix.utility.PlaceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RaceDetailAnalyzer extends HtmlAnalyzerBase {
	public RaceDetailAnalyzer(String url, JSONObject json) { super(url, json); }

	String _timeStamp;

	private ArrayList<PlaceInfo> _placeInfo = new ArrayList<PlaceInfo>();

	/**
	 * Tests run in this order, so a label holding more than one grade token gives the first match.
	 * No match gives "".
	 */
	private String convGrade(String grade) {
		if (grade.contains("G1")) { return "G1"; }
		if (grade.contains("G2")) { return "G2"; }
		if (grade.contains("G3")) { return "G3"; }
		if (grade.contains("SG")) { return "SG"; }
		return "";
	}

	@Override
	public boolean init() {
		try {
			final JSONObject json = _src;
			_timeStamp = json.getJSONObject("dataheader").getString("gdate");
			final JSONObject maindata = json.getJSONObject("maindata");
			final JSONArray infolist = maindata.getJSONArray("infolist");
			for (int i = 0; i < infolist.length(); i++) {
				final JSONObject raceDtlDat = infolist.getJSONObject(i);
				PlaceInfo pi = new PlaceInfo();

				// jcd and jname have no inner try. A missing one ends the loop through the outer
				// catch: venues already added are kept, and init still returns true.
				pi.No = raceDtlDat.getString("jcd");
				pi.Name = raceDtlDat.getString("jname");

				// Each optional field has its own try, so a missing key leaves that PlaceInfo
				// field as it was and parsing goes on.
				try {
					pi._grade = convGrade(raceDtlDat.getString("gradeicon"));
				} catch (Exception e){}
				try {
					pi._nowRaceNo = raceDtlDat.getString("nowraceno");
				} catch (Exception e){}
				try {
					pi._deadline = raceDtlDat.getString("deadline");
				} catch (Exception e){}
				try {
					pi._status = raceDtlDat.getString("status");
				} catch (Exception e){}
				try {
					pi._woman = raceDtlDat.getString("womanicon");
				} catch (Exception e){}
				try {
					pi._nightFlag = raceDtlDat.getInt("nightflag");
				} catch (Exception e){}
				try {
					pi._nittei = raceDtlDat.getString("nj");
				} catch (Exception e){}
				try {
					pi._statusmessage1 = raceDtlDat.getString("statusmessage1");
				} catch (Exception e){}
				try {
					pi._statusmessage2 = raceDtlDat.getString("statusmessage2");
				} catch (Exception e){}

				_placeInfo.add(pi);
				_exist = true;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Matches substrings of the stored icon text in order ladies, venus, rookie, and returns a
	 * fixed symbol for the first hit. Otherwise it returns "".
	 */
	public String getWomanIcon(String placeName) {
		PlaceInfo pi = getPlaceInfo(placeName);
		if (pi == null) { return ""; }

		if (pi._woman.contains("ladies")) return "\u2764";
		if (pi._woman.contains("venus")) return "\ud83d\udc97";
		if (pi._woman.contains("rookie")) return "\ud83c\udf3f";

		return "";
	}

	public String getNightIcon(String placeName) {
		PlaceInfo pi = getPlaceInfo(placeName);
		if (pi == null) { return ""; }

		// Flags 1–4 each map to their own symbol. Any other value, including one never set, gives
		// "".
		switch(pi._nightFlag) {
		case 1: return "\ud83c\udf19";
		case 2: return "\ud83c\udf04";
		case 3: return "\u23f0";
		case 4: return "\ud83c\udf1f";
		default: return "";
		}

	}

	public String getGrade(String placeName) {
		PlaceInfo pi = getPlaceInfo(placeName);
		if (pi == null) { return ""; }

		return pi._grade;
	}

	/**
	 * Status "4" is treated as inactive, as is a venue that is not found.
	 */
	public boolean isActive(String placeName) {
		PlaceInfo pi = getPlaceInfo(placeName);
		if (pi != null && !pi._status.equals("4")) {
			return true;
		}
		return false;
	}

	public int getRound(String placeName) {
		if (!isActive(placeName)) {
			return 0;
		}

		PlaceInfo pi = getPlaceInfo(placeName);
		// nowraceno is parsed as an int, so a non-numeric value throws NumberFormatException to
		// the caller.
		return pi == null ? 0 : Integer.parseInt(pi._nowRaceNo);
	}

	public String getDeadLine(String placeName) {
		if (!isActive(placeName)) {
			return "";
		}

		PlaceInfo pi = getPlaceInfo(placeName);
		return pi == null ? "" : pi._deadline;
	}

	/**
	 * Linear search that returns the first match. Half-width and full-width (U+3000) spaces are
	 * removed from the stored name only, so the caller must pass placeName with no spaces.
	 */
	private PlaceInfo getPlaceInfo(String placeName) {
		for (int i = 0; i < _placeInfo.size(); i++) {
			if (_placeInfo.get(i).Name.replace(" ", "").replace("\u3000", "").equals(placeName)) {
				return _placeInfo.get(i);
			}
		}
		return null;
	}

	public String getNittei(String placeName) {
		if (!isActive(placeName)) {
			return "";
		}

		PlaceInfo pi = getPlaceInfo(placeName);
		return pi == null ? "" : pi._nittei;
	}

	public String getStatusMsg1(String placeName) {
		if (!isActive(placeName)) {
			return "";
		}

		PlaceInfo pi = getPlaceInfo(placeName);
		return pi == null ? "" : pi._statusmessage1;
	}

	public String getStatusMsg2(String placeName) {
		if (!isActive(placeName)) {
			return "";
		}

		PlaceInfo pi = getPlaceInfo(placeName);
		return pi == null ? "" : pi._statusmessage2;
	}

	/**
	 * Joins the two messages with no separator.
	 */
	public String getStatusMsgs(String placeName) {
		return getStatusMsg1(placeName) + getStatusMsg2(placeName);
	}

	public String getStatusMsgsSpace(String placeName) {
		String msg1 = getStatusMsg1(placeName);
		String msg2 = getStatusMsg2(placeName);

		// A space goes in only when a second message exists, so a lone first message has no
		// trailing space.
		if (msg2.isEmpty())
		{
			return msg1;
		}

		return msg1 + " " + msg2;
	}
}
