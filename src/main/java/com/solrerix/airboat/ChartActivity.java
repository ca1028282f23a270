/*
 * Shows a line chart of money over time, plus summary figures, for a set of chart beans handed
 * over in the launching intent. onCreate reads the beans, the filter selections and the totals
 * from intent extras into fields, writes the figures into whichever summary TextViews the subclass
 * layout (_viewId) contains, and derives the start, peak and low balances. updateMain then feeds
 * the beans to ChartView in reverse order. setTitleText, getMarkFilter and getMarkText turn the
 * checked mark flags and the tag names into display text. Back presses go through showAd, which
 * returns to the previous screen either at once or after an interstitial ad ends.
 */
package com.solrerix.airboat;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.solrerix.airboat.Beans.IChartBean;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.ChartView;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ChartActivity extends ActivityBase {
    protected int _year = 0;
    protected int _monthOfYear = 0;
    protected int _dayOfMonth = 0;
    /**
     * Layout id passed to setContentView in onCreate; this class never assigns it, so a subclass
     * must set it before calling onCreate.
     */
    protected int _viewId = 0;
    protected int _place = 0;
    protected int _position = 0;
    protected long _totalwon = 0L;
    protected long _howmuch = 0L;
    protected long _difference = 0L;
    protected long _baseMoney = 0L;
    protected long _wonSum = 0;
    protected ArrayList<IChartBean> _beanData;
    protected String[] _tagItems;
    /**
     * Flags indexed like the R.array.mark_memo strings in _markTexts; true means that mark is part
     * of the filter.
     */
    boolean[] _checkedItems;
    ChartView _chartView;
    protected int _date = 0;
    protected String _title = "";
    private InterstitialAd mInterstitialAd = null;
    private String TAG = "ChartActivity";
    /**
     * Highest and lowest running balance found in onCreate, both starting from the computed start
     * money.
     */
    protected long _maxMoney = 0;
    protected long _minMoney = 0;
    String[] _markTexts;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The chart screen has no update or site actions, and MENU_TO_SITE is the web icon of the
        // base menu.
        menu.removeItem(R.id.menu_update);
        menu.removeItem(R.id.menu_site);
        menu.removeItem(MENU_TO_SITE);
        initProgressBar();
        return true;
    }

    protected void setTitleText(String titleExtra) {
        TextView title = (TextView) findViewById(R.id.inquery_title);
        String buf = "";
        // A positive place id adds the venue name, joined to titleExtra with a colon when
        // titleExtra is non-empty; otherwise only titleExtra is shown.
        if (_place > 0) {
            if (!titleExtra.isEmpty()) {
                buf = titleExtra + ":" + AppUtility.getPlace(_place);
            } else {
                buf = AppUtility.getPlace(_place);
            }
        } else {
            buf = titleExtra;
        }
        String[] markfilter = getMarkFilter();
        if (markfilter != null && markfilter.length != 0) {
            String markexp = " マーク:";
            for (int i = 0; i < markfilter.length; i++) {
                markexp += markfilter[i];
                // i is advanced to test whether another item follows and then restored, so commas
                // go only between items: ["A","B"] gives " マーク:A,B".
                i++;
                if (i != markfilter.length)
                    markexp += ",";
                i--;
            }
            buf += markexp;
        }
        // Tag names come straight from the intent, with no lookup.
        String[] tagFilter = _tagItems;
        if (tagFilter != null && tagFilter.length != 0) {
            String tagexp = " タグ:";
            for (int i = 0; i < tagFilter.length; i++) {
                tagexp += tagFilter[i];
                i++;
                if (i != tagFilter.length)
                    tagexp += ",";
                i--;
            }
            buf += tagexp;
        }

        title.setText(buf);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_viewId);
        final Resources res = getResources();

        _markTexts = res.getStringArray(R.array.mark_memo);

        // Extras are cast without checks; missing entries come back as null or 0.
        _checkedItems = (boolean[]) getIntent().getSerializableExtra("checkedItems");
        _tagItems = (String[]) getIntent().getSerializableExtra("tagItems");
        _beanData = (ArrayList<IChartBean>) getIntent().getSerializableExtra("item");
        _year = getIntent().getIntExtra("year", 0);
        _monthOfYear = getIntent().getIntExtra("monthOfYear", 0);
        _dayOfMonth = getIntent().getIntExtra("dayOfMonth", 0);
        _place = getIntent().getIntExtra("place", 0);
        _totalwon = getIntent().getLongExtra("totalwon", 0L);
        _howmuch = getIntent().getLongExtra("howmuch", 0L);
        _difference = getIntent().getLongExtra("difference", 0L);
        _baseMoney = getIntent().getLongExtra("baseMoney", 0L);
        _title = getIntent().getStringExtra("title");
        _wonSum = getIntent().getLongExtra("wonSum", 0);
        _date = getIntent().getIntExtra("date", 0);
        final TextView howmuchText = findViewById(R.id.howmuch);
        // Each summary view is optional because layouts differ between subclasses; when the lookup
        // returns null, that figure is skipped.
        if (null != howmuchText) {
            howmuchText.setText(NumberFormat.getNumberInstance().format(_howmuch) + "円");
        }
        final TextView totalwonText = findViewById(R.id.totalwon);
        if (null != totalwonText) {
            totalwonText.setText(NumberFormat.getNumberInstance().format(_totalwon) + "円");
        }
        final TextView differenceText = findViewById(R.id.difference);
        if (null != differenceText) {
            differenceText.setText(NumberFormat.getNumberInstance().format(_difference) + "円");
        }
        final TextView wonSumText = findViewById(R.id.wonSum);
        if (null != wonSumText) {
            wonSumText.setText(NumberFormat.getNumberInstance().format(_wonSum) + "%");
        }
        long startMoney = 0L;
        final TextView startMoneyText = findViewById(R.id.start_money);
        if (null != startMoneyText) {
            // When there are beans, the start balance is the final balance minus the net change:
            // base 12000 with difference 2000 gives 10000; with no beans it stays 0.
            if (_beanData.size() != 0) {
                startMoney = _baseMoney - _difference;
            }
            startMoneyText.setText(NumberFormat.getNumberInstance().format(startMoney) + "円");
        }
        _maxMoney = startMoney;
        _minMoney = startMoney;
        long currentMoney = startMoney;
        // Beans are walked in list order, adding each getY (cast to int) to a running balance:
        // starting at 10000 with Y values +500 and -1200 gives 10500, then 9300, so the max is
        // 10500 and the min is 9300.
        for (int i = 0; i < _beanData.size(); i++) {
            currentMoney += (int) _beanData.get(i).getY();
            if (_maxMoney < currentMoney)
                _maxMoney = currentMoney;
            if (currentMoney < _minMoney)
                _minMoney = currentMoney;
        }
        final TextView endMoneyText = findViewById(R.id.end_money);
        if (null != endMoneyText) {
            endMoneyText.setText(NumberFormat.getNumberInstance().format(_baseMoney) + "円");
        }
        long start_end_percent = 0L;
        final TextView start_end_percentText = findViewById(R.id.start_end_percent);
        if (null != start_end_percentText) {
            // The end balance as a whole percent of the start: 12000 over 10000 gives 120%; a zero
            // start shows 0% instead of dividing by zero.
            if (startMoney != 0)
                start_end_percent = (int) ((double) _baseMoney / startMoney * 100);
            else
                start_end_percent = 0;
            start_end_percentText.setText(Long.toString(start_end_percent) + "%");
        }
    }

    /**
     * True only when at least one flag is set; a null array or all-false flags mean there is no
     * mark filter.
     */
    protected boolean isMarkFilterExist() {
        if (_checkedItems == null)
            return false;

        for (int i = 0; i < _checkedItems.length; i++) {
            if (_checkedItems[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps each set flag to the mark text at the same index, in index order; returns null when no
     * flag is set, so callers test for null rather than for an empty array.
     */
    protected String[] getMarkFilter() {
        if (isMarkFilterExist() == false) {
            return null;
        }
        ArrayList<String> memos = new ArrayList<>();
        for (int i = 0; i < _checkedItems.length; i++) {
            if (_checkedItems[i] == true) {
                memos.add(_markTexts[i]);
            }
        }
        String[] temp = new String[memos.size()];
        memos.toArray(temp);

        return temp;
    }

    protected String getMarkText() {
        String[] texts = getMarkFilter();
        if (texts == null)
            return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < texts.length; i++) {
            // An empty mark text is shown as "空白" so it stays visible in the comma-separated list.
            if (texts[i].isEmpty())
                builder.append("空白");
            else {
                builder.append(texts[i]);
            }
            i++;
            if (i != texts.length)
                builder.append(",");
            i--;
        }

        return builder.toString();
    }

    //to override
    @Override
    protected void updateMain() {
        _chartView = new ChartView(this, true, _baseMoney);
        ArrayList<IChartBean> beans = new ArrayList<IChartBean>();
        // Inserting each bean at index 0 reverses the order, so [a, b, c] reaches the chart as [c,
        // b, a].
        for (int i = 0; i < _beanData.size(); i++) {
            beans.add(0, _beanData.get(i));
        }
        _chartView.initialize((LineChart) findViewById(R.id.lineChartExample), "", beans);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and handled by showAd, which calls onBackPressed itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAd();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showAd() {
        // Without a loaded ad, the activity goes back at once.
        if (mInterstitialAd == null) {
            _this.onBackPressed();
            return;
        }
        // Both the dismissed path and the failed path end in onBackPressed, so the user still
        // leaves once the ad is gone.
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.d("TAG", "The ad was dismissed.");
                _this.onBackPressed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d("TAG", "The ad failed to show.");
                _this.onBackPressed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mInterstitialAd = null;
                Log.d("TAG", "The ad was shown.");
            }
        });
        mInterstitialAd.show(ChartActivity.this);
    }

}
