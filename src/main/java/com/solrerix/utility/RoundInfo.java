/*
 * Holds one round's state, start time, link and racers, with lookups by racer number and by name
 * that each return the first match or null.
 */
package com.solrerix.utility;

import java.util.ArrayList;

public class RoundInfo {
    public int RoundNo;
    public String State;
    public String StartTime;
    public String Link;
    public ArrayList<RacerData> RacerData = new ArrayList<RacerData>();

    public RacerData getRacerData(int no) {
        for (int i=0; i<RacerData.size(); ++i) {
            // Each _no is parsed as an int, so "03" matches 3, and a non-numeric entry ahead of
            // the match throws NumberFormatException.
            if (Integer.parseInt(RacerData.get(i)._no) == no) {
                return RacerData.get(i);
            }
        }
        return null;
    }

    public RacerData getRacerDataFromName(String name) {
        for (int i=0; i<RacerData.size(); ++i) {
            if (RacerData.get(i)._name.equals(name)) {
                return RacerData.get(i);
            }
        }
        return null;
    }
}
