/*
 * Drives the flow bet screen's set button. Each updateSet call first shows or hides column 3 to
 * match whether the active bet type uses two or three numbers, then checks the per-column
 * selections in turn and disables the set button at the first check that fails. Only when every
 * check passes is the button made green. Every exit also refreshes the displayed count of buyable
 * bets.
 */
package com.solrerix.airboat.StateAnalyzer;

import com.solrerix.airboat.BettingActivity;
import com.solrerix.airboat.R;
import com.solrerix.airboat.Utility.IdTable;
import com.solrerix.boatanalyzer.RateAnalyzerFactory;

public class BetStateAnalyzerFlow extends BetStateAnalyzerMulti{

    public
    BetStateAnalyzerFlow(BettingActivity activity, RateAnalyzerFactory rateAnalyzerFactory)
    {
        super(activity, rateAnalyzerFactory);
    }

    public void
    updateSet()
    {
        // 車番2桁のときは3列目を非表示にする
        switch(getWayActiveBtnId()){
            // 2連系の式別
            case R.id.button_kakuren:
            case R.id.button_2puku:
            case R.id.button_2tan: {
                this.setInvisible(R.id.flow3);
            } break;

            default:
                // 無効になっていれば押下を有効にする
                if(this.getState(R.id.flow3) == eBtnState.disable) {
                    this.setEnterable(R.id.flow3);
                }
                break;
        }

        // 未選択の有効な列があればセットを無効=================
        if((null == getSelectedsOnCol(1))       ||
                ((null == getSelectedsOnCol(2)) && !isDisableCol(2)) ||
                ((null == getSelectedsOnCol(3)) && !isDisableCol(3)))
        {
            // Reached when some column has no selection (null from getSelectedsOnCol); columns 2
            // and 3 count only while they are not disabled.
            this.setDisable(R.id.button_set);
            this.setBuyableNum(getBuyableBettingNum());

            return;
        }

        // 全選択の列がひとつもなければセットを無効=================
        if((null != getSelectedsOnCol(1)) &&
                (getSelectedsOnCol(1).length != IdTable.BTN_NUM[getIndex(1)].length) &&
                (null != getSelectedsOnCol(2)) &&
                (getSelectedsOnCol(2).length != IdTable.BTN_NUM[getIndex(2)].length) &&
                (null != getSelectedsOnCol(3)) &&
                (getSelectedsOnCol(3).length != IdTable.BTN_NUM[getIndex(3)].length))
        {
            // Reached when all three columns have picks but none is full, a column being full when
            // its pick count equals its button count in IdTable.BTN_NUM. With column 3 empty this
            // check does not fire, which the two-number check below covers.
            this.setDisable(R.id.button_set);
            this.setBuyableNum(getBuyableBettingNum());

            return;
        }

        // 2連系のとき1列目と2列目がどちらも全選択でなければ無効に
        switch(getWayActiveBtnId()){
            // 2連系の式別
            case R.id.button_kakuren:
            case R.id.button_2puku:
            case R.id.button_2tan: {
                // For two-number types at least one of columns 1 and 2 must be fully selected.
                if((null != getSelectedsOnCol(1)) &&
                        (getSelectedsOnCol(1).length != IdTable.BTN_NUM[getIndex(1)].length) &&
                        (null != getSelectedsOnCol(2)) &&
                        (getSelectedsOnCol(2).length != IdTable.BTN_NUM[getIndex(2)].length))
                {

                    this.setDisable(R.id.button_set);
                    this.setBuyableNum(getBuyableBettingNum());

                    return;
                }
            } break;

            default:
                break;
        }


        // セット可能か？
        if((0) == getBuyableBettingNum()){
            // Even with valid selections, the set button stays disabled when the count of buyable
            // bets is zero.
            this.setDisable(R.id.button_set);
            this.setBuyableNum(getBuyableBettingNum());

            return;
        }
        this.setEnterableGreen(R.id.button_set);
        this.setBuyableNum(getBuyableBettingNum());
    }
}
