/*
 * Holds one race's header strings and its racers, with two linear lookups that each return the
 * first match or null.
 */
package com.solrerix.utility;

import java.util.ArrayList;

public class RaceInfo {
    public String _raceNo;
    public String _raceName;
    public String _deadline;
    public ArrayList<RacerData> _racerData = new ArrayList<RacerData>();

    public RaceInfo() {

    }

    public RacerData getRacerData(String racerId) {
        for (int i=0; i<_racerData.size(); ++i) {
            // Because equals is called on racerId, a null argument throws, while racers with a
            // null id are simply skipped.
            if (racerId.equals(_racerData.get(i)._racerId)) {
                return _racerData.get(i);
            }
        }
        return null;
    }

    public RacerData getRacerData(int no) {
        for (int i=0; i<_racerData.size(); ++i) {
            // The number is matched as text, so 3 matches only "3" and not "03".
            if (_racerData.get(i)._no.equals(String.valueOf(no))) {
                return _racerData.get(i);
            }
        }
        return null;
    }
}
