/*
 * Holds one venue's text fields and its list of rounds; getRound scans that list for the first
 * round with the given number and returns null when none matches.
 */
package com.solrerix.utility;

import java.util.ArrayList;

public class PlaceInfo {
    public String No = "";
    public String Name = "";
    public String CupName = "";
    public String _woman = "";
    public int _nightFlag = 0;
    public String _nittei = "";
    public String _grade = "";
    public String _status = "";
    public String _nowRaceNo = "";
    public String _deadline = "";
    public String _statusmessage1 = "";
    public String _statusmessage2 = "";
    /**
     * Kept in insertion order, so if round numbers repeat, getRound returns the first match.
     */
    public ArrayList<RoundInfo> RoundInfoList = new ArrayList<RoundInfo>();

    public PlaceInfo () {
    }

    public RoundInfo getRound(int roundNo) {
        for (int i=0; i<RoundInfoList.size(); ++i) {
            if (RoundInfoList.get(i).RoundNo == roundNo) {
               return RoundInfoList.get(i);
            }
        }
        return null;
    }
}
