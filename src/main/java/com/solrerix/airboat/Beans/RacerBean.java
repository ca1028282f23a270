/*
 * Holds one racer's numeric id and name for list display.
 */
package com.solrerix.airboat.Beans;

public class RacerBean {
    public int _racerId = 0;
    public String _racerName = "";
}
