/*
 * Keeps the state of a betting screen's buttons and turns each tap into state changes. The buttons
 * are four how buttons, seven way buttons, a grid of number buttons (three columns of six rows)
 * and one flow toggle per column. Every setter override first calls the base class and then copies
 * the new state into static arrays that run parallel to the IdTable tables. getState reads those
 * arrays, so state queries are only correct when changes go through these overrides. update() is
 * the per-tap entry point and ends with the subclass's updateSet; setBuy gathers the subclass's
 * bet strings and then resets the grid; init() selects a default how and way and shows the
 * columns.
 */
package com.solrerix.airboat.StateAnalyzer;

import android.widget.EditText;
import android.widget.TextView;

import com.solrerix.airboat.BettingActivity;
import com.solrerix.airboat.R;
import com.solrerix.airboat.Utility.IdTable;
import com.solrerix.boatanalyzer.RateAnalyzerFactory;

import java.util.ArrayList;
import java.util.Collections;

public abstract class BetStateAnalyzerNumbersBase extends BetStateBase {
    /**
     * Last id passed to update(); updateNum, updateHow and updateWay read it instead of taking a
     * parameter. It is static, so all instances share it.
     */
    protected static int _updatedId = 0;

    /**
     * The state arrays are static and shared by all instances; each slot matches the same index in
     * IdTable.BUY_HOW, BUY_BET_WAY, BTN_NUM or BTN_FLOW.
     */
    private static eBtnState[] _btnHowStates = new eBtnState[4];
    private static eBtnState[] _btnWayStates = new eBtnState[7];
    /**
     * Indexed [column][row], the same layout as IdTable.BTN_NUM: three columns of six number
     * buttons.
     */
    private static eBtnState[][] _btnNumStates = new eBtnState[3][6];
    private static eBtnState[] _btnFlowStates = new eBtnState[3];

    protected RateAnalyzerFactory _rateAnalyzerFactory;

    final int BTN_NUM_WIDTH = 48;

    /**
     * Resets the shared mirrors. The how and way arrays are replaced with arrays of null entries,
     * so the active-index lookups fall back to index 0 until init() selects something. The number
     * grid is set to nonselected, and _btnFlowStates is left as it was.
     */
    public BetStateAnalyzerNumbersBase(BettingActivity activity, RateAnalyzerFactory rateAnalyzerFactory) {
        super(activity);
        _rateAnalyzerFactory = rateAnalyzerFactory;

        _btnHowStates = new eBtnState[4];
        _btnWayStates = new eBtnState[7];
        for (int i = 0; i < _btnNumStates.length; i++) {
            for (int j = 0; j < _btnNumStates[i].length; j++) {
                _btnNumStates[i][j] = eBtnState.nonselected;
            }
        }
    }

    /**
     * Supplies one string per bet that the current selection allows; getBuyableBettingNum counts a
     * null result as zero.
     */
    abstract protected ArrayList<String> getBuyableBettingStr();

    // 番号ボタン
    protected boolean updateNum() {
        // ボタンが選択されたら下部->一行目->二行目->三行目と選択肢が増える。
        if (getState(_updatedId) == eBtnState.selected) {
            // 下部から開ける
            setEnterable(_updatedId);
            // A number button that is already selected is put back to nonselected, and update()
            // ignores the false result.
            return false;
        }
        for (int i = 0; i < _btnNumStates.length; i++) {
            for (int j = 0; j < _btnNumStates[i].length; j++) {
                if (_btnNumStates[i][j] != eBtnState.selected) {
                    break;
                }
            }
        }
        // Reached when the tapped number button was not selected; no state is changed here.
        return true;
    }

