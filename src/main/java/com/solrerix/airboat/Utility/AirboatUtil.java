/*
 * Maps a bet-type button id to its eRateAnalyzerType and falls back to tan when the id matches
 * none of the seven buttons.
 */
package com.solrerix.airboat.Utility;

import com.solrerix.airboat.R;
import com.solrerix.boatanalyzer.RateAnalyzerFactory.eRateAnalyzerType;

public class AirboatUtil {
	
	public static eRateAnalyzerType getRateAnalyzerType(int nId){
		
		// Default returned for unknown ids, because the switch below has no default case.
		eRateAnalyzerType type = eRateAnalyzerType.tan;

		switch(nId){
		case R.id.button_kakuren:
			type = eRateAnalyzerType.kakuren;
			break;
		case R.id.button_tan:
			type = eRateAnalyzerType.tan;
			break;
		case R.id.button_fuku:
			type = eRateAnalyzerType.fuku;
			break;
		case R.id.button_2tan:
			type = eRateAnalyzerType.nitan;
			break;
		case R.id.button_2puku:
			type = eRateAnalyzerType.nipuku;
			break;
		case R.id.button_3tan:
			type = eRateAnalyzerType.santan;
			break;
		case R.id.button_3puku:
			type = eRateAnalyzerType.sanpuku;
			break;
		}

		return type;
	}
}
