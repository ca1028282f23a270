/*
 * Serializable tag entry: a name, a checked state and a placeholder flag set by the constructor.
 */
package com.solrerix.airboat.Beans;

import java.io.Serializable;

public class TagBean implements Serializable {
	public boolean _isNull = false;
	
	public TagBean(boolean null_line) {
		_isNull = null_line;
	}
	
	public String _tagName = "";
	
	public boolean _check;
}