    /**
     * Selects the normal how button and the 3tan way button, hides the flow toggles and shows all
     * three columns, which matches the count of 3 that getWayCount returns for 3tan.
     */
    public void init() {
        // 賭け方
        setEnter(R.id.button_normalbuy);
        // 賭け方
        setEnter(R.id.button_3tan);
        // チェックボックス
        setInvisible(R.id.flow1);
        setInvisible(R.id.flow2);
        setInvisible(R.id.flow3);

        ArrayList<Integer> expan = new ArrayList<>();
        expan.add(1);
        expan.add(2);
        expan.add(3);
        setExpandAndOtherInvisible(expan);
    }

    /**
     * Dispatches on the kind of button tapped. Number, way and how buttons each go to their own
     * handler, and anything else is checked against the three flow toggles. Ids that match none of
     * these only trigger updateSet.
     */
    public void update(int updateBtnId) {
        // Stored before dispatch because the handlers read _updatedId rather than the parameter.
        _updatedId = updateBtnId;

        if (isNumber(updateBtnId)) {
            // 番号ボタン
            updateNum();
            updateFlow(_updatedId);
        } else if (isWay(_updatedId)) {
            // 触っているのが賭け方ボタン
            updateWay();
        } else if (isHow(_updatedId)) {
            // 触っているのが賭け方ボタン
            updateHow();
        } else {
            // 現在の選択状態からどこを活性化するか
            switch (updateBtnId) {
                // setEnterColNumExceptDisable takes a 0-based column index, so flow1 passes 0 for
                // the column of button_X_1.
                case R.id.flow1:
                    if (getState(R.id.flow1) == eBtnState.selected) {
                        setEnterColNumExceptDisable(0);
                    } else {
                        setEnterableColNumExceptDisable(0);
                    }
                    // Each recursive call replays number-button handling for one button of the
                    // column. It overwrites _updatedId, updates the flow toggle through updateFlow
                    // and runs updateSet, so a single flow tap runs updateSet seven times.
                    update(R.id.button_1_1);
                    update(R.id.button_2_1);
                    update(R.id.button_3_1);
                    update(R.id.button_4_1);
                    update(R.id.button_5_1);
                    update(R.id.button_6_1);
                    break;

                case R.id.flow2:
                    if (getState(R.id.flow2) == eBtnState.selected) {
                        setEnterColNumExceptDisable(1);
                    } else {
                        setEnterableColNumExceptDisable(1);
                    }
                    update(R.id.button_1_2);
                    update(R.id.button_2_2);
                    update(R.id.button_3_2);
                    update(R.id.button_4_2);
                    update(R.id.button_5_2);
                    update(R.id.button_6_2);
                    break;

                case R.id.flow3:
                    if (getState(R.id.flow3) == eBtnState.selected) {
                        setEnterColNumExceptDisable(2);
                    } else {
                        setEnterableColNumExceptDisable(2);
                    }
                    update(R.id.button_1_3);
                    update(R.id.button_2_3);
                    update(R.id.button_3_3);
                    update(R.id.button_4_3);
                    update(R.id.button_5_3);
                    update(R.id.button_6_3);
                    break;
            }
        }
        // Runs after every tap so the subclass can refresh its view of the current selection.
        updateSet();
    }

    /**
     * Keeps a column's flow toggle in step with its number buttons. For example, once all six
     * buttons of column 2 are selected, flow2 becomes selected; any unselected button in that
     * column makes it nonselected. A hidden toggle (disable) stays hidden.
     */
    private void updateFlow(int updatedId) {
        int pushedCol = getPushedCol(updatedId);
        // getPushedCol returns 0 for ids that are not number buttons, so there is no column to
        // check.
        if (pushedCol == 0) {
            // 何もしない
        } else if (getState(IdTable.BTN_FLOW[pushedCol - 1]) != eBtnState.disable) {
            if (isAllPushedbyCol(pushedCol)) {
                //すべて選択状態なのでEnterにする
                setEnter(IdTable.BTN_FLOW[pushedCol - 1]);
            } else {
                setEnterable(IdTable.BTN_FLOW[pushedCol - 1]);
            }
        }
    }

