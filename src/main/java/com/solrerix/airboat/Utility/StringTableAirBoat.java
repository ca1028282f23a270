/*
 * Holds public static string ids for ad spots, media, publisher, API key and banner units, which
 * other code reads by field name.
 */
package com.solrerix.airboat.Utility;

public class StringTableAirBoat {
	public static String SPOT_ID = "YOUR_SPOT_ID";
	public static String MEDIA_ID = "YOUR_MEDIA_ID";
	public static String PUBLISHER_ID = "YOUR_PUBLISHER_ID";
	public static String API_KEY = "YOUR_API_KEY";
	
	public static String BANNAR_ID = "YOUR_BANNER_AD_UNIT_ID";
	public static String BANNAR_ID2 = "YOUR_BANNER_AD_UNIT_ID_2";
	public static String SPOT_ID_NEND = "YOUR_NEND_SPOT_ID";
}
