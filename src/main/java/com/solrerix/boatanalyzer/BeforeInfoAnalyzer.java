/*
 * Reads maindata.sttenjiinfolist and flags the race when the boat numbers are not listed in order
 * 1, 2, 3 and so on. Maezuke() reports that flag after init.
 */
package com.solrerix.boatanalyzer;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeforeInfoAnalyzer extends HtmlAnalyzerBase {

	boolean _maezuke = false;
	
	public BeforeInfoAnalyzer(String url, JSONObject src) {
		super(url, src);
	}

	public boolean Maezuke() {
		return _maezuke;
	}

	@Override
	public boolean init() {
		try{
			
			JSONObject mainData = _src.getJSONObject("maindata");
			JSONArray sttenjiinfolist = mainData.getJSONArray("sttenjiinfolist");
			if(sttenjiinfolist.length() != 0){
				for(int i = 0;i < sttenjiinfolist.length();i++){
					JSONObject sttenjiinfo = sttenjiinfolist.getJSONObject(i);
					// Compares each teino with its 1-based position; for example, a list of
					// "1","3","2" fails at position 2 because "3" is not "2".
					if(!sttenjiinfo.getString("teino").equals(String.valueOf(i+1))){
						_maezuke = true;
						break;
					}
				}
				// Only a non-empty list sets _exist, and a missing list leaves both flags false.
				_exist = true;
			}

		}catch(Exception e){
			
			e.printStackTrace();
		}

		return true;
	}
}
