/*
 * Holds one racer's fields as strings and formats two of them for display.
 */
package com.solrerix.utility;

public class RacerData {
    public String _no;
    public String _grade;
    public String _name;
    public String _base;
    public String _weight;
    public String _flying;
    public String _late;
    public String _localPoint;
    public String _localPer;
    public String _globalPoint;
    public String _globalPer;
    public String _moter;
    public String _moterPer;
    public String _boat;
    public String _boatPer;
    public String _chk;
    public String _raceTime;
    public String _mark;
    public String _st;
    public String _aveStart;
    public String _racerId;
    public String _sexCode;
    public String _old;
    public String _bornBase;

    public String getSex()
    {
        // Returns a fixed symbol only when the sex code is "2" and an empty string otherwise; a
        // null code throws.
        if (_sexCode.equals("2")) {
            return "\u2764";
        }
        return "";
    }

    /**
     * Drops the zero flying value and adds a non-zero late value on its own line: F1 and L1 give
     * F1, a newline, then L1; F0 and L1 give L1; F0 and L0 give an empty string.
     */
    public String getFlying() {
        String ret = _flying;
        if (ret.equals("F0")) {
            ret = "";
        }
        if (!_late.equals("L0")) {
            if (!ret.isEmpty()) {
                ret += "\n";
            }
            ret += _late;
        }
        return ret;
    }
}