    /**
     * col is 1-based. The loop stops at the first button of the column that is not selected.
     */
    private boolean isAllPushedbyCol(int col) {
        boolean isAll = true;
        for (int i = 0; i < IdTable.BTN_NUM[col - 1].length; i++) {
            if (getState(IdTable.BTN_NUM[col - 1][i]) != eBtnState.selected) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    // 購入ボタンタップ
    public ArrayList<String> setBuy() {
        // When the active way is a multi-fuku type, each bet string has its digits put in
        // ascending order so that orderings of the same numbers read alike.
        ArrayList<String> list = getBuyableBettingStr();
        // マルチ複勝のときはソートする(2拓落空と落拓空が同じになるため)
        if (isMultiFuku(getWayActiveBtnId())) {
            // For example, "312" and "231" both become "123". The list itself keeps its order and
            // its length.
            list = sortBuy(list);
        }

        // 購入した箇所以外をすべて水色にする(複勝の場合は複数選択)
        setEnterableAllNumIncludingFlowExceptDisable();
        // 購入ボタン無効
        setDisable(R.id.button_set);
        // 購入点数クリア
        setBuyableNum(0);
        // By this point all number and flow buttons that are not hidden have been reset to
        // nonselected, the set button is disabled and the count shows 0.
        return list;
    }

    /**
     * Sorts the characters inside each entry, parsing each one as a single digit; a character that
     * is not a digit makes parseInt throw NumberFormatException.
     */
    protected ArrayList<String> sortBuy(ArrayList<String> list) {
        ArrayList<String> sorted = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ArrayList<Integer>comp = new ArrayList<>();
            String item = list.get(i);
            for (int j=0; j <item.length();j++){
                // One character at a time, so a two-digit number would be split into two digits.
                comp.add(Integer.parseInt(item.substring(j,j+1)));
            }
            Collections.sort(comp);
            StringBuilder sb = new StringBuilder();
            for (int j=0; j <comp.size();j++){
                sb.append(comp.get(j));
            }
            sorted.add(sb.toString());
        }
        return sorted;
    }

    /**
     * Removes only neighbouring duplicates, so the list must already be sorted to drop every
     * repeat; ["12","12","13"] becomes ["12","13"], but ["12","13","12"] is unchanged.
     */
    protected void distinct(ArrayList<String> list) {
        // Walks backwards so that removing item i does not shift the items still to be compared.
        for (int i = list.size() - 1; i > 0; i--) {
            if (list.get(i).equals(list.get(i - 1))) {
                list.remove(i);
            }
        }
    }

    // 賭け方
    public String getHowTxt() {
        // getButton and the text come from the base class and the activity's view.
        return getButton(getHowActiveBtnId()).getText().toString();
    }

    // 賭け方
    public String getWayTxt() {
        return getButton(getWayActiveBtnId()).getText().toString();
    }

    /**
     * Handles a tap on a how button. Tapping the active one does nothing. Otherwise the selection
     * moves to the tapped button, every number button is reset, the columns are re-exposed for the
     * current way and the flow toggles are shown or hidden.
     */
    protected void updateHow() {
        if (_updatedId == getHowActiveBtnId()) {
            return;
        }
        // Read before the how change; getWayActiveBtnId() on the next lines still returns the same
        // way, because only how states change in between.
        int wayActiveId = getWayActiveBtnId();
        // 賭け方ボタン
        {
            // 現在選択状態になっているのを解除
            setEnterable(this.getHowActiveBtnId());
            // タッチしたものを選択状態へ
            setEnter(_updatedId);
        }
        // 単勝複勝以外ならアクティブ(ワイドのみ)にする
        if (wayActiveId == IdTable.BUY_BET_WAY[5] || wayActiveId == IdTable.BUY_BET_WAY[6]) {
            // When the way is at position 5 or 6 of BUY_BET_WAY, the way selection is moved to
            // position 0.
            setEnterable(this.getWayActiveBtnId());
            setEnter(IdTable.BUY_BET_WAY[0]);
        }
        // Resets every number button to nonselected, including hidden ones, before
        // setExpandAndOtherInvisible decides which columns stay visible.
        setEnterableAllNum();

        ArrayList<Integer> expan = new ArrayList<>();

        // Counted after any way change above. For example, 2tan gives 2, so columns 1 and 2 are
        // exposed.
        int cnt = getWayCount();
        for (int i=1; i<=cnt;i++){
            expan.add(i);
        }

        // getWayCount returns 0 for a way it does not list; the fallback exposes all three columns
        // so the division in setExpandAndOtherInvisible never sees an empty list.
        if (expan.size() == 0) {
            expan.add(1);
            expan.add(2);
            expan.add(3);
        }
        setExpandAndOtherInvisible(expan);

        // Only the first cnt flow toggles are made nonselected, and the others keep their earlier
        // state. When cnt is 0, the columns are exposed but no toggle is enabled.
        if (isFlowButtonShow(_updatedId)) {
            // どれ選択されたらE.N.Tをアクティブにするか
            for(int i=1; i<=cnt;i++){
                switch (i){
                    case 1:
                        setEnterable(R.id.flow1);
                        break;
                    case 2:
                        setEnterable(R.id.flow2);
                        break;
                    case 3:
                        setEnterable(R.id.flow3);
                        break;
                }
            }
        } else {
            // The normal how button has no per-column toggles, so all three are hidden, which
            // marks them disable in the mirror.
            setInvisible(R.id.flow1);
            setInvisible(R.id.flow2);
            setInvisible(R.id.flow3);
        }
    }

    /**
     * Called at the end of each update() (see the recursive flow case) and expected to refresh
     * things such as the buyable count from the current state.
     */
    public abstract void updateSet();


    /**
     * Moves the way selection to the tapped button; the number grid and the columns are left
     * unchanged.
     */
    protected void updateWay() {
        if (_updatedId == getWayActiveBtnId()) {
            //単勝複勝は移動なし
            return;
        }

        // 現在選択状態になっているのを解除
        setEnterable(this.getWayActiveBtnId());
        // タッチしたものを選択状態へ
        setEnter(_updatedId);
    }

    // 縦の列
    protected Integer[] getSelectedsOnCol(int col) {
        // col is 1-based. Returns the 1-based row numbers of the selected buttons, for example
        // [1,4] when rows 1 and 4 of that column are selected.
        ArrayList<Integer> selecteds = new ArrayList<>();
        for (int i = 0; i <_btnNumStates[getIndex(col)].length; i++) {
            if (_btnNumStates[getIndex(col)][i] == eBtnState.selected) {
                selecteds.add(getNumFromIndex(i));
            }
        }
        // null, not an empty array, signals that nothing is selected; callers must check for it.
        if (selecteds.size() == 0) return null;

        return selecteds.toArray(new Integer[0]);
    }

    // 横の行
    protected Integer[] getSelectedsOnRow(int row) {
        // row is 1-based. Scans across the three columns and returns the 1-based column numbers
        // that are selected in that row, or null if none are.
        ArrayList<Integer> selecteds = new ArrayList<>();
        for (int i = 0; i <_btnNumStates.length; i++) {
            if (_btnNumStates[i][getIndex(row)] == eBtnState.selected) {
                selecteds.add(getNumFromIndex(i));
            }
        }
        if (selecteds.size() == 0) return null;

        return selecteds.toArray(new Integer[0]);
    }

    // 上のボタンと同じ列の選択状態を返す(自分自身とその他)
    protected Integer[] getSelectedOnTheSameCol(int row, int col) {
        // Returns the other selected rows in column col, leaving out row itself. For example, with
        // rows [2,5] selected and row 2 this gives [5]; with only [2] it gives null.
        Integer[] selecteds = getSelectedsOnCol(col);
        if (selecteds == null) return null;
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < selecteds.length; i++) {
            list.add(selecteds[i]);
        }

        for (int i = 0; i < selecteds.length; i++) {
            if (selecteds[i] == row) {
                // selecteds[i] is an Integer, so remove(Object) removes by value rather than by
                // index.
                list.remove(selecteds[i]);
            }
        }

        if (list.size() == 0) return null;

        return list.toArray(new Integer[0]);
    }

