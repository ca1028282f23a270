/*
 * Base for analyzers that parse a JSON source. It keeps the source URL and JSON, and an _exist
 * flag that subclasses set once init finds data.
 */
package com.solrerix.boatanalyzer;

import org.json.JSONObject;

public abstract class HtmlAnalyzerBase {
	protected JSONObject _src;
	protected String _url;
	boolean _exist = false;
	
	HtmlAnalyzerBase(String url, JSONObject src) {
		_url = url;
		_src = src;
	}
	/**
	 * Swaps in a new source and reruns the subclass parse; _exist is not reset here.
	 */
	public boolean init(String url, JSONObject src) {
		_url = url;
		_src = src;
		return init();
	}
	
	public boolean Exist() { return _exist; }

	public abstract boolean init();

}
