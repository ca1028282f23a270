/*
 * Holds four bet-state analyzers, all built from the same activity and rate analyzer factory, and
 * returns one of them for a button id. The no-argument getAnalyzer asks the normal analyzer for
 * the active button id and then maps that id the same way.
 */
package com.solrerix.airboat.StateAnalyzer;

import com.solrerix.airboat.BettingActivity;
import com.solrerix.airboat.R;
import com.solrerix.boatanalyzer.RateAnalyzerFactory;

public class BetStateFactory {

    private BetStateAnalyzerNormal _normal;
    private BetStateAnalyzerFlow _flow;
    private BetStateAnalyzerBox _box;
    private BetStateAnalyzerFormation _formation;

	public BetStateFactory(BettingActivity activity, RateAnalyzerFactory factory) {
		_box = new BetStateAnalyzerBox(activity, factory);
		_flow = new BetStateAnalyzerFlow(activity, factory);
		_normal = new BetStateAnalyzerNormal(activity, factory);
		_formation = new BetStateAnalyzerFormation(activity, factory);
	}

	public BetStateAnalyzerNumbersBase getAnalyzer() {
		int activeBtnId = _normal.getHowActiveBtnId();
		return getAnalyzer(activeBtnId);
	}
	
	/**
	 * Any id other than the four purchase-mode buttons returns null, so callers must check the
	 * result.
	 */
	public BetStateAnalyzerNumbersBase getAnalyzer(int nId) {
		switch (nId) {
		case R.id.button_normalbuy:
			return _normal;
		case R.id.button_flowbuy:
			return _flow;
		case R.id.button_boxbuy:
			return _box;
		case R.id.button_formationbuy:
			return _formation;
		default:
			return null;
		}
	}
}
