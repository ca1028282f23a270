/*
 * Runs the betting screen mode in which several numbers may stay selected per column and every
 * valid combination is bought. The base class records the clicked view in _updatedId before
 * updateHow, updateWay and updateNum adjust which columns, flows and cells are shown or enterable.
 * updateSet then asks getBuyableBettingStr for the combinations from the current selection. It
 * enables the set button and shows the highest and lowest expected amounts, using odds from the
 * analyzer that _rateAnalyzerFactory picks for the active way button.
 */
package com.solrerix.airboat.StateAnalyzer;

import android.widget.TextView;

import com.solrerix.airboat.BettingActivity;
import com.solrerix.airboat.R;
import com.solrerix.airboat.Utility.AirboatUtil;
import com.solrerix.airboat.Utility.IdTable;
import com.solrerix.boatanalyzer.RateAnalyzerBase;
import com.solrerix.boatanalyzer.RateAnalyzerFactory;
import com.solrerix.utility.AppUtility;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

public abstract class BetStateAnalyzerMulti extends BetStateAnalyzerNumbersBase {
	public BetStateAnalyzerMulti(BettingActivity bettingActivity,
			RateAnalyzerFactory rateAnalyzerFactory) {
		super(bettingActivity, rateAnalyzerFactory);
	}
	
	protected void updateHow() {
		super.updateHow();
		// Entries of IdTable.BUY_BET_WAY from index 5 on are hidden here, while
		// BetStateAnalyzerNormal enables the same entries.
		for (int i = 5; i < IdTable.BUY_BET_WAY.length; ++i) {
			setInvisible(IdTable.BUY_BET_WAY[i]);
		}
		TextView t = getTextView(R.id.buy_num_txt);
		t.setText("点数");
	}
	
	protected boolean updateNum(){
		// When the base call reports nothing to do, the method still returns true, so callers
		// always see true.
		if (!super.updateNum()) {
			return true;
		}
        // Only the clicked cell is entered; other selections in its row or column are left alone,
        // which is what allows several numbers per column.
        setEnter(getId(getRow(_updatedId), getCol(_updatedId)));
		return true;
	}
	
	
	protected void updateWay() {
		super.updateWay();
		switch (_updatedId) {
		case R.id.button_tan:
		case R.id.button_fuku: {
			// One-column ways expand only column 1 and enable only flow1, leaving flow2 and flow3
			// hidden.
			setEnterableColNumExceptDisable(1);
			setEnterableColNumExceptDisable(2);
			ArrayList<Integer> expandCols = new ArrayList<Integer>();
			expandCols.add(1);
			setExpandAndOtherInvisible(expandCols);
			setEnterable(R.id.flow1);
			setInvisible(R.id.flow2);
			setInvisible(R.id.flow3);
			break;
		}
		case R.id.button_2tan:
		case R.id.button_kakuren:
		case R.id.button_2puku: {
			setEnterableColNumExceptDisable(2);
			ArrayList<Integer> expandCols = new ArrayList<Integer>();
			expandCols.add(1);
			expandCols.add(2);
			setExpandAndOtherInvisible(expandCols);
			setEnterable(R.id.flow1);
			setEnterable(R.id.flow2);
			setInvisible(R.id.flow3);

			break;
		}
		case R.id.button_3tan:
		// Three-column ways expand columns 1 to 3 and enable all three flows.
		case R.id.button_3puku:{
			ArrayList<Integer> expandCols = new ArrayList<Integer>();
			expandCols.add(1);
			expandCols.add(2);
			expandCols.add(3);
			setExpandAndOtherInvisible(expandCols);
			setEnterable(R.id.flow1);
			setEnterable(R.id.flow2);
			setEnterable(R.id.flow3);
			break;
		}
		}
	}
	
