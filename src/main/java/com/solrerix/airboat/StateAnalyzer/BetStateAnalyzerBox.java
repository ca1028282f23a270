/*
 * Builds box bets: every ordered arrangement of the numbers picked in column 1, two numbers long
 * for the two-number bet types and three long otherwise. It reuses the multi-column analyzer but
 * shows only the first flow and hides the extra buy-way buttons, both in the layout update and
 * whenever a bet type button is pressed, so the user picks from a single column. For the unordered
 * types the generated strings go through the parent's sortBuy and are then sorted and
 * de-duplicated before being returned.
 */
package com.solrerix.airboat.StateAnalyzer;

import com.solrerix.airboat.BettingActivity;
import com.solrerix.airboat.R;
import com.solrerix.airboat.Utility.IdTable;
import com.solrerix.boatanalyzer.RateAnalyzerFactory;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ボックス買い
 */
public class BetStateAnalyzerBox extends BetStateAnalyzerMulti{

    public
    BetStateAnalyzerBox(
            BettingActivity activity,
            RateAnalyzerFactory rateAnalyzerFactory)
    {
        super(activity, rateAnalyzerFactory);
    }

    protected void
    updateHow()
    {
        super.updateHow();

        // 6番目以降の買い方ボタンは非表示に
        for(int i = 5; i < IdTable.BUY_BET_WAY.length; ++i){
            // Starting at index 5 hides the sixth and later buy-way buttons; the first five stay
            // as the parent's updateHow left them.
            setInvisible(IdTable.BUY_BET_WAY[i]);
        }

        // 第1フロー以外は非表示
        ArrayList<Integer> enableFlow = new ArrayList<Integer>();
        enableFlow.add(1);
        super.setExpandAndOtherInvisible(enableFlow);
        super.setInvisible(R.id.flow2);
        super.setInvisible(R.id.flow3);
    }

    protected void
    updateWay()
    {
        super.updateWay();

        // 式別が押されたら第1フローだけ有効に
        switch (_updatedId){
            // _updatedId is the id the parent recorded for this update; any id other than these
            // seven bet type buttons leaves the layout untouched.
            case R.id.button_fuku:
            case R.id.button_tan:
            case R.id.button_2puku:
            case R.id.button_2tan:
            case R.id.button_3puku:
            case R.id.button_3tan:
            case R.id.button_kakuren: {
                // すべての買い目を有効にする
                setEnterableAllNum();

                // 第1フロー以外は非表示
                ArrayList<Integer> enableFlow = new ArrayList<Integer>();
                // Switching bet type re-enables every number button, then collapses the screen to
                // flow 1 again, the same layout updateHow sets.
                enableFlow.add(1);
                super.setExpandAndOtherInvisible(enableFlow);
                super.setInvisible(R.id.flow2);
                super.setInvisible(R.id.flow3);
            } break;

            default:
                break;
        }
    }


    // 購入可能な買い目文字列の一覧を取得する
    protected ArrayList<String>
    getBuyableBettingStr()
    {
        Integer[] num1 = super.getSelectedsOnCol(1);
        Integer[] num2 = super.getSelectedsOnCol(2);
        Integer[] num3 = super.getSelectedsOnCol(3);

        // Null means nothing is selected in that column; columns 2 and 3 block the result only
        // while they are not disabled, and the caller gets null rather than an empty list.
        if(null == num1) return null;
        if((null == num2) && !this.isDisableCol(2)) return null;
        if((null == num3) && !this.isDisableCol(3)) return null;

        // 式別の取得
        int col = 3;
        // col is the bet length: 2 for the three two-number types, 3 for every other type. Fewer
        // picks than col cannot form a bet, so that case returns null.
        switch(super.getWayActiveBtnId()){
            case R.id.button_2puku:
            case R.id.button_2tan:
            case R.id.button_kakuren:{
                col = 2;
            } break;

            default:
                break;
        }
        // エラー
        if(num1.length < col) return null;

        // 買い目を作る
        ArrayList<String> listBuy = new ArrayList<String>();

        // Three nested loops over the same column-1 picks build ordered arrangements with no
        // repeated number; picks {1,2,3} with col 2 give 12, 13, 21, 23, 31, 32, and with col 3
        // give the six orders of 1, 2 and 3.
        for(int i = 0; i < num1.length; ++i){
            // 1列目
            StringBuilder makeStr = new StringBuilder();
            makeStr.append(num1[i]);

            for(int k = 0; k < num1.length; ++k) {
                StringBuilder makeStr2 = new StringBuilder(makeStr);

                // idが同じ場合スルー
                if(num1[i].equals(num1[k])) continue;

                // 2列目
                makeStr2.append(num1[k]);
                // もし2桁だったら登録してフロー終了
                if(2 == col){
                    listBuy.add(makeStr2.toString());
                    continue;
                }

                for(int m = 0; m < num1.length; ++m) {
                    StringBuilder makeStr3 = new StringBuilder(makeStr2);

                    // idが同じ場合スルー
                    if(num1[i].equals(num1[m])) continue;
                    // idが同じ場合スルー
                    if(num1[k].equals(num1[m])) continue;

                    // 3列目
                    makeStr3.append(num1[m]);

                    listBuy.add(makeStr3.toString());
                }
            }
        }

        // 2袋とか3袋のときは中身をソート
        int way = this.getWayActiveBtnId();
        // For the unordered types each string is passed through sortBuy, then the list is sorted
        // and distinct removes repeats, so arrangements that sortBuy turns into the same string
        // end up as one entry.
        if(R.id.button_2puku == way ||
           R.id.button_3puku == way ||
           R.id.button_kakuren == way)
        {
            listBuy = super.sortBuy(listBuy);

            // ソート
            Collections.sort(listBuy);
            // 重複削除
            this.distinct(listBuy);
        }

        return listBuy;
    }
}
