/*
 * Manages the purchase list: a PurchaseListAdaptor of PurchaseBean rows shown in the activity's
 * list view, plus the totals, odds and expected values derived from it. setBuyList turns bet
 * strings from the active analyzer, reached through the BetStateFactory, into rows; updateBet then
 * recomputes the stake total, checks it against the stored balance, refreshes each row's odds and
 * expected value and enables or disables the list and buy buttons. Taps toggle a row's selection,
 * long taps record the row in _position for the edit dialog, and the getters and delete methods
 * work on that position or on every row.
 */
package com.solrerix.airboat.StateAnalyzer;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrerix.airboat.Beans.IBean;
import com.solrerix.airboat.Beans.PurchaseBean;
import com.solrerix.airboat.Beans.PurchaseListAdaptor;
import com.solrerix.airboat.BettingActivity;
import com.solrerix.airboat.DB.BalanceDao;
import com.solrerix.airboat.R;
import com.solrerix.airboat.Utility.AirboatUtil;
import com.solrerix.boatanalyzer.RateAnalyzerFactory;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.Sorter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.UUID;

public class
BetStateAnalyzerMoney
    extends BetStateBase
{

    private   PurchaseListAdaptor _purchaseListAdaptor = null;
    private RateAnalyzerFactory _rateAnalyzerFactory = null;
    private BetStateFactory _betStateFactory = null;
    private ListView _listView = null;
    private BalanceDao _balanceDao = null;
    /**
     * Row index used by getSelectedPurchaseBean and delSelectedPurchaseBean; set by a long tap or
     * by setSelectedPosition.
     */
    private int _position = 0;
    /**
     * Balance last read by updateBet, compared there against the stake total.
     */
    private long _balance = 0;

    public
    BetStateAnalyzerMoney(
            BettingActivity activity,
            RateAnalyzerFactory rateAnalyzerFactory,
            BetStateFactory betStateFactory)
    {
        super(activity);

        _rateAnalyzerFactory = rateAnalyzerFactory;
        _betStateFactory     = betStateFactory;

        // The adapter starts with an empty list; setBuyList adds rows to it.
        _purchaseListAdaptor = new PurchaseListAdaptor(activity, new ArrayList<IBean>());

        _listView = (ListView) activity.findViewById(R.id.listView);
        _listView.setAdapter(_purchaseListAdaptor);

        // 通常クリックで選択実行
        _listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            ListView listView = (ListView) parent;

                            // 選択されている行の行データ
                            PurchaseBean bean = (PurchaseBean) listView.getItemAtPosition(position);

                            // nullの場合は選択しない
                            if(false == bean._isNull) {

                                // 選択されていない場合は選択にする
                                if (false == bean._selected) {
                                    // Only rows without _isNull reach here; each tap flips
                                    // _selected.
                                    bean._selected = true;
                                }
                                else{
                                    bean._selected = false;
                                }

                                // 行の色を更新
                                View clickView = listView.getChildAt(position - listView.getFirstVisiblePosition());
                                // getChildAt counts only the rows currently on screen, so the
                                // adapter position is shifted by the first visible position;
                                // position 12 with row 10 at the top is child 2.
                                _purchaseListAdaptor.setRowColor(clickView, position, bean);
                            }
                    }
                }
        );

        // 長押しクリックで編集ダイアログ
        _listView.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        ListView listView = (ListView) parent;

                        // 選択されている行の行データ
                        PurchaseBean bean = (PurchaseBean) listView.getItemAtPosition(position);

                        // nullの場合は選択しない
                        if(false == bean._isNull) {
                            // The long tap records the row so getSelectedPurchaseBean and
                            // delSelectedPurchaseBean act on it, then asks the activity for dialog
                            // 42.
                            if(0 != _purchaseListAdaptor.getCount()) {
                                _position = position;

                                activity.showDialog(42);
                            }
                        }

                        // Returning true consumes the long tap, so no normal click follows it.
                        return true;
                    }
                }
        );
    }

    // ゲッター
    public PurchaseListAdaptor get_purchaseListAdaptor()
    {
        return _purchaseListAdaptor;
    }
    public ListView            get_listView()
    {
        return _listView;
    }

    // 現在選択されているポジションをセットする
    public void
    setSelectedPosition(int position)
    {
        _position = position;
    }

    // 現在選択されている購入情報を取得
    public PurchaseBean
    getSelectedPurchaseBean()
    {
        // Returns the row at _position, which must be a valid index for the current list.
        return (PurchaseBean)_purchaseListAdaptor.getItem(_position);
    }

    public void
    delSelectedPurchaseBean()
    {
        _purchaseListAdaptor.remove(_purchaseListAdaptor.getItem(_position));
    }

    public void
    delAllPurchaseBean()
    {
        // Clears every row; unlike removeRowAll it does not call updateBet, so totals and buttons
        // stay as they were until the next update.
        _purchaseListAdaptor.clear();
    }

    // 賭け金一覧を取得する
    public ArrayList<Long>
    getMoneyList()
    {
        ArrayList<Long> listMoney = new ArrayList<Long>();

        for(int i = 0; i < _purchaseListAdaptor.getCount(); ++i){
            PurchaseBean bean = (PurchaseBean)_purchaseListAdaptor.getItem(i);
            // Unlike getMoneyAmount, an empty or non-numeric _money makes Long.parseLong throw
            // here instead of being skipped.
            listMoney.add(Long.parseLong(bean._money));
        }

        return listMoney;
    }

    // マイナス期待値を含むリストか？
    public boolean
    containMinusExpect()
    {
        ArrayList<Double> listMoney = new ArrayList<Double>();

        // Returns true at the first row with a negative _expect; if any row before it fails to
        // parse, the exception ends the scan with false.
        try {
            for(int i = 0; i < _purchaseListAdaptor.getCount(); ++i){
                PurchaseBean bean = (PurchaseBean)_purchaseListAdaptor.getItem(i);
                if(0 > Long.parseLong(bean._expect)){
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    // 購入ナンバー一覧を取得する
    public ArrayList<ArrayList<Integer>>
    getNumList()
    {
        ArrayList<ArrayList<Integer>> listNum = new ArrayList<ArrayList<Integer>>();

        for(int i = 0; i < _purchaseListAdaptor.getCount(); ++i){
            PurchaseBean bean = (PurchaseBean)_purchaseListAdaptor.getItem(i);

            ArrayList<Integer> listArray = new ArrayList<Integer>();

            // _buyNum holds dash-separated numbers, so "1-2-3" becomes [1, 2, 3].
            String[] token = bean._buyNum.split("-");
            for(int k = 0; k < token.length; ++k){
                listArray.add(Integer.parseInt(token[k]));
            }
            listNum.add(listArray);
        }
        return listNum;
    }

    // 式別一覧を取得する
    public ArrayList<Integer>
    getWayList()
    {
        ArrayList<Integer> listWay = new ArrayList<Integer>();

        for(int i = 0; i < _purchaseListAdaptor.getCount(); ++i){
            PurchaseBean bean = (PurchaseBean)_purchaseListAdaptor.getItem(i);
            listWay.add(bean._way);
        }
        return listWay;
    }

    // メモリスト
    public ArrayList<String>
    getMemoList()
    {
        ArrayList<String> listMemo = new ArrayList<String>();

        for(int i = 0; i < _purchaseListAdaptor.getCount(); ++i){
            PurchaseBean bean = (PurchaseBean)_purchaseListAdaptor.getItem(i);
            listMemo.add(bean._mark);
        }
        return listMemo;
    }

    /**
     * セットする式別の一覧を取得する
     * @return 式別一覧
     */
    public ArrayList<Integer>
    getSetWayList()
    {
        ArrayList<Integer> listWay = new ArrayList<Integer>();

        for(int i = 0; i < _purchaseListAdaptor.getCount(); ++i){
            PurchaseBean bean = (PurchaseBean)_purchaseListAdaptor.getItem(i);

            // Keeps each bet type once in first-seen order; rows with types 3, 1, 3 give [3, 1].
            if(listWay.contains(bean._way)) continue;
            listWay.add(bean._way);
        }
        return listWay;
    }


    // 購入一覧の賭け金の合計値を取得
    public long
    getMoneyAmount()
    {
        long sum = 0;

        for(int i = 0; i < _purchaseListAdaptor.getCount(); ++i){
            PurchaseBean bean = (PurchaseBean)_purchaseListAdaptor.getItem(i);
            // Empty or non-numeric amounts are skipped, so the sum covers only parsable stakes.
            if(false == bean._money.isEmpty()) {
                try{
                    sum += Long.parseLong(bean._money);
                }catch (Exception e){
                    continue;
                }
            }
        }
        return sum;
    }



    // 状態を更新
    public void
    updateBet()
    {
        updateBet(false);
    }
    /**
     * isCountBalance forces a fresh balance read; the no-argument form reuses the cached balance
     * after the first call.
     */
    public void
    updateBet(boolean isCountBalance)
    {
        // 既存リストがあれば有効にしなければならない
        if(getWayList().isEmpty()){
            // The list tools are enabled exactly when the list has at least one row.
            setDisable(R.id.button_auto_set);
            setDisable(R.id.button_clear_list);
            setDisable(R.id.button_select_edit);
            setDisable(R.id.button_select_all);
        }
        else{
            setEnterableWhite(R.id.button_auto_set);
            setEnterableWhite(R.id.button_clear_list);
            setEnterableWhite(R.id.button_select_edit);
            setEnterableWhite(R.id.button_select_all);
        }

        // 有効無効フラグ
        boolean isEnable = true;
        // The buy button is allowed only if the list is non-empty, every stake is non-empty,
        // parsable and above zero, and the total does not exceed the balance.
        if(0 == _purchaseListAdaptor.getCount()) isEnable = false;

        long sum = 0;
        // 賭け金の合計表示
        for(int i = 0; i < _purchaseListAdaptor.getCount(); ++i){
            PurchaseBean bean = (PurchaseBean)_purchaseListAdaptor.getItem(i);

            try {
                if(false == bean._money.isEmpty()) {
                    long money = Long.parseLong(bean._money);

                    // 0円以下なら無効
                    if(0 >= money) isEnable = false;

                    sum += money;
                }
                else{
                    isEnable = false;
                }
            }catch(Exception e){
                isEnable = false;

                continue;
            }
        }
        // The total is grouped by the default locale's number format before the yen suffix is
        // added.
        TextView moneyAmountTxt = getTextView(R.id.money_amount);
        // NumberFormatでセパレータを入れる.
        String sumStr = NumberFormat.getNumberInstance().format(sum);
        // 画面に出力する.
        moneyAmountTxt.setText(sumStr + "円");

        // 残高を取得
        if(null == _balanceDao || isCountBalance) {
            // The DAO is created on first use and replaced, with the balance re-read, on each
            // updateBet(true).
            _balanceDao = new BalanceDao(_activity);
            _balance = _balanceDao.getCurrentBalance();
        }
        // 残高より掛け金値が大きい場合はだめ
        if(_balance < sum){
            // A total above the balance turns the amount red and blocks buying; otherwise the
            // colour goes back to black.
            this.getTextView(R.id.money_amount).setTextColor(Color.RED);
            isEnable = false;
        }else{
            this.getTextView(R.id.money_amount).setTextColor(Color.BLACK);
        }

        // 賭け金の合計出て、オッズとオッズから期待値を算出
        for(int i = 0; i < _purchaseListAdaptor.getCount(); ++i){
            PurchaseBean bean = (PurchaseBean)_purchaseListAdaptor.getItem(i);
            try {
                if(false == bean._money.isEmpty()) {
                    long money = Long.parseLong(bean._money);
                    // Odds are looked up by the row's own bet type, shifted down by one before
                    // getWayId, with dashes stripped from the bet string, so "1-2-3" is queried as
                    // "123".
                    bean._ozzu = getOzzu(translateBuyNumTxt(bean._buyNum), (bean._way - 1));
                    long expeValue = 0;
                    try {
                        // 配当範囲の値になっている場合は-の前の値を使う
                        if(bean._ozzu.contains("-")) {
                            // A range keeps only the part before the dash, so "1.5-2.0" becomes
                            // "1.5".
                            String[] val = bean._ozzu.split("-");
                            bean._ozzu = val[0];
                        }

                        long denominator = 1;
                        String numerator = bean._ozzu;
                        // 配当の小数値があれば抜いて割り算の値を調節
                        if(bean._ozzu.contains(".")){
                            // Odds with a decimal point are scaled to an integer and divided back
                            // by 10: stake 300 at "12.3" gives 300 * 123 / 10 = 3690. Any parse
                            // failure leaves expeValue at 0.
                            numerator = bean._ozzu.replace(".", "");
                            // 1桁分大きい値に割らせる為
                            denominator = 10;
                        }
                        expeValue = (((money * Integer.parseInt(numerator)) / denominator));
                    }catch (Exception e){}

                    // The stored expected value is this row's payout minus the total stake of the
                    // whole list, so with a 1000 total the row above gets 2690; rows with an empty
                    // stake keep their old _expect.
                    bean._expect = String.valueOf(expeValue - sum);
                }
            }catch(Exception e){
                continue;
            }
        }

        // 変更通知
        synchronized (_purchaseListAdaptor) {
            // Refreshes the list so the new odds and expected values appear; the adapter also
            // serves as the lock for this call.
            _purchaseListAdaptor.notifyDataSetChanged();
        }

        // 購入ボタンの有効無効
        if(true == isEnable){
            setEnterableGreen(R.id.button_go_buy);
        }
        else{
            setDisable(R.id.button_go_buy);
        }

        TextView betNumTxt = this.getTextView(R.id.bet_num);
        betNumTxt.setText(String.valueOf(_purchaseListAdaptor.getCount()));
    }

    /**
     * 買い目を購入用の形式に変換する
     */
    private String
    makeBuyNumTxt(String betNum)
    {
        // 1文字おきに-を挿入
        StringBuilder makeBuyNum  = new StringBuilder(betNum);
        int           countAdpter = 0;
        // Inserts a dash between each pair of characters; countAdpter counts the dashes already
        // inserted to offset the index, so "123" becomes "1-23" and then "1-2-3".
        for(int i = 1; i < betNum.length(); ++i){
            makeBuyNum.insert(i + countAdpter, "-");
            ++countAdpter;
        }

        return makeBuyNum.toString();
    }

    /**
     * 買い目から-を取り除く
     */
    private String
    translateBuyNumTxt(String betNum)
    {
        return betNum.replace("-", "");
    }


    private String
    getOzzu(String buyNum)
    {
        // Uses the currently active bet type button; any exception yields an empty string.
        String ozzu = "";
        try {
            ozzu = _rateAnalyzerFactory.getAnalyzer(
                    AirboatUtil.getRateAnalyzerType(
                            _betStateFactory.getAnalyzer().getWayActiveBtnId()
                    )
            ).getRate(buyNum);
        }catch (Exception e){

        }

        return ozzu;
    }

    private String
    getOzzu(String buyNum, int way)
    {
        // Same lookup as above, but for a given way index passed to getWayId instead of the active
        // button.
        String ozzu = "";
        try {
            ozzu = _rateAnalyzerFactory.getAnalyzer(
                    AirboatUtil.getRateAnalyzerType(
                            _betStateFactory.getAnalyzer().getWayId(way)
                    )
            ).getRate(buyNum);
        }catch (Exception e){

        }

        return ozzu;
    }

    private double
    getOzzuDouble(String buyNum)
    {
        // Returns 0 on any exception, in which case setBuyList stores an expected value of 0.
        double ozzuDbl = 0;
        try {
            ozzuDbl = _rateAnalyzerFactory.getAnalyzer(
                    AirboatUtil.getRateAnalyzerType(
                            _betStateFactory.getAnalyzer().getWayActiveBtnId()
                    )
            ).getRateDbl(buyNum);
        }catch (Exception e){

        }

        return ozzuDbl;
    }

    private String
    getOzzuPopularity(String buyNum)
    {
        // Popularity as text, or an empty string on any exception.
        String ozzuPop = "";
        try {
            ozzuPop = String.valueOf(_rateAnalyzerFactory.getAnalyzer(
                    AirboatUtil.getRateAnalyzerType(
                            _betStateFactory.getAnalyzer().getWayActiveBtnId()
                    )
            ).getPopularity(buyNum));
        }catch (Exception e){

        }

        return ozzuPop;
    }

    /**
     * 購入一覧を開放して状態更新
     */
    public void
    removeRowAll()
    {
        _purchaseListAdaptor.clear();
        updateBet();
    }


    /**
     * 買い目一覧を購入一覧に追加する
     * @param buyNumList 買い目一覧
     */
    public boolean
    setBuyList(
            ArrayList<String> buyNumList
    )
    {
        if(null == buyNumList) return false;

        // Reads the per-bet stake from money_all in units of 100, so an entry of 3 gives 300, and
        // the mark from the spinner; a non-numeric entry or any failure here returns false and
        // adds no rows.
        EditText money_all = (EditText)_activity.findViewById(R.id.money_all);

        int     moneyAll = 0;
        String  markTxt;

        try {
            moneyAll = (Integer.parseInt(money_all.getText().toString())) * 100;
            Spinner mark = (Spinner) _activity.findViewById(R.id.mark);
            markTxt = AppUtility.getMark(mark.getSelectedItemPosition());
        }catch (Exception e){
            return false;
        }

        return setBuyList(buyNumList, moneyAll, markTxt);
    }

    public boolean
    setBuyList(
            ArrayList<String> buyNumList,
            int               moneyAll,
            String            markTxt
    ){
        if(null == buyNumList) return false;

        for(int i = 0; i < buyNumList.size(); ++i){

            PurchaseBean bean = new PurchaseBean();

            // Every row from one call gets the same bet type, stake and mark; the type comes from
            // the active analyzer's type text, not from the bet string.
            bean._way    = AppUtility.getWayOnNum
                    (_betStateFactory.getAnalyzer().getWayTxt());
            bean._buyNum = this.makeBuyNumTxt( buyNumList.get(i) );
            bean._ozzu   = this.getOzzu      ( buyNumList.get(i) );
            bean._popur  = this.getOzzuPopularity( buyNumList.get(i) );
            // This first expected value is stake times odds with nothing subtracted; when
            // updateBet runs it overwrites the value for rows that have a stake.
            bean._expect = String.valueOf((long)(moneyAll * this.getOzzuDouble( buyNumList.get(i) )));
            bean._money  = String.valueOf(moneyAll);
            bean._mark   = markTxt;
            // A random UUID gives each row its own id even when bet strings repeat.
            bean._tmpId  = UUID.randomUUID().toString();

            _purchaseListAdaptor.add(bean);
        }

        return true;
    }


    public void
    sortByExpect(boolean isAscending)
    {
        // Each sort method creates a new Sorter and hands it the adapter itself.
        Sorter makeSort = new Sorter();
        makeSort.sortByExpect(_purchaseListAdaptor, isAscending);
    }
    public void
    sortByMoney(boolean isAscending)
    {
        Sorter makeSort = new Sorter();
        makeSort.sortByMoney(_purchaseListAdaptor, isAscending);
    }
    public void
    sortByType(boolean isAscending)
    {
        Sorter makeSort = new Sorter();
        makeSort.sortByType(_purchaseListAdaptor, isAscending);
    }
    public void
    sortByOzzu(boolean isAscending)
    {
        Sorter makeSort = new Sorter();
        makeSort.sortByOzzu(_purchaseListAdaptor, isAscending);
    }
    public void
    sortByPop(boolean isAscending)
    {
        Sorter makeSort = new Sorter();
        makeSort.sortByPop(_purchaseListAdaptor, isAscending);
    }
    public void
    sortByMark(boolean isAscending)
    {
        Sorter makeSort = new Sorter();
        makeSort.sortByMark(_purchaseListAdaptor, isAscending);
    }
    public void
    sortByBuyNum(boolean isAscending)
    {
        Sorter makeSort = new Sorter();
        makeSort.sortByBuyNum(_purchaseListAdaptor, isAscending);
    }
}
