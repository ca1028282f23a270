/*
 * Serializable data for one round: number, name, deadline text and a placeholder flag.
 */
package com.solrerix.airboat.Beans;

import java.io.Serializable;

public class RoundBean implements Serializable {
	public boolean _isNull = false;
	
	public RoundBean(boolean null_line) {
		_isNull = null_line;
	}
	
	public int _round = 0;
	
	public String _roundName = "";
	
	public String _roundDeadline = "";
}
