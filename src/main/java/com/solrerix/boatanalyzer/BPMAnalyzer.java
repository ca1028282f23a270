/*
 * Parses a meeting JSON into a cup title, a date string and a list of races. Each race in
 * maindata.raceinfolist becomes a RaceInfo with a deadline, number, name and one RacerData per
 * entry in its teiinfolist. Fields that are missing are skipped one by one, but a missing list
 * stops parsing. The getters then search the parsed races by race number.
 */
package com.solrerix.boatanalyzer;

import com.solrerix.utility.RaceInfo;
import com.solrerix.utility.RacerData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BPMAnalyzer extends HtmlAnalyzerBase {
	private String _cupName;
	private String _nittei;
	/**
	 * Filled only by init, in source order, with one entry per race that parsed completely.
	 */
	private ArrayList<RaceInfo> _raceInfo;
	
	public BPMAnalyzer(String url, JSONObject src) {
		super(url, src);
		_raceInfo = new ArrayList<RaceInfo>();
	}

	@Override
	public boolean init() {
		try {
			JSONObject jsonTop = _src;
			// The header is optional: if it fails, _cupName and _nittei keep their old values and
			// races are still parsed.
			try{
				_cupName = jsonTop.getJSONObject("holdingheader").getString("ktitle");
				_nittei = jsonTop.getJSONObject("holdingheader").getString("nj");
			}catch(Exception e) {}
			JSONArray raceinfolist = jsonTop.getJSONObject("maindata").getJSONArray("raceinfolist");
			for (int i = 0; i < raceinfolist.length(); i++) {
				JSONObject race = raceinfolist.getJSONObject(i);

				RaceInfo raceinfo = new RaceInfo();
				try { raceinfo._deadline = race.getString("deadline"); } catch(Exception e) {}
				try { raceinfo._raceNo = race.getString("raceno"); } catch(Exception e) {}
				try { raceinfo._raceName = race.getString("racename"); } catch(Exception e) {}
				
				// A race without teiinfolist throws to the outer catch and ends the loop; that
				// race is not added, but earlier races stay.
				JSONArray teiinfolist = race.getJSONArray("teiinfolist");
				for (int n = 0; n < teiinfolist.length(); n++) {
					JSONObject teiinfo = teiinfolist.getJSONObject(n);
					RacerData racerData = new RacerData();
					try{racerData._racerId = teiinfo.getString("racerno");}catch(Exception e){};
					try{racerData._grade = teiinfo.getString("classname");}catch(Exception e){};
					try{racerData._sexCode = teiinfo.getString("sexcode");}catch(Exception e){};
					try{racerData._name = teiinfo.getString("racername");}catch(Exception e){};
					raceinfo._racerData.add(racerData);
				}
				_raceInfo.add(raceinfo);
				// Becomes true once at least one race has been added.
				_exist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Returns true even when parsing failed, so callers learn about success through Exist().
		return true;
	}
	
	public String getCupName() {
		return _cupName;
	}
	public String getNittei() {
		return _nittei;
	}
	/**
	 * Returns "" when no race has this number.
	 */
	public String getDeadLine(String raceNo) {
		RaceInfo info = getRaceInfo(raceNo);
		if (info == null)
			return "";
		return info._deadline;
	}
	public String getRaceName(String raceNo) {
		RaceInfo info = getRaceInfo(raceNo);
		if (info == null)
			return "";
		return info._raceName;
	}
	/**
	 * Exact string match on the stored race number, for example "1" does not match "01"; the first
	 * match wins.
	 */
	public RaceInfo getRaceInfo(String raceNo) {
		for (int i = 0; i < _raceInfo.size(); i++) {
			if (_raceInfo.get(i)._raceNo.equals(raceNo))
				return _raceInfo.get(i);
		}
		return null;
	}
}
