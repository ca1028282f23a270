/*
 * Parses per-boat data from maindata.teiinfolist into RacerData objects keyed by boat number
 * teino, with names passed through AppUtility.shortenSpace. init clears the list first, so each
 * call replaces the earlier results. Fields other than teino are optional one by one, and the
 * lookups search the list linearly by number or by name.
 */
package com.solrerix.boatanalyzer;

import com.solrerix.utility.AppUtility;
import com.solrerix.utility.RacerData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForcastAnalyzer extends HtmlAnalyzerBase {
	private ArrayList<RacerData> _racerData;
	
	public ForcastAnalyzer(String url, JSONObject src) {
		super(url, src);
		_racerData = new ArrayList<RacerData>();
	}

	@Override
	public boolean init() {
		_racerData.clear();
		try{
			JSONObject mainData = _src.getJSONObject("maindata");
			JSONArray teiarray = mainData.getJSONArray("teiinfolist");
			for (int i = 0; i < teiarray.length(); i++) {
				JSONObject teiinfo = teiarray.getJSONObject(i);

				RacerData racer = new RacerData();
				// teino is required: it is outside its own try, so a missing value ends the loop
				// through the outer catch, and boats added before it stay.
				racer._no = teiinfo.getString("teino");
				try{
					racer._mark = teiinfo.getString("mark");
				}catch(Exception e){}
				try{
					racer._name = AppUtility.shortenSpace(teiinfo.getString("racername"));
				}catch(Exception e){}
				try{
					racer._grade = teiinfo.getString("classname");
				}catch(Exception e){}
				try{
					racer._old = teiinfo.getString("age");
				}catch(Exception e){}
				try{
					racer._weight = teiinfo.getString("weight");
				}catch(Exception e){}
				try{
					racer._base = teiinfo.getString("shibu");
				}catch(Exception e){}
				try{
					racer._racerId = teiinfo.getString("racerno");
				}catch(Exception e){}
				try{
					racer._flying = teiinfo.getString("ftimes");
				}catch(Exception e){}
				try{
					racer._late = teiinfo.getString("ltimes");
				}catch(Exception e){}
				_racerData.add(racer);
				// Becomes true once at least one boat has been added.
				_exist = true;
			}
		}catch(Exception e){
			
			e.printStackTrace();
		}

		return true;
	}
	/**
	 * Returns "" when no boat has this number.
	 */
	public String getMark(String nostr) {
		RacerData racer = getRacerData(nostr);
		if (racer == null)
			return "";
		return racer._mark;
	}
	public RacerData getRacerData(String nostr) {
		for (int i = 0; i < _racerData.size(); i++) {
			if (_racerData.get(i)._no.equals(nostr)) {
				return _racerData.get(i);
			}
		}
		return null;
	}
	/**
	 * Matches against the name after shortenSpace, so the caller must pass it in that same form.
	 */
	public RacerData getRacerDataByName(String name) {
		for (int i = 0; i < _racerData.size(); i++) {
			if (_racerData.get(i)._name.equals(name)) {
				return _racerData.get(i);
			}
		}
		return null;
	}
}
