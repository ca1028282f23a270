/*
 * Holds two display strings for one grid cell, both starting empty.
 */
package com.solrerix.airboat.Beans;

public class PlaceBean {
	public String _raceInfo = "";
	public String _placeInfo = "";
}