	/**
	 * Needs a column 1 selection, and columns 2 and 3 each selected or disabled. Otherwise the set
	 * button is disabled and the count reset to zero, which also happens when no combination
	 * survives.
	 */
	public void updateSet() {
		ArrayList<String> combinations = getBuyableBettingStr();
		if (getSelectedsOnCol(1) != null
				&& (getSelectedsOnCol(2) != null || isDisableCol(2))
				&& (getSelectedsOnCol(3) != null || isDisableCol(3))) {
			if (combinations != null && combinations.size() != 0) {
				setEnterableGreen(R.id.button_set);
				setBuyableNum(combinations.size());
				TextView expectView = getTextView(R.id.expext2);
				int buyingMoney = getBuyingMoney();
				// A zero stake clears the expectation text and returns before any rate lookup,
				// leaving the set button enabled.
				if (buyingMoney == 0) {
					expectView.setText("");
					return;
				}
				ArrayList<Integer> expects = new ArrayList<Integer>();
				int setMoney = getSetMoney();
				RateAnalyzerBase rateAnalyzer =
						_rateAnalyzerFactory.getAnalyzer(
								AirboatUtil.getRateAnalyzerType(getWayActiveBtnId()));
				for (int iComb = 0; iComb < combinations.size(); ++iComb) {
					// Each combination's expectation is its payout minus the stake on all other
					// combinations and setMoney; e.g. 3 combinations at 100 each with setMoney 0
					// subtract 200 from every payout.
					expects.add(
							AppUtility.getExpect(
									String.valueOf(rateAnalyzer.getRateDbl(
											combinations.get(iComb))), 
											buyingMoney) - (combinations.size()-1) * buyingMoney
											- setMoney);
				}
				// Ascending sort puts the highest value last and the lowest first; the list is
				// non-empty because combinations was checked above.
				Collections.sort(expects);
				expectView.setText("最高期待額 " + NumberFormat.getNumberInstance().format(expects.get(expects.size()-1)) +
						"円\n最低期待額 "	+ NumberFormat.getNumberInstance().format(expects.get(0)) + "円");

				return;
			}
		} 
		setDisable(R.id.button_set);
		setBuyableNum(0);
	}

	@Override
	protected ArrayList<String> getBuyableBettingStr() {
		Integer[] col1 = getSelectedsOnCol(1);
		Integer[] col2 = getSelectedsOnCol(2);
		Integer[] col3 = getSelectedsOnCol(3);
		if (col1 != null
				&& (col2 != null || isDisableCol(2))
				&& (col3 != null || isDisableCol(3)) ) {
			ArrayList<String> combinations = new ArrayList<String>();
			for (int iCol1 = 0; iCol1 < col1.length; ++iCol1) {
				StringBuilder comb1SB = new StringBuilder();
				comb1SB.append(col1[iCol1]);
				// With columns 2 and 3 both disabled, each column 1 number is a combination on its
				// own, and col2 and col3 may be null.
				if (isDisableCol(2) && isDisableCol(3)) {
					combinations.add(comb1SB.toString());
					continue;
				}
				for (int iCol2 = 0; iCol2 < col2.length; ++iCol2) {
					StringBuilder comb12SB;
					if (!col1[iCol1].equals(col2[iCol2])) {
						comb12SB = new StringBuilder(comb1SB);
						comb12SB.append(col2[iCol2]);
						if (isDisableCol(3)) {
							combinations.add(comb12SB.toString());
							continue;
						}
						for (int iCol3 = 0; iCol3 < col3.length; ++iCol3) {
							StringBuilder comb123SB;
							if (!col1[iCol1].equals(col3[iCol3])
									&& !col2[iCol2].equals(col3[iCol3])) {
								comb123SB = new StringBuilder(comb12SB);
								comb123SB.append(col3[iCol3]);
								combinations.add(comb123SB.toString());
							}
						}
					}
				}
			}
			int activeBtnId = getWayActiveBtnId();
			if (activeBtnId == R.id.button_2puku ||
					activeBtnId == R.id.button_3puku ||
					activeBtnId == R.id.button_kakuren) {
				// For these three way buttons the list goes through sortBuy and is sorted before
				// distinct, which places equal strings next to each other.
				combinations = sortBuy(combinations);
				Collections.sort(combinations);
				distinct(combinations);
			}
			return combinations;
		} else {
			return null;
		}
	}
}
