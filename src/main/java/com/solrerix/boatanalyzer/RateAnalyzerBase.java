/*
 * Holds the odds slots shared by every rate analyzer and the lookup calls built on them. The
 * constructor fills all 120 _ozzu entries with "" and records how many slots this bet type uses.
 * Subclasses fill slots in init and map a combination to a slot through getIndex(). getIndex()
 * reads _first/_second/_third, which setNum sets from the combination string. So getRate,
 * getRateDbl and getPopularity each call setNum before any lookup.
 */
package com.solrerix.boatanalyzer;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public abstract class RateAnalyzerBase extends HtmlAnalyzerBase {
	public RateAnalyzerBase(String url, JSONObject json, int nMax) {
		super(url, json);
		
		_count = 0;
		_first = 0;
		_second = 0;
		_third = 0;

		for (int i = 0; i < this._ozzu.length; i++) {
			this._ozzu[i] = "";
		}

		_maxNum = nMax;
	}

	/**
	 * Fixed at 120 strings. Subclasses use only the first _maxNum of them.
	 */
	protected String[] _ozzu = new String[120];
	
	protected int _first = 0;
	protected int _second = 0;
	protected int _third = 0;
	protected String _cutTarget = "wide";
	protected int _count = 0;
	protected int _maxNum = 0;
	protected boolean _isFinalOdds = false;
	
	protected abstract int getIndex();
	
	public boolean ShouldUpdate() { return !_isFinalOdds; }

	/**
	 * Returns the slot count for the bet type, not the number of odds actually loaded.
	 */
	public int getOddsCount() {
		return _maxNum; 
	}
	
	
	
	/**
	 * Builds the first _maxNum odds, using the lower bound of a range such as "1.2-1.5". Zero or
	 * unparsable values become 9999 so they sort last. The result is the 1-based rank of the first
	 * equal value. Example: [3.0, 1.5, ""] sorts to [1.5, 3.0, 9999], so target 3.0 ranks 2. If
	 * the target is unloaded, its rate is 0.0 and the rank of the first 9999 is returned.
	 */
	public int getPopularity(String target) {
		setNum(target);

		ArrayList<Double> odds = new ArrayList<Double>();

		for (int i = 0; i < _maxNum; i++) {
			try {
				String rate = this._ozzu[i];
				if (this._ozzu[i].contains(("-"))) {
					rate = rate.split("-")[0];
				}
				double dr = Double.parseDouble(rate);
				odds.add(dr == 0.0 ? 9999 : dr);
			} catch(Exception ex) {
				odds.add(9999.0);
			}
		}

		Collections.sort(odds);

		double d_target = getRateDbl(target);

		for (int i = 0; i < _maxNum; i++) {
			if (odds.get(i) == d_target) {
				return i+1;
			}
		}

		for (int i = 0; i < _maxNum; i++) {
			if (odds.get(i) == 9999) {
				return i+1;
			}
		}
		return 0;
	}	
	
	
	/**
	 * A two-character combination throws at the third digit, so _third keeps its value from an
	 * earlier call while _first and _second update.
	 */
	private void setNum(String num) {
		try {
			_first = Integer.parseInt(num.substring(0, 1));
			_second = Integer.parseInt(num.substring(1, 2));
			_third = Integer.parseInt(num.substring(2, 3));
		} catch (Exception e) { }
	}

	/**
	 * Returns the raw stored text, "" when that slot was never loaded.
	 */
	public String getRate(String num) {
		setNum(num);
		return this._ozzu[getIndex()];
	}


	/**
	 * Takes the lower bound of a range and returns 0.0 on any failure, which getPopularity relies
	 * on.
	 */
	public double getRateDbl(String num) {
		setNum(num);

		double d = 0.0;
		try {
			String rate = this._ozzu[getIndex()];
			if (this._ozzu[getIndex()].contains(("-"))) {
				rate = rate.split("-")[0];
			}
			d = Double.parseDouble(rate);
		} catch (Exception e) { }
		return d;
	}	

	public abstract String getNumFromIndex(int idx);
}
