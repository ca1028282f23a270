/*
 * Runs the betting screen mode in which picking a cell resets earlier picks in the same row and
 * column. updateSet reports the odds, popularity and expected amount of the first combination from
 * getBuyableBettingStr. The base class supplies _updatedId, the clicked view, and
 * _rateAnalyzerFactory, used to look up rates for the active way button.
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

public class BetStateAnalyzerNormal extends BetStateAnalyzerNumbersBase {
	public BetStateAnalyzerNormal(BettingActivity bettingActivity,
			RateAnalyzerFactory rateAnalyzerFactory) {
		super(bettingActivity, rateAnalyzerFactory);
	}

	@Override
	protected void updateHow() {
		super.updateHow();
		// Entries of IdTable.BUY_BET_WAY from index 5 on are enabled, where BetStateAnalyzerMulti
		// hides them.
		for (int i = 5; i < IdTable.BUY_BET_WAY.length; ++i) {
			setEnterable(IdTable.BUY_BET_WAY[i]);
		}
		TextView t = getTextView(R.id.buy_num_txt);
		t.setText("オッズ");
	}

	
	protected void updateWay() {
		super.updateWay();
		switch (_updatedId) {
		case R.id.button_tan:
		case R.id.button_fuku:
			// Every way button first re-enables all number cells, then expands only as many
			// columns as that way uses.
			setEnterableAllNum();
			ArrayList<Integer> expandCols1 = new ArrayList<Integer>();
			expandCols1.add(1);
			setExpandAndOtherInvisible(expandCols1);
			break;
		case R.id.button_2tan:
		case R.id.button_kakuren:
		case R.id.button_2puku:
			setEnterableAllNum();
			ArrayList<Integer> expandCols2 = new ArrayList<Integer>();
			expandCols2.add(1);
			expandCols2.add(2);
			setExpandAndOtherInvisible(expandCols2);
			break;
		case R.id.button_3tan:
		case R.id.button_3puku:
			setEnterableAllNum();
			ArrayList<Integer> expandCols3 = new ArrayList<Integer>();
			expandCols3.add(1);
			expandCols3.add(2);
			expandCols3.add(3);
			setExpandAndOtherInvisible(expandCols3);
			break;
		}
	}
	
	protected boolean updateNum(){
		if (!super.updateNum()) {
			return true;
		}
		// sameRows holds the rows selected in the clicked cell's column and sameCol the columns
		// selected in its row; both may be null when nothing is selected.
		Integer[] sameRows = getSelectedsOnCol(getCol(_updatedId));
		Integer[] sameCol = getSelectedsOnRow(getRow(_updatedId));
		for (int iRow = 0; sameRows != null && iRow < sameRows.length; ++iRow) {
			// Selected cells sharing the clicked cell's column or row are reset with setEnterable
			// before the clicked cell is entered, so the new pick takes over from them.
			setEnterable(getId(sameRows[iRow], getCol(_updatedId)));
		}
		for (int iCol = 0; sameCol != null && iCol < sameCol.length; ++iCol) {
			setEnterable(getId(getRow(_updatedId), sameCol[iCol]));
		}
        setEnter(getId(getRow(_updatedId), getCol(_updatedId)));
		return true;
	}
	
	/**
	 * Only the first combination is priced, since this mode expects one pick per column.
	 */
	public void updateSet() {
		if (getSelectedsOnCol(1) != null
				&& (getSelectedsOnCol(2) != null || isDisableCol(2))
				&& (getSelectedsOnCol(3) != null || isDisableCol(3))) {
			setEnterableGreen(R.id.button_set);
			try {
				TextView buyNumView = getTextView(R.id.buy_num);
				RateAnalyzerBase rateAnalyzer =
						_rateAnalyzerFactory.getAnalyzer(
								AirboatUtil.getRateAnalyzerType(getWayActiveBtnId()));
				// An empty list makes get(0) throw, and any exception in this block leads to the
				// same disabled state as an incomplete selection.
				String betStr = getBuyableBettingStr().get(0);
				buyNumView.setText(String.valueOf(rateAnalyzer.getRateDbl(
						betStr)) + " 人気 " + String.valueOf(rateAnalyzer.getPopularity(betStr)));
				TextView expectView = getTextView(R.id.expext2);
				int buyingMoney = getBuyingMoney();
				int setMoney = getSetMoney();
				if (buyingMoney != 0) {
					// The expectation subtracts only setMoney, since a single combination is
					// bought here.
					int expect =
							AppUtility.getExpect(String.valueOf(rateAnalyzer.getRateDbl(betStr)),
									buyingMoney) - setMoney;
					expectView.setText("期待額 " +
							NumberFormat.getNumberInstance().format(expect) + "円");
				} else {
					expectView.setText("");
				}
			} catch (Exception e) {
				setDisable(R.id.button_set);
				getTextView(R.id.buy_num).setText(String.valueOf(0.0));
				getTextView(R.id.expext2).setText("");
			}
		} else {
			setDisable(R.id.button_set);
			getTextView(R.id.buy_num).setText(String.valueOf(0.0));
			getTextView(R.id.expext2).setText("");
		}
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
			return combinations;
		} else {
			return null;
		}
	}

}
