/*
 * Keeps one analyzer instance per bet type and hands it out by enum value or by its int position.
 * The integer cases 0–6 follow the enum's declaration order, and any other int gives null.
 * setAnalyzer replaces the stored instance for a type, so later getAnalyzer calls return the
 * replacement.
 */
package com.solrerix.boatanalyzer;

public class RateAnalyzerFactory {
	public enum eRateAnalyzerType{
		santan,
		sanpuku,
		nitan,
		nipuku,
		kakuren,
		tan,
		fuku,
	}

	/**
	 * Starting instances are built with an empty url and null JSON. Callers replace them through
	 * setAnalyzer.
	 */
	private RateAnalyzerBase _santanAnalyzer = new SantanJSONAnalyzer("", null);
	private RateAnalyzerBase _sanpukuAnalyzer = new SanpukuJSONAnalyzer("", null);
	private RateAnalyzerBase _nitanAnalyzer = new NitanJSONAnalyzer("", null);
	private RateAnalyzerBase _nipukuAnalyzer = new NipukuJSONAnalyzer("", null);
	private RateAnalyzerBase _tanAnalyzer = new TanJSONAnalyzer("", null);
	private RateAnalyzerBase _kakurenAnalyzer = new KakurenJSONAnalyzer("", null);
	private RateAnalyzerBase _fukuAnalyzer = new FukuJSONAnalyzer("", null);
	
	public RateAnalyzerBase getAnalyzer(eRateAnalyzerType type) {
		RateAnalyzerBase ra = null;
		switch (type) {
		case santan:
			ra = _santanAnalyzer;
			break;
		case sanpuku:
			ra = _sanpukuAnalyzer;
			break;
		case nitan:
			ra = _nitanAnalyzer;
			break;
		case nipuku:
			ra = _nipukuAnalyzer;
			break;
		case kakuren:
			ra = _kakurenAnalyzer;
			break;
		case tan:
			ra = _tanAnalyzer;
			break;
		case fuku:
			ra = _fukuAnalyzer;
			break;
		}
		return ra;
	}
	
	/**
	 * Same mapping as the enum overload by ordinal. For example, 4 is kakuren, not tan.
	 */
	public RateAnalyzerBase getAnalyzer(int type) {
		RateAnalyzerBase ra = null;
		switch (type) {
		case 0:
			ra = _santanAnalyzer;
			break;
		case 1:
			ra = _sanpukuAnalyzer;
			break;
		case 2:
			ra = _nitanAnalyzer;
			break;
		case 3:
			ra = _nipukuAnalyzer;
			break;
		case 4:
			ra = _kakurenAnalyzer;
			break;
		case 5:
			ra = _tanAnalyzer;
			break;
		case 6:
			ra = _fukuAnalyzer;
			break;
		}
		return ra;
	}
	
	public void setAnalyzer(eRateAnalyzerType type, RateAnalyzerBase analyzer) {
		switch (type) {
		case santan:
			_santanAnalyzer = analyzer;
			break;
		case sanpuku:
			_sanpukuAnalyzer = analyzer;
			break;
		case nitan:
			_nitanAnalyzer = analyzer;
			break;
		case nipuku:
			_nipukuAnalyzer = analyzer;
			break;
		case kakuren:
			_kakurenAnalyzer  = analyzer;
			break;
		case tan:
			_tanAnalyzer = analyzer;
			break;
		case fuku:
			_fukuAnalyzer = analyzer;
			break;
		}
	}	
}