    // 上のボタンと同じ行の選択状態を返す(自分自身とその他)
    protected Integer[] getSelectedOnTheSameRow(int col, int row) {
        // Same as getSelectedOnTheSameCol but across a row: with columns [1,3] selected in row and
        // col 1, the result is [3].
        Integer[] selecteds = getSelectedsOnRow(row);
        if (selecteds == null) return null;
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < selecteds.length; i++) {
            list.add(selecteds[i]);
        }

        for (int i = 0; i < selecteds.length; i++) {
            if (selecteds[i] == col) {
                // Removal by value through remove(Object), as in the column version.
                list.remove(selecteds[i]);
            }
        }

        if (list.size() == 0) return null;

        return list.toArray(new Integer[0]);
    }


    /**
     * Returns the 1-based row of a number button id, or 0 if the id is not in BTN_NUM.
     */
    protected int getRow(int id) {
        for (int i = 0; i < IdTable.BTN_NUM[0].length; i++) {
            for (int j = 0; j < IdTable.BTN_NUM.length; j++) {
                if (id == IdTable.BTN_NUM[j][i]) {
                    return getNumFromIndex(i);
                }
            }
        }
        return 0;
    }

    /**
     * Returns the 1-based column of a number button id, or 0 if the id is not in BTN_NUM.
     */
    protected int getCol(int id) {
        for (int i = 0; i < IdTable.BTN_NUM[0].length; i++) {
            for (int j = 0; j < IdTable.BTN_NUM.length; j++) {
                if (id == IdTable.BTN_NUM[j][i]) {
                    return getNumFromIndex(j);
                }
            }
        }
        return 0;
    }

    public int getHowActiveBtnId() {
        return IdTable.BUY_HOW[getHowActiveBtnIndex()];
    }

    /**
     * The first selected how slot wins.
     */
    public int getHowActiveBtnIndex() {
        for (int i = 0; i < _btnHowStates.length; i++) {
            if (_btnHowStates[i] == eBtnState.selected) {
                return i;
            }
        }
        // With nothing selected, for example right after construction, index 0 is reported as
        // active.
        return 0;
    }

    public int getWayActiveBtnId() {
        return IdTable.BUY_BET_WAY[getWayActiveBtnIndex()];
    }

    public int getWayId(int i) {
        return IdTable.BUY_BET_WAY[i];
    }

    /**
     * The first selected way slot, or 0 if none is selected, as for the how buttons.
     */
    public int getWayActiveBtnIndex() {
        for (int i = 0; i < _btnWayStates.length; i++) {
            if (_btnWayStates[i] == eBtnState.selected) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Both arguments are 1-based; row 1, column 3 reads BTN_NUM[2][0].
     */
    protected int getId(int row, int col) {
        return IdTable.BTN_NUM[getIndex(col)][getIndex(row)];
    }


    /**
     * selected mirrors setEnter, nonselected mirrors setEnterable, and disable mirrors both
     * setInvisible and setDisable.
     */
    public enum eBtnState {
        selected,
        nonselected,
        disable
    }

    /**
     * Searches the how, way, number and flow tables in that order and writes to the first match,
     * the same order getState reads in. An id found in none of them changes nothing.
     */
    private void updateLocalState(int id, eBtnState state) {
        for (int i = 0; i < IdTable.BUY_HOW.length; i++) {
            if (IdTable.BUY_HOW[i] == id) {
                _btnHowStates[i] = state;
                return;
            }
        }
        for (int i = 0; i < IdTable.BUY_BET_WAY.length; i++) {
            if (IdTable.BUY_BET_WAY[i] == id) {
                _btnWayStates[i] = state;
                return;
            }
        }
        for (int i = 0; i < IdTable.BTN_NUM[0].length; i++) {
            for (int j = 0; j < IdTable.BTN_NUM.length; j++) {
                if (IdTable.BTN_NUM[j][i] == id) {
                    _btnNumStates[j][i] = state;
                    return;
                }
            }
        }
        for (int i = 0; i < IdTable.BTN_FLOW.length; i++) {
            if (IdTable.BTN_FLOW[i] == id) {
                _btnFlowStates[i] = state;
                return;
            }
        }
    }

    /**
     * Each state-changing override calls the base view update first and then the mirror, so
     * getState reflects the change as soon as the call returns.
     */
    @Override
    protected void setEnterable(int id) {
        super.setEnterable(id);
        updateLocalState(id, eBtnState.nonselected);
    }

    @Override
    protected void setEnter(int id) {
        super.setEnter(id);
        updateLocalState(id, eBtnState.selected);
    }

    /**
     * Number of number columns the active way uses; a way id not listed here gives 0.
     */
    protected int getWayCount() {
        switch (getWayActiveBtnId()) {
            case R.id.button_tan:
            case R.id.button_fuku:
                return 1;

            case R.id.button_2tan:
            case R.id.button_2puku:
            case R.id.button_kakuren:
                return 2;

            case R.id.button_3tan:
            case R.id.button_3puku:
                return 3;
        }
        return 0;
    }

    /**
     * index holds 1-based column numbers. For example, [1,2] hides the six buttons of column 3 and
     * makes columns 1 and 2 nonselected. An empty list makes the division by index.size() throw
     * ArithmeticException.
     */
    protected void setExpandAndOtherInvisible(ArrayList<Integer> index) {
        for (int i = 0; i < IdTable.BTN_NUM.length; i++) {
            boolean disable = true;
            for (int j = 0; j < index.size(); j++) {
                // 指定のindexは押下可能にして、3を処理する
                if (i == getIndex(index.get(j))) {
                    disable = false;
                    break;
                }
            }
            // Hidden buttons become disable in the mirror, which the ExceptDisable helpers and
            // isDisableCol rely on.
            if (disable) {
                for (int j = 0; j < IdTable.BTN_NUM[0].length; j++) {
                    setInvisible(IdTable.BTN_NUM[i][j]);
                }
            }
        }

        int height = 48 * 3 / index.size();

        // Listed columns are reset even if they were hidden before, so a column can come back into
        // use.
        for (int i = 0; i < index.size(); i++) {
            for (int j = 0; j < IdTable.BTN_NUM[0].length; j++) {
                setEnterable(IdTable.BTN_NUM[getIndex(index.get(i))][j]);
            }
        }
    }

    @Override
    protected void setInvisible(int id) {
        super.setInvisible(id);
        updateLocalState(id, eBtnState.disable);
    }

    @Override
    public void setDisable(int id) {
        super.setDisable(id);
        updateLocalState(id, eBtnState.disable);
    }

    /**
     * The count is shown as plain text; at 0 the expext2 text is also cleared.
     */
    protected void setBuyableNum(int num) {
        TextView text = getTextView(R.id.buy_num);
        text.setText("" + num);
        if (num == 0) {
            TextView expect = getTextView(R.id.expext2);
            expect.setText("");
        }
    }

    /**
     * True for the formation, flow and box how buttons, the only ones that show the per-column
     * toggles.
     */
    protected boolean isFlowButtonShow(int id) {
        switch (id) {
            case R.id.button_formationbuy:
            case R.id.button_flowbuy:
            case R.id.button_boxbuy:
                return true;
        }
        return false;
    }

    protected boolean isNumber(int id) {
        switch (id) {
            case R.id.button_1_1:
            case R.id.button_2_1:
            case R.id.button_3_1:
            case R.id.button_4_1:
            case R.id.button_5_1:
            case R.id.button_6_1:
            case R.id.button_1_2:
            case R.id.button_2_2:
            case R.id.button_3_2:
            case R.id.button_4_2:
            case R.id.button_5_2:
            case R.id.button_6_2:
            case R.id.button_1_3:
            case R.id.button_2_3:
            case R.id.button_3_3:
            case R.id.button_4_3:
            case R.id.button_5_3:
            case R.id.button_6_3:
                return true;
        }
        return false;
    }

    protected boolean isWay(int id) {
        switch (id) {
            case R.id.button_tan:
            case R.id.button_fuku:
            case R.id.button_2tan:
            case R.id.button_2puku:
            case R.id.button_kakuren:
            case R.id.button_3tan:
            case R.id.button_3puku:
                return true;
        }
        return false;
    }

    protected boolean isHow(int id) {
        switch (id) {
            case R.id.button_normalbuy:
            case R.id.button_formationbuy:
            case R.id.button_flowbuy:
            case R.id.button_boxbuy:
                return true;
        }
        return false;
    }
    /**
     * True for the way buttons whose bet strings setBuy puts in digit order.
     */
    protected boolean isMultiFuku(int id){
        return id==R.id.button_2puku||id==R.id.button_3puku||id==R.id.button_kakuren;
    }


    /**
     * Clears the current how selection before selecting id, so only one how slot stays selected
     * and getHowActiveBtnIndex finds it.
     */
    protected void setHow(int id) {
        // 現在選択状態になっているのを解除
        setEnterable(this.getHowActiveBtnId());
        // タッチしたものを選択状態へ
        setEnter(id);
    }

    protected void setWay(int id) {
        // 現在選択状態になっているのを解除
        setEnterable(this.getWayActiveBtnId());
        // タッチしたものを選択状態へ
        setEnter(id);
    }

    /**
     * col is 1-based. Only row 1 is checked, which works because setExpandAndOtherInvisible hides
     * whole columns at once.
     */
    protected boolean isDisableCol(int col) {
        if (getState(IdTable.BTN_NUM[getIndex(col)][0]) == eBtnState.disable) {
            return true;
        }
        return false;
    }

    /**
     * Turns a 1-based row or column number into an array index; getNumFromIndex does the reverse.
     */
    protected int getIndex(int col) {
        return col - 1;
    }

    protected int getNumFromIndex(int index) {
        return index + 1;
    }

    /**
     * Reads the mirror in the same table order as updateLocalState.
     */
    protected eBtnState getState(int id) {
        for (int i = 0; i < IdTable.BUY_HOW.length; i++) {
            if (IdTable.BUY_HOW[i] == id) {
                return _btnHowStates[i];
            }
        }
        for (int i = 0; i < IdTable.BUY_BET_WAY.length; i++) {
            if (IdTable.BUY_BET_WAY[i] == id) {
                return _btnWayStates[i];
            }
        }
        for (int i = 0; i < IdTable.BTN_NUM[0].length; i++) {
            for (int j = 0; j < IdTable.BTN_NUM.length; j++) {
                if (IdTable.BTN_NUM[j][i] == id) {
                    return _btnNumStates[j][i];
                }
            }
        }
        for (int i = 0; i < IdTable.BTN_FLOW.length; i++) {
            if (IdTable.BTN_FLOW[i] == id) {
                return _btnFlowStates[i];
            }
        }
        // Ids in none of the tables count as disable.
        return eBtnState.disable;
    }

    protected void setEnterableAllNum() {
        for (int i = 0; i < IdTable.BTN_NUM[0].length; i++) {
            for (int j = 0; j < IdTable.BTN_NUM.length; j++) {
                setEnterable(IdTable.BTN_NUM[j][i]);
            }
        }
    }

    /**
     * col here is a 0-based index, unlike the 1-based helpers. Hidden buttons are skipped so they
     * stay hidden.
     */
    protected void setEnterableColNumExceptDisable(int col) {
        for (int i = 0; i < IdTable.BTN_NUM[0].length; i++) {
            if (getState(IdTable.BTN_NUM[col][i]) == eBtnState.disable) {
                continue;
            }
            setEnterable(IdTable.BTN_NUM[col][i]);
        }
    }

    /**
     * Selects every visible button in the 0-based column col; this is used when a flow toggle
     * turns on.
     */
    protected void setEnterColNumExceptDisable(int col) {
        for (int i = 0; i < IdTable.BTN_NUM[0].length; i++) {
            if (getState(IdTable.BTN_NUM[col][i]) == eBtnState.disable) {
                continue;
            }
            setEnter(IdTable.BTN_NUM[col][i]);
        }
    }



    protected void setEnterableAllNumExceptDisable() {
        for (int i = 0; i < IdTable.BTN_NUM[0].length; i++) {
            for (int j = 0; j < IdTable.BTN_NUM.length; j++) {
                if (getState(IdTable.BTN_NUM[j][i]) == eBtnState.disable) {
                    continue;
                }
                setEnterable(IdTable.BTN_NUM[j][i]);
            }
        }
    }

    /**
     * Resets visible number buttons and flow toggles to nonselected, while hidden ones keep their
     * disable state.
     */
    protected void setEnterableAllNumIncludingFlowExceptDisable() {
        setEnterableAllNumExceptDisable();
        for (int i = 0; i < IdTable.BTN_FLOW.length; i++) {
            if (getState(IdTable.BTN_FLOW[i]) == eBtnState.disable) {
                continue;
            }
            setEnterable(IdTable.BTN_FLOW[i]);
        }
    }

    /**
     * Rebuilds the list from the subclass each time it is called, so the count matches the current
     * selection.
     */
    public int getBuyableBettingNum() {
        ArrayList<String> list = getBuyableBettingStr();
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Strips commas and the yen sign before parsing; "1,200円" gives 1200. Any failure, including a
     * missing view, leaves 0.
     */
    protected int getSetMoney() {
        int money = 0;
        try {
            String textMoney = getTextView(R.id.money_amount).getText().toString()
                    .replace(",", "")
                    .replace("円", "");
            money = Integer.parseInt(textMoney);
        } catch (Exception e) {
        }
        return money;
    }

    /**
     * The field is read as a count of 100-yen units; "5" gives 500. Empty or non-numeric text
     * gives 0.
     */
    public int getBuyingMoney() {
        EditText editText = (EditText) _activity.findViewById(R.id.money_all);
        int money = 0;
        try {
            money = Integer.parseInt(editText.getText().toString());
        } catch (Exception e) {

        }
        // int arithmetic, so entries above 21474836 wrap around.
        return money * 100;
    }

    /**
     * Returns the 1-based column of a number button id, or 0 for any other id, which updateFlow
     * uses to skip non-number taps.
     */
    private int getPushedCol(int id) {
        switch (id) {
            case R.id.button_1_1:
            case R.id.button_2_1:
            case R.id.button_3_1:
            case R.id.button_4_1:
            case R.id.button_5_1:
            case R.id.button_6_1:
                return 1;

            case R.id.button_1_2:
            case R.id.button_2_2:
            case R.id.button_3_2:
            case R.id.button_4_2:
            case R.id.button_5_2:
            case R.id.button_6_2:
                return 2;

            case R.id.button_1_3:
            case R.id.button_2_3:
            case R.id.button_3_3:
            case R.id.button_4_3:
            case R.id.button_5_3:
            case R.id.button_6_3:
                return 3;
        }
        return 0;
    }


}
