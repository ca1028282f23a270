/*
 * Formation bet analyzer; it adds nothing to BetStateAnalyzerMulti and only passes the activity
 * and rate factory through.
 */
package com.solrerix.airboat.StateAnalyzer;

import com.solrerix.airboat.BettingActivity;
import com.solrerix.boatanalyzer.RateAnalyzerFactory;

public class BetStateAnalyzerFormation extends BetStateAnalyzerMulti {

    public
    BetStateAnalyzerFormation(BettingActivity activity, RateAnalyzerFactory rateAnalyzerFactory)
    {
        super(activity, rateAnalyzerFactory);
    }
}
