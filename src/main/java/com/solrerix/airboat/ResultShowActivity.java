/*
 * Shows one stored purchase of bets on a race: its bet rows, the race result or the pre-race racer
 * table, payout figures, a memo and tags, with actions to edit or delete rows and to open related
 * web pages. onCreate builds every link from the MainBean passed in the intent and queues the
 * forecast and result links with addlink. update() loads the stored rows off the UI thread and
 * then calls the base update. The overridden updateMain receives each link with its JSON and feeds
 * ForcastAnalyzer, ResultAnalyzer or the rate analyzers, redrawing through updateUI or updateList,
 * so the screen fills in as responses arrive in either order. Before a race is counted
 * (COUNT_NONE), each row's _got holds an expected value computed from current rates rather than a
 * payout.
 */
package com.solrerix.airboat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solrerix.airboat.Beans.IBean;
import com.solrerix.airboat.Beans.MainBean;
import com.solrerix.airboat.Beans.ResultBean;
import com.solrerix.airboat.Beans.ResultListAdaptor;
import com.solrerix.airboat.Beans.TagBean;
import com.solrerix.airboat.Beans.TagListAdaptor;
import com.solrerix.airboat.DB.BalanceDao;
import com.solrerix.airboat.DB.BalanceRelationDao;
import com.solrerix.airboat.DB.PurchaseDao;
import com.solrerix.airboat.DB.PurchaseDetailDao;
import com.solrerix.airboat.DB.PurchaseResultFasade;
import com.solrerix.airboat.DB.RaceInfoDao;
import com.solrerix.airboat.Utility.AirboatUtil;
import com.solrerix.airboat.Utility.IdTable;
import com.solrerix.boatanalyzer.ForcastAnalyzer;
import com.solrerix.boatanalyzer.RateAnalyzerFactory;
import com.solrerix.boatanalyzer.ResultAnalyzer;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.EasyAsyncTask;
import com.solrerix.utility.RacerData;
import com.solrerix.utility.Sorter;
import com.solrerix.utility.StringTable;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class ResultShowActivity extends ActivityNetworkBase {
    /**
     * The purchase being shown, read from the "item" intent extra in onCreate; nearly every method
     * reads it, and deletePurchase and the tag dialog change its _money, _won and _memo2 in place.
     */
    private MainBean _mainBeanitem = null;
    /**
     * Adapter over the rows of _resultBeans; it stays null until updateList runs, and the sort
     * headers and deletePurchase work on it.
     */
    private ResultListAdaptor _retListAdaptor = null;
    private ResultAnalyzer _resultAnalyzer = null;
    private ForcastAnalyzer _forcastAnalyzer = null;
    /**
     * Stays null until an interstitial finishes loading, and is set back to null once it has been
     * shown, so showAd falls through to a plain back navigation after that.
     */
    private InterstitialAd mInterstitialAd = null;
    private String TAG = "ResultShowActivity";
    /**
     * Last sort applied, shared by every column header: a header sorts one way and stores its Asc
     * state, and a second click on the same header sorts the other way and stores Dsc.
     */
    private Sorter.eSort _sort = Sorter.eSort.none;
    /**
     * Analyzers are initialised through this factory in updateMain and read through it in getOzzu
     * and addOzzuLink, so rates fetched for one link become available to the expected-value
     * calculation.
     */
    private RateAnalyzerFactory _rateAnalyzerFactory = new RateAnalyzerFactory();
    /**
     * Rate JSON links, one per group of bet ways, built in onCreate; updateMain tells which
     * analyzer a response belongs to by checking whether the incoming link contains one of them.
     */
    String _santanOzzulink;
    String _sanpukuOzzulink;
    String _nitanpukuOzzulink;
    String _kakurenOzzulink;
    String _tanpukuOzzulink;
    String _resultLink;
    /**
     * Row picked in the list; the purchase edit dialog, deletePurchase and updatePurchase all act
     * on it.
     */
    private ResultBean _resultBean;
    /**
     * Option menu item ids; MENU_SNS is the parent of a submenu that holds the YouTube, Twitter
     * and Instagram items.
     */
    private final int MENU_REPLAY = 900;
    private final int MENU_REPLAY2 = 901;
    private final int MENU_TENJI = 902;
    private final int MENU_LIVE = 903;
    private final int MENU_LAST_PAGE = 400;
    private final int MENU_PLACE_HP = 500;
    private final int MENU_TWITTER = 600;
    private final int MENU_SHARE = 700;
    private final int MENU_SNS = 18000;
    private final int MENU_YOUTUBE = 19000;
    private final int MENU_TWITTER_OFFICIAL = 20000;
    private final int MENU_INSTAGRAM = 21000;
    /**
     * Memo loaded in the background part of update() and copied into the memo field in onSuccess.
     */
    String _memo = "";
    /** Set once the stored memo has been put into the memo field. */
    boolean _memoShown = false;
    /**
     * Persists across openings of the tag dialog; makeTagBeans only appends names not yet present,
     * so check marks set earlier are kept.
     */
    private ArrayList<TagBean> _tagBeans = new ArrayList<>();
    TagListAdaptor _tagListAdaptor;
    ArrayList<ResultBean> _resultBeans;
    /**
     * Parallel to _markTexts: a true at index i means the mark text at index i is part of the list
     * filter.
     */
    boolean[] _checkedItems;
    String[] _markTexts;

    /**
     * オプションメニュー作成
     *
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Runs after onCreate, which is why _mainBeanitem and _hpLink9 are already set when they
        // are read below.
        menu.add(0,MENU_PLACE_HP,0,"場HP");

        menu.add(0,MENU_TWITTER,0,"Twitter予想");
        menu.add(0,MENU_TENJI,0,"展示リプレイ");
        menu.add(0,MENU_REPLAY2,0,"レースリプレイ");
        // The live item is offered only for a race dated today or later.
        if(AppUtility.IsTodayOrFuture(_mainBeanitem._date)) {
            menu.add(0, MENU_LIVE, 0, "レースライブ");
        }
        menu.addSubMenu(0, MENU_SNS, 0, "公式SNS");
        SubMenu subMenu = menu.findItem(MENU_SNS).getSubMenu();
        subMenu.add(0, MENU_YOUTUBE, 0, "公式Youtube");
        subMenu.add(0, MENU_TWITTER_OFFICIAL, 0, "公式Twitter");
        // The Instagram entry is added only when a link exists for this place.
        if(!_hpLink9.isEmpty()) {
            subMenu.add(0, MENU_INSTAGRAM, 0, "公式Instagram");
        }
        menu.add(0,MENU_LAST_PAGE,0,"最後のページを開く");
        // Share, replay and browser icons always appear in the action bar; the other items go to
        // the overflow menu.
        MenuItem item = menu.add(0, MENU_SHARE,1,"");
        item.setIcon(R.drawable.ic_baseline_ios_share_24);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        item = menu.add(0,MENU_REPLAY,2,"");
        item.setIcon(R.drawable.ic_baseline_live_tv_24);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // browser
        item = menu.add(0,MENU_TO_SITE,5,"");
        item.setIcon(R.drawable.ic_baseline_web_24);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        initProgressBar();
        return true;
    }
    /**
     * オプションメニューアイテムを選択時に呼ばれます。
     *
     * @param item
     *            押下されたアイテム
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case MENU_REPLAY:
                // Before the race is counted and unless the show state is LATER, the replay icon
                // opens the live link (_hpLink6); otherwise it opens the race replay (_hpLink4).
                if(_mainBeanitem._counted==StringTable.COUNT_NONE && _mainBeanitem._showState != StringTable.SHOW_STATE_LATER) {
                    WebViewActivity.setLink(_hpLink6);
                }else {
                    WebViewActivity.setLink(_hpLink4);
                }
                toHp();
                return true;
            case MENU_REPLAY2:
                _webViewTitle = "レースリプレイ";
                WebViewActivity.setLink(_hpLink4);
                toHp();
                return true;
            case MENU_TENJI:
                WebViewActivity.setLink(_hpLink5);
                _webViewTitle = "展示リプレイ";
                toHp();
                return true;
            case MENU_LIVE:
                _webViewTitle = "レースライブ";
                WebViewActivity.setLink(_hpLink6);
                // Late at night the live stream may be off air, so a notice is shown first and
                // toHp runs only when OK is pressed.
                if(AppUtility.IsMidnight()){
                    new AlertDialog.Builder(this)
                            .setTitle("レースライブ視聴確認")
                            .setMessage(
                                    "レースライブは時間外の可能性があります。")
                            .setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            toHp();
                                        }
                                    }
                            )
                            .show();
                }else {
                    toHp();
                }

                return true;

            case MENU_LAST_PAGE:
                // Only raises the flag; the link set by an earlier choice is left as it is.
                _openLastPage = true;
                toHp();
                return true;

            case MENU_PLACE_HP:
                WebViewActivity.setLink(_hpLink2);
                toHp();
                return true;
            case MENU_TWITTER:
                WebViewActivity.setLink(_hpLink3);
                toHp();
                return true;

            case MENU_TWITTER_OFFICIAL:
                WebViewActivity.setLink(_hpLink8);
                toHp();
                return true;

            case MENU_YOUTUBE:
                WebViewActivity.setLink(_hpLink7);
                toHp();
                return true;
            case MENU_INSTAGRAM:
                WebViewActivity.setLink(_hpLink9);
                toHp();
                return true;

            case MENU_SHARE:
                share();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("結果");
        Intent intent = getIntent();
        // The extra must be a MainBean; every later step of onCreate dereferences it.
        _mainBeanitem = (MainBean)intent.getSerializableExtra("item");
        _markTexts = getResources().getStringArray(R.array.mark_memo);
        // May be null when no mark filter was passed; isMarkFilterExist treats that as "no
        // filter".
        _checkedItems = (boolean[])intent.getSerializableExtra("checkedItems");

        setContentView(R.layout.result_show);

        // The interstitial is requested in advance so showAd can play it when the user backs out.
        if(AppUtility.isNendAdAvailable())
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this,getString(R.string.admobInterstitialAd), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                    Log.i(TAG, "onAdLoaded");
                }
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(TAG, loadAdError.getMessage());
                    mInterstitialAd = null;
                }
            });
        }

        // An empty _jid is filled from the place name, because every link below needs it as a
        // number.
        if(_mainBeanitem._jid.isEmpty()) {
            _mainBeanitem._jid = AppUtility.getPlaceIdStr(_mainBeanitem._place);
        }
        // Integer.parseInt(_jid) is used in most links here, so a non-numeric _jid throws
        // NumberFormatException and onCreate fails.
        _forcastLink = String.format(StringTable.MBRACE_COMPUTER_FORCAST_URL, _mainBeanitem._date,  Integer.parseInt(_mainBeanitem._jid), _mainBeanitem._round);
        _resultLink = String.format(StringTable.MBRACE_URL_RACE_RSLT, String.valueOf(_mainBeanitem._date), Integer.parseInt(_mainBeanitem._jid), _mainBeanitem._round);
        // The forecast and result links are queued first; rate links are added later by
        // addOzzuLink only for uncounted purchases.
        addlink(_forcastLink);
        addlink(_resultLink);

        // hplink
        if(_mainBeanitem._showState == StringTable.SHOW_STATE_LATER) {
            _hpLink = String.format(StringTable.BOAT_RACE_URL_RACE_HP, _mainBeanitem._round, _mainBeanitem._jid,  _mainBeanitem._date);
        }else {
            _hpLink = String.format(StringTable.BOAT_RACE_URL_RACE_RSLT, _mainBeanitem._round, Integer.parseInt(_mainBeanitem._jid), _mainBeanitem._date);
        }
        _hpLink2 = AppUtility.getPlaceLink(AppUtility.getPlaceId(_mainBeanitem._place));
        _hpLink3 = AppUtility.getTwitterLink(_mainBeanitem._place, String.valueOf(_mainBeanitem._date), _mainBeanitem._round);
        _hpLink4 = String.format(StringTable.MOVIE_REPLAY_URL, Integer.parseInt(_mainBeanitem._jid), _mainBeanitem._round, String.valueOf(_mainBeanitem._date));
        _hpLink5 = String.format(StringTable.MOVIE_TENJI_URL, Integer.parseInt(_mainBeanitem._jid), _mainBeanitem._round, String.valueOf(_mainBeanitem._date));
        _hpLink6 = AppUtility.getLiveVideoURL(Integer.parseInt(_mainBeanitem._jid));
        _hpLink7 = AppUtility.getYoutube(Integer.parseInt(_mainBeanitem._jid));
        _hpLink8 = AppUtility.getTwitterOfficial(Integer.parseInt(_mainBeanitem._jid));
        _hpLink9 = AppUtility.getInstagram(Integer.parseInt(_mainBeanitem._jid));

        _santanOzzulink = String.format(StringTable.MBRACE_OZZU_SANTAN_JSON_URL, String.valueOf(_mainBeanitem._date), Integer.parseInt(_mainBeanitem._jid), _mainBeanitem._round);
        _sanpukuOzzulink = String.format(StringTable.MBRACE_OZZU_SANPUKU_JSON_URL, String.valueOf(_mainBeanitem._date), Integer.parseInt(_mainBeanitem._jid), _mainBeanitem._round);
        _nitanpukuOzzulink = String.format(StringTable.MBRACE_OZZU_NITAN_NIPUKU_JSON_URL, String.valueOf(_mainBeanitem._date), Integer.parseInt(_mainBeanitem._jid), _mainBeanitem._round);
        _kakurenOzzulink = String.format(StringTable.MBRACE_OZZU_KAKUREN_JSON_URL, String.valueOf(_mainBeanitem._date), Integer.parseInt(_mainBeanitem._jid), _mainBeanitem._round);
        _tanpukuOzzulink = String.format(StringTable.MBRACE_OZZU_TAN_PUKU_JSON_URL, String.valueOf(_mainBeanitem._date), Integer.parseInt(_mainBeanitem._jid), _mainBeanitem._round);

        String monthDate = AppUtility.getMonthDateOfDate(String.valueOf(_mainBeanitem._date));

        // Extra text for sharing, for example the month-and-day string, then "|", the place name,
        // then "|5R" for round 5.
        _additionalShareText = monthDate + "|" + _mainBeanitem._place + "|" + _mainBeanitem._round + "R";

        TextView mark = (TextView) findViewById(R.id.text_date);
        if(mark != null)
        {
            // The filter label appears only when at least one mark is checked; see getMarkText.
            String markText = getMarkText();
            if(! markText.isEmpty())
                mark.setText(" フィルター:" + markText);
        }
        TextView tag = (TextView) findViewById(R.id.text_tag);
        // Tags are stored with square brackets around them, and the brackets are stripped only for
        // display.
        tag.setText(_mainBeanitem._memo2.replace("[", "").replace("]", ""));

        TextView rowbar = (TextView) findViewById(R.id.rowbar_type);
        // Each header follows the same toggle: the first click calls the sorter with false and
        // records Asc, the next click on the same header calls it with true and records Dsc, and
        // any other state starts over with false.
        rowbar.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                Sorter sorter = new Sorter();
                if (_sort == Sorter.eSort.typeAsc) {
                    sorter.sortByType(_retListAdaptor, true);
                    _sort = Sorter.eSort.typeDsc;
                } else {
                    sorter.sortByType(_retListAdaptor, false);
                    _sort = Sorter.eSort.typeAsc;
                }
            }

        });
        TextView rowbarNum = (TextView) findViewById(R.id.rowbar_buynum);
        rowbarNum.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                Sorter sorter = new Sorter();
                if (_sort == Sorter.eSort.numAsc) {
                    sorter.sortByBuyNum(_retListAdaptor, true);
                    _sort = Sorter.eSort.numDsc;
                } else {
                    sorter.sortByBuyNum(_retListAdaptor, false);
                    _sort = Sorter.eSort.numAsc;
                }
            }

        });
        TextView rowbarMoney = (TextView) findViewById(R.id.rowbar_buymoney);
        rowbarMoney.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                Sorter sorter = new Sorter();
                if (_sort == Sorter.eSort.moneyAsc) {
                    sorter.sortByMoney(_retListAdaptor, true);
                    _sort = Sorter.eSort.moneyDsc;
                } else {
                    sorter.sortByMoney(_retListAdaptor, false);
                    _sort = Sorter.eSort.moneyAsc;
                }
            }

        });
        TextView rowbMark = (TextView) findViewById(R.id.rowbar_mark);
        rowbMark.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                Sorter sorter = new Sorter();
                if (_sort == Sorter.eSort.markAsc) {
                    sorter.sortByMark(_retListAdaptor, true);
                    _sort = Sorter.eSort.markDsc;
                } else {
                    sorter.sortByMark(_retListAdaptor, false);
                    _sort = Sorter.eSort.markAsc;
                }
            }

        });
        TextView rowbarWonMoney = (TextView) findViewById(R.id.rowbar_wonmoney);
        rowbarWonMoney.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                Sorter sorter = new Sorter();
                if (_sort == Sorter.eSort.wonAsc) {
                    sorter.sortByWon(_retListAdaptor, true);
                    _sort = Sorter.eSort.wonDsc;
                } else {
                    sorter.sortByWon(_retListAdaptor, false);
                    _sort = Sorter.eSort.wonAsc;
                }
            }

        });
        // Before counting there is no payout yet, so the won column header shows an
        // expected-amount label instead.
        if(_mainBeanitem._counted==StringTable.COUNT_NONE) {
            rowbarWonMoney.setText("期待額");
        }

        // Despite the variable name, this button opens the tag edit dialog (id 256).
        ImageButton mapButton = (ImageButton) this.findViewById(R.id.button_edit);
        mapButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(256);
                    }
                }
        );

    }

    /**
     * Returns true as soon as any checked entry is found; a null array or all false gives false.
     */
    protected boolean isMarkFilterExist()
    {
        if(_checkedItems == null)
            return false;


        for(int i=0; i<_checkedItems.length; i++)
        {
            if(_checkedItems[i])
                return true;
        }

        return false;
    }

    /**
     * Collects the mark texts whose index is checked, in index order; it returns null rather than
     * an empty array when nothing is checked, and it relies on _markTexts being at least as long
     * as _checkedItems.
     */
    protected String[] getMarkFilter()
    {
        if(! isMarkFilterExist())
            return null;

        ArrayList<String> retList = new ArrayList<String>();
        for(int i=0; i<_checkedItems.length; i++)
        {
            if(_checkedItems[i])
            {
                retList.add(_markTexts[i]);
            }
        }
        String[] ret = new String[retList.size()];
        retList.toArray(ret);

        return ret;
    }

    /**
     * Joins the filter texts with commas and shows an empty mark as the placeholder word; for
     * example {"A", "", "B"} becomes "A,空白,B", and one item gives no comma.
     */
    protected String getMarkText()
    {
        String[] filter = getMarkFilter();
        if(filter == null)
            return "";

        StringBuilder builder = new StringBuilder();
        for(int i=0; i<filter.length; i++)
        {
            if(filter[i].isEmpty())
                builder.append("空白");
            else
                builder.append(filter[i]);

            if(i == filter.length - 1)
                break;
            builder.append(",");
        }

        return builder.toString();
    }


    /**
     * The hardware back key is consumed here and sent through showAd, so the interstitial can play
     * before leaving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showAd();
                return true;
            default:
                return (super.onKeyDown(keyCode, event));
        }
    }

    /**
     * The base class's back hook goes through the same ad path as the back key.
     */
    @Override
    protected void onBackPressedOverride()
    {
        showAd();
    }

    /**
     * With an ad loaded, navigation waits for the ad: dismissing it or failing to show it calls
     * onBackPressed, and showing it clears the reference; without an ad it goes back at once.
     */
    private void showAd()
    {
        if ((mInterstitialAd != null) && AppUtility.isNendAdAvailable() ) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d("TAG", "The ad was dismissed.");
                    onBackPressed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d("TAG", "The ad failed to show.");
                    onBackPressed();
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

            mInterstitialAd.show(this);
        }else {
            onBackPressed();
        }
    }

    /**
     * The memo text is saved every time the screen is destroyed, whatever changes were made, once
     * the stored memo has been shown in the field; before that the empty field would overwrite it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(!_memoShown)
            return;
        PurchaseDao purchaseDao = new PurchaseDao(this);
        purchaseDao._purchaseId = _mainBeanitem._purchaseID;
        purchaseDao._memo = ((EditText) findViewById(R.id.memo)).getText().toString();
        purchaseDao.updateMemo();
    }

    /**
     * The stored rows are loaded in the background, and the views, memo and rate fetching are set
     * up in onSuccess on the UI thread.
     */
    @Override
    protected void update()
    {
        EasyAsyncTask task = new EasyAsyncTask();
        EasyAsyncTask.EasyAsyncTaskListener l = new EasyAsyncTask.EasyAsyncTaskListener()
        {
            @Override
            public Object doInBackground(Object obj) {
                PurchaseDetailDao detailDao = new PurchaseDetailDao(ResultShowActivity.this);
                detailDao._purchaseId = _mainBeanitem._purchaseID;
                // Cleared first so that a purchase id of 0 leaves an empty memo.
                _memo = "";
                ArrayList<ResultBean> list = new ArrayList<>();
                // A purchase id of 0 means nothing is stored, so a single ResultBean(true)
                // placeholder row is listed instead; the item click handler ignores rows whose
                // _isNull is set.
                if(detailDao._purchaseId != 0) {
                    PurchaseResultFasade fasade = new PurchaseResultFasade(ResultShowActivity.this,
                            new PurchaseDao(ResultShowActivity.this),
                            new BalanceDao(ResultShowActivity.this),
                            detailDao,
                            new RaceInfoDao(ResultShowActivity.this)
                    );
                    // Rows are filtered by the checked marks; a null filter is passed when none
                    // are checked.
                    list = fasade.getResultShowList(getMarkFilter());

                    PurchaseDao purchaseDao = new PurchaseDao(ResultShowActivity.this);
                    _memo = purchaseDao.getMemo(_mainBeanitem._purchaseID);
                }else {
                    list.add(new ResultBean(true));
                }

                return list;
            }

            @Override
            public void onSuccess(Object obj) {
                boolean retbool = false;

                ArrayList<ResultBean> list = (ArrayList<ResultBean>)obj;
                _resultBeans = list;

                {
                    TextView date = (TextView) findViewById(R.id.date);
                    String dateStr = String.valueOf(_mainBeanitem._date);
                    try {
                        // _date is expected as eight digits: year, then month, then day. A shorter
                        // value throws here, the exception is caught, and the date view keeps its
                        // layout text.
                        String year = dateStr.substring(0, 4) + "/";
                        String month = dateStr.substring(4, 6) + "/";
                        String day = dateStr.substring(6, 8);
                        date.setText(year + month + day);
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                TextView place = (TextView) findViewById(R.id.place);
                place.setText(_mainBeanitem._place + String.valueOf(_mainBeanitem._round) + "R");

                TextView deadLine = (TextView) findViewById(R.id.round);
                String deadLineStr = String.valueOf(_mainBeanitem._deadLine);
                try {
                    // _deadLine holds hours and minutes as one number, so the last two digits are
                    // the minutes; for example 1530 gives "15" and "30", and 945 gives "9" and
                    // "45".
                    String hour = deadLineStr.substring(0, deadLineStr.length()-2);
                    String minute = deadLineStr.substring(deadLineStr.length()-2, deadLineStr.length());

                    // Only for today's races is the text coloured: black once the deadline has
                    // passed, red within 11 minutes of it, otherwise blue. For example, with a
                    // 15:30 deadline at 15:25, the 15:19 mark is already past, so the text is red.
                    if (AppUtility.IsToday(_mainBeanitem._date)) {
                        deadLine.setText("締切 " + hour + ":" + minute);

                        Calendar deadlineCalendar = Calendar.getInstance();
                        deadlineCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                        deadlineCalendar.set(Calendar.MINUTE, Integer.parseInt(minute));
                        Date deadlineDate = deadlineCalendar.getTime();

                        Date currentDate = Calendar.getInstance().getTime();
                        if (deadlineDate.before(currentDate))//deadline has passed
                            deadLine.setTextColor(Color.BLACK);
                        else {
                            deadlineCalendar.add(Calendar.MINUTE, -11);
                            if (deadlineCalendar.getTime().before(currentDate))
                                deadLine.setTextColor(Color.RED);
                            else
                                deadLine.setTextColor(Color.BLUE);
                        }
                    } else {
                        deadLine.setText("締切 " + hour + ":" + minute);
                    }
                }catch (Exception e)
                {

                }

                TextView howmany = (TextView) findViewById(R.id.howmany);
                howmany.setText("点数 " + String.valueOf(_mainBeanitem._buyNum));

                TextView howmuch = (TextView) findViewById(R.id.howmuch);
                howmuch.setText("購入 " + NumberFormat.getNumberInstance().format(_mainBeanitem._money) + "円");
                EditText memo = (EditText) findViewById(R.id.memo);
                memo.setText(_memo);
                // From here on onDestroy saves the field, now that it holds the stored memo.
                _memoShown = true;

                // archive and present is different
                if (_mainBeanitem._counted == StringTable.COUNT_NONE) {

                    for (int i = 0; i < list.size(); i++) {
                        if (addOzzuLink(list.get(i).getWay() - 1))
                            retbool = true;
                    }
                }

                // When a rate link was queued, updateList is left to updateMain, which runs it
                // after the rate data arrives and isFinish() reports true.
                superupdate();
                //flow must be downd in the order by web load
                if( retbool == false)
                {
                    updateList();
                }
            }
        };
        task.setListener(l);
        task.execute();
    }

    private void superupdate() {
        super.update();
    }

    //make calc order syncronous to resultbean
    private String getOzzu(String shikibetu, int ippanTypeNum) {
        String ozzuStr = "";
        try {
            RateAnalyzerFactory.eRateAnalyzerType ippanType = RateAnalyzerFactory.eRateAnalyzerType.values()[ippanTypeNum];
            ozzuStr = _rateAnalyzerFactory.getAnalyzer(ippanType).getRate(shikibetu);
        }catch(Exception e){
        }
        return ozzuStr;
    }


    /**
     * Builds the adapter from _resultBeans, first filling expected values for uncounted purchases,
     * then connects row clicks to the purchase edit dialog.
     */
    private void updateList()
    {
        //syncronize data
        ArrayList<IBean> listTemp = new ArrayList<IBean>();
        for(int i=0; i<_resultBeans.size(); i++)
        {

            if(_mainBeanitem._counted==StringTable.COUNT_NONE) {
                //similar to addOzzuLink(id)
                _resultBeans.get(i)._isExpect = true;

                long got = 0L;
                long money = _resultBeans.get(i)._money;

                // The rate key joins the bet numbers as text; an unused number adds its digit 0,
                // for example 1, 2 and 0 give "120".
                String shikibetu = String.valueOf(_resultBeans.get(i)._number1)
                        + String.valueOf(_resultBeans.get(i)._number2)
                        + String.valueOf(_resultBeans.get(i)._number3);

                String ozzuStr = getOzzu(shikibetu, _resultBeans.get(i)._way - 1);
                try {
                    // A range such as "3.4-5.6" keeps only its lower value, "3.4".
                    if (ozzuStr.contains("-")) {
                        String[] split = ozzuStr.split("-");
                        ozzuStr = split[0];
                    }
                    long ratio = 1;
                    // A one-decimal rate is scaled to an integer: a 100 stake at "12.5" becomes
                    // 100 * 125 / 10 = 1250. An empty or unparsable rate throws and gives 0.
                    if (ozzuStr.contains(".")) {
                        ozzuStr = ozzuStr.replace(".", "");
                        ratio = 10;
                    }
                    got = money * Integer.parseInt(ozzuStr) / ratio;
                } catch (Exception e) {
                    got = 0L;
                }

                // The expected value is net of the whole purchase: with a 600 total, the 1250
                // above becomes 650, and a row with no rate becomes -600.
                _resultBeans.get(i)._got = got - _mainBeanitem._money;
            }

            IBean data = _resultBeans.get(i);
            listTemp.add(data);
        }
        _retListAdaptor = new ResultListAdaptor(getApplicationContext(), listTemp);
        ListView listView = (ListView)findViewById(R.id.listView_dg);
        listView.setAdapter(_retListAdaptor);

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView list = (ListView) parent;
                _resultBean = (ResultBean) list.getItemAtPosition(position);
                if(_resultBean._isNull)
                    return;
                createEditDialog();
            }

        };
        listView.setOnItemClickListener(listener);
    }

    // ippanType is the bet way minus one
    private boolean addOzzuLink(int ippanType){
        boolean update = false;
        switch(ippanType)
        {
            case 0:
                if(_rateAnalyzerFactory.getAnalyzer(RateAnalyzerFactory.eRateAnalyzerType.santan).ShouldUpdate()) {
                    update = addlink(_santanOzzulink);
                }
                break;
            case 1:
                if(_rateAnalyzerFactory.getAnalyzer(RateAnalyzerFactory.eRateAnalyzerType.sanpuku).ShouldUpdate()) {
                    update = addlink(_sanpukuOzzulink);
                }
                break;
            case 2:
            case 3:
                if(_rateAnalyzerFactory.getAnalyzer(RateAnalyzerFactory.eRateAnalyzerType.nitan).ShouldUpdate() ||
                   _rateAnalyzerFactory.getAnalyzer(RateAnalyzerFactory.eRateAnalyzerType.nipuku).ShouldUpdate())
                {
                    update = addlink(_nitanpukuOzzulink);
                }
                break;
            case 4:
                if(_rateAnalyzerFactory.getAnalyzer(RateAnalyzerFactory.eRateAnalyzerType.kakuren).ShouldUpdate()) {
                    update = addlink(_kakurenOzzulink);
                }
                break;
            case 5:
            case 6:
                if(_rateAnalyzerFactory.getAnalyzer(RateAnalyzerFactory.eRateAnalyzerType.tan).ShouldUpdate() ||
                   _rateAnalyzerFactory.getAnalyzer(RateAnalyzerFactory.eRateAnalyzerType.fuku).ShouldUpdate())
                {
                    update = addlink(_tanpukuOzzulink);
                }
                break;
        }
        return update;
    }

    /**
     * Dispatches each response by the link it came from; empty links and null JSON are ignored.
     */
    @Override
    protected void updateMain(String link, JSONObject json)
    {
        if(link.isEmpty())
            return;
        if(json==null)
            return;
        if(link.contains(_forcastLink))
        {
            // A forecast is cached only when it holds data. In the LATER state the racer table is
            // drawn from the forecast alone; otherwise the screen is redrawn only if the result
            // has already arrived, because updateProgramUI needs both analyzers.
            _forcastAnalyzer = new ForcastAnalyzer(link, json);
            _forcastAnalyzer.init();
            if(_forcastAnalyzer.Exist())
            {
                setCache(link, json);
            }
            if(_mainBeanitem._showState == StringTable.SHOW_STATE_LATER) {
                updateUnfinisedUI();
            }else {
                if (_resultAnalyzer != null) {
                    updateUI();
                }
            }
        }else if(link.contains(_resultLink))
        {
            _resultAnalyzer = new ResultAnalyzer(link, json);
            _resultAnalyzer.init();
            // A result is cached only when it exists and holds racer data, so an incomplete result
            // is not kept.
            if(_resultAnalyzer.Exist() && _resultAnalyzer.RacerExist)
            {
                setCache(link, json);
            }
            updateUI();
        }else{
            if(link.contains(_santanOzzulink)) {
                // Each rate response initialises its analyzer and is cached once the analyzer no
                // longer asks for an update.
                _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_3tan)).init(link, json);
                if(!_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_3tan)).ShouldUpdate())
                    setCache(link, json);
            }else if(link.contains(_sanpukuOzzulink)) {
                _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_3puku)).init(link, json);
                if(!_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_3puku)).ShouldUpdate())
                    setCache(link, json);
            }else if(link.contains(_nitanpukuOzzulink)) {
                _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_2tan)).init(link, json);
                _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_2puku)).init(link, json);
                // For a shared link, the response is cached when either of the two analyzers no
                // longer asks for an update.
                if(!_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_2tan)).ShouldUpdate() ||
                   !_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_2puku)).ShouldUpdate())
                    setCache(link, json);
            }else if(link.contains(_kakurenOzzulink)) {
                _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_kakuren)).init(link, json);
                if(!_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_kakuren)).ShouldUpdate())
                    setCache(link, json);
            }else if(link.contains(_tanpukuOzzulink)) {
                _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_tan)).init(link, json);
                _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_fuku)).init(link, json);
                if(!_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_tan)).ShouldUpdate() ||
                   !_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_fuku)).ShouldUpdate())
                    setCache(link, json);
            }
            // The list with its expected values is rebuilt only once isFinish() reports true.
            if(isFinish()) {
                updateList();
            }
        }
    }

    private void createEditDialog()
    {
        // showDialog keeps the dialog it creates, so each path that closes dialog 42 calls
        // removeDialog, and the next opening is rebuilt for the newly picked _resultBean.
        showDialog(42);
    }

    /**
     * 当り結果編集画面ダイアログを構築
     *
     * @return ダイアログ
     */
    private Dialog showPurchaseEditDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.result_edit_dialog,
                null);

        EditText memo = new EditText(this);
        ((LinearLayout) layout.findViewById(R.id.focusGabage)).addView(memo, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        memo.setVisibility(View.GONE);

        TextView buyType = (TextView)layout.findViewById(R.id.buy_type);
        if(buyType != null)
            buyType.setText(AppUtility.getWay(_resultBean._way));


        TextView buyNum1 = (TextView)layout.findViewById(R.id.buy_num1);
        // A number of 0 marks an unused position: with no second number the second and third
        // numbers and both separators are hidden, and with no third number only the third number
        // and its separator are hidden.
        AppUtility.setColorBackground(this, buyNum1, _resultBean._number1);
        buyNum1.setText(String.valueOf(_resultBean._number1));
        if(_resultBean._number2 != 0)
        {
            TextView buyNum2 = (TextView)layout.findViewById(R.id.buy_num2);
            AppUtility.setColorBackground(this, buyNum2, _resultBean._number2);
            buyNum2.setText(String.valueOf(_resultBean._number2));
            buyNum2.setVisibility(View.VISIBLE);
            ((TextView) layout.findViewById(R.id.buy_num_12_line)).setVisibility(View.VISIBLE);

            if(_resultBean._number3 != 0) {
                TextView buyNum3 = (TextView) layout.findViewById(R.id.buy_num3);
                AppUtility.setColorBackground(this, buyNum3, _resultBean._number3);
                buyNum3.setText(String.valueOf(_resultBean._number3));
                buyNum3.setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.buy_num_23_line)).setVisibility(View.VISIBLE);
            }else {
                ((TextView) layout.findViewById(R.id.buy_num3)).setVisibility(View.GONE);
                ((TextView) layout.findViewById(R.id.buy_num_23_line)).setVisibility(View.GONE);
            }

        }else
        {
            ((TextView) layout.findViewById(R.id.buy_num2)).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.buy_num_12_line)).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.buy_num3)).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.buy_num_23_line)).setVisibility(View.GONE);
        }



        TextView money = (TextView)layout.findViewById(R.id.money);
        money.setText(NumberFormat.getNumberInstance().format(_resultBean._money) + "円");

        TextView got = (TextView)layout.findViewById(R.id.got);
        got.setText(NumberFormat.getNumberInstance().format(_resultBean._got) + "円");

        Spinner mark = (Spinner)layout.findViewById(R.id.mark);
        // The spinner starts at the index of the row's current mark.
        mark.setSelection(AppUtility.getMarkIndex(_resultBean._memo));

        final Button cancel = (Button)layout.findViewById(R.id.cancel);
        if(cancel != null)
        {
            cancel.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    removeDialog(42);
                }
            });
        }
        final Button del = (Button)layout.findViewById(R.id.del);
        if(del != null)
        {
            del.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The edit dialog is removed before the confirmation appears, and nothing is
                    // deleted unless OK is pressed.
                    removeDialog(42);
                    AlertDialog.Builder delDialogBuilder = new AlertDialog.Builder(ResultShowActivity.this);
                    delDialogBuilder.setTitle("削除確認");
                    delDialogBuilder.setMessage("削除しますか？");
                    delDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deletePurchase();
                            Toast.makeText(ResultShowActivity.this, "削除完了", Toast.LENGTH_SHORT).show();
                        }
                    });

                    delDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //キャンセルされた時の処理
                        }
                    });
                    //表示
                    delDialogBuilder.show();
                }
            });
        }
        final Button editPurchase = (Button)layout.findViewById(R.id.update_purchase);
        if(editPurchase != null)
        {
            editPurchase.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    //ui
                    ResultBean newResultBean = new ResultBean(_resultBean);
                    Spinner mark = (Spinner)layout.findViewById(R.id.mark);
                    newResultBean._memo = AppUtility.getMark(mark.getSelectedItemPosition());
                    updatePurchase(newResultBean);


                    removeDialog(42);
                }
            });
        }

        builder.setView(layout);
        // Back is swallowed and touches outside do not cancel, so the dialog closes only through
        // its buttons, each of which removes it.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event){
                //back keys disable
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }});


        Dialog ret = builder.create();
        ret.setCanceledOnTouchOutside(false);
        return ret;
    }

    /**
     * Removes the selected row from the database, writes balance entries for it, adjusts the
     * totals on screen, and deletes the purchase itself once no rows are left.
     */
    private void deletePurchase(){
        // db
        PurchaseDetailDao dao = new PurchaseDetailDao(ResultShowActivity.this);
        dao._purchaseId = _resultBean._purchaseId;
        dao._way = _resultBean._way;
        dao._number1 = _resultBean._number1;
        dao._number2 = _resultBean._number2;
        dao._number3 = _resultBean._number3;
        dao._money = _resultBean._money;
        // Before counting, _got is an expected value rather than a payout, so it is not used to
        // identify the row.
        if(_mainBeanitem._counted != StringTable.COUNT_NONE) {
            dao._got = _resultBean._got;
        }
        dao._memo = _resultBean._memo;

        dao.loadByAll();
        dao.delete();
        dao.insert(1);


        // Two balance rows are written, each with a fresh id from getBalanceID and the purchase's
        // _timeUpper: one of type COMMIT_PURCHASE and one of type COMMIT_WIN.
        BalanceDao balanceDao = new BalanceDao(this);
        balanceDao._balanceId = balanceDao.getBalanceID();
        if(_mainBeanitem._counted != StringTable.COUNT_NONE) {
            balanceDao._money = _resultBean._got * -1;
        }
        balanceDao._commitType = StringTable.COMMIT_PURCHASE;
        balanceDao._timeStampUpper = _mainBeanitem._timeUpper;
        balanceDao.insert();

        balanceDao._balanceId = balanceDao.getBalanceID();
        balanceDao._money = _resultBean._money;
        balanceDao._commitType = StringTable.COMMIT_WIN;
        balanceDao._timeStampUpper = _mainBeanitem._timeUpper;
        balanceDao.insert();

        // ui
        TextView howmuch = (TextView) findViewById(R.id.howmuch);
        // The purchase total shrinks by the deleted stake; payouts are subtracted only for counted
        // purchases.
        _mainBeanitem._money -= _resultBean._money;
        howmuch.setText("購入 " + NumberFormat.getNumberInstance().format(_mainBeanitem._money) + "円");
        TextView totalwon = (TextView) findViewById(R.id.totalwon);
        if(_mainBeanitem._counted!=StringTable.COUNT_NONE) {
            _mainBeanitem._won -= _resultBean._got;
            totalwon.setText("払戻 " + NumberFormat.getNumberInstance().format(_mainBeanitem._won) + "円");
        }

        TextView howmany = (TextView) findViewById(R.id.howmany);
        _retListAdaptor.remove(_resultBean);

        //update got affected by deleting

        //same as self updateList();
        for(int i=0; i<_retListAdaptor.getCount(); i++) {
            if (_mainBeanitem._counted == StringTable.COUNT_NONE) {
                ResultBean resultBean = (ResultBean)_retListAdaptor.getItem(i);
                resultBean._isExpect = true;

                long got = 0L;
                long money = resultBean._money;

                String shikibetu = String.valueOf(resultBean._number1)
                        + String.valueOf(resultBean._number2)
                        + String.valueOf(resultBean._number3);

                String ozzuStr = getOzzu(shikibetu, resultBean._way - 1);
                try {
                    if (ozzuStr.contains("-")) {
                        String[] split = ozzuStr.split("-");
                        ozzuStr = split[0];
                    }
                    long ratio = 1;
                    if (ozzuStr.contains(".")) {
                        ozzuStr = ozzuStr.replace(".", "");
                        ratio = 10;
                    }
                    got = money * Integer.parseInt(ozzuStr) / ratio;
                } catch (Exception e) {
                    got = 0L;
                }

                resultBean._got = got - _mainBeanitem._money;
            }
        }
        synchronized(_retListAdaptor) {
            _retListAdaptor.notifyDataSetChanged();
        }


        // The count shown is the number of rows left in the adapter, not _mainBeanitem._buyNum.
        howmany.setText("点数 " + String.valueOf(_retListAdaptor.getCount()));

        // no detail left for this purchase
        if(dao.getCount() == 0)
        {
            // purchase table
            PurchaseDao purchaseDao = new PurchaseDao(ResultShowActivity.this);
            purchaseDao.delete(_resultBean._purchaseId);

            // balance-relation table
            BalanceRelationDao balanceRelationDao = new BalanceRelationDao(ResultShowActivity.this);
            balanceRelationDao.getBalanceId(_mainBeanitem._purchaseID);
            balanceRelationDao.delete(_mainBeanitem._purchaseID);
        }
    }

    /**
     * Replaces the stored row of _resultBean with the values in resultBean, keeping the original
     * row's timestamps.
     */
    private void updatePurchase(ResultBean resultBean)
    {
        // db delete
        PurchaseDetailDao delDao = new PurchaseDetailDao(ResultShowActivity.this);
        delDao._purchaseId = _resultBean._purchaseId;
        delDao._way = _resultBean._way;
        delDao._number1 = _resultBean._number1;
        delDao._number2 = _resultBean._number2;
        delDao._number3 = _resultBean._number3;
        delDao._money = _resultBean._money;
        delDao._got = _resultBean._got;
        delDao._memo = _resultBean._memo;

        // loadByAll must run before delete: it fills _these, and the timestamps are read from its
        // first entry below, so that entry must exist.
        delDao.loadByAll();
        delDao.delete();
        delDao.insert(1);

        // db insert
        PurchaseDetailDao insDao = new PurchaseDetailDao(ResultShowActivity.this);


        PurchaseDetailDao purchaseDetailDao = new PurchaseDetailDao(ResultShowActivity.this);
        purchaseDetailDao._these = new ArrayList<PurchaseDetailDao>();
        insDao._purchaseId = resultBean._purchaseId;
        insDao._way = resultBean._way;
        insDao._number1 = resultBean._number1;
        insDao._number2 = resultBean._number2;
        insDao._number3 = resultBean._number3;
        insDao._money = resultBean._money;
        // As in deletePurchase: before the race is counted, _got is an expected value, not a payout.
        if(_mainBeanitem._counted != StringTable.COUNT_NONE) {
            insDao._got = resultBean._got;
        }
        insDao._memo = resultBean._memo;

        insDao._timeStampUpper = delDao._these.get(0)._timeStampUpper;
        insDao._timeStampLower= delDao._these.get(0)._timeStampLower;
        purchaseDetailDao._these.add(insDao);
        purchaseDetailDao.insert();

        // The edited values are copied into the bean the adapter already holds, so notifying the
        // adapter is enough to redraw the row.
        _resultBean.setData(resultBean);
        synchronized(_retListAdaptor) {
            _retListAdaptor.notifyDataSetChanged();
        }
    }

    /**
     * Merges the saved tag list into _tagBeans: names already present are skipped, and each new
     * name is checked when the purchase's _memo2 already contains it. A null saved list leaves
     * _tagBeans unchanged.
     */
    private void makeTagBeans()
    {
        String[] tagEntire = AppUtility.getTaglist(this);
        if(tagEntire == null)
            return;

        ArrayList<String> tagCurrent = AppUtility.getTaglist(_mainBeanitem._memo2);

        for(int i=0; i<tagEntire.length; i++)
        {
            boolean exist = false;
            for (int j = 0; j < _tagBeans.size(); j++) {
                if (_tagBeans.get(j)._tagName.equals(tagEntire[i])) {
                    exist = true;
                    break;
                }
            }

            if(! exist)
            {
                TagBean addBean = new TagBean(false);
                addBean._tagName = tagEntire[i];

                if(tagCurrent.contains(addBean._tagName))
                    addBean._check = true;

                _tagBeans.add(addBean);
            }
        }
    }

    private Dialog showTagEditDialog()
    {
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.tag_edit_dialog,  null);

        EditText memo = new EditText(this);
        ((LinearLayout) layout.findViewById(R.id.focusGabage)).addView(memo, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        memo.setVisibility(View.GONE);



        ((EditText)layout.findViewById(R.id.new_tag)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ImageButton ok = (ImageButton) layout.findViewById(R.id.button_close);
        if(ok != null)
        {
            ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Closing the dialog saves the checked tags as the purchase's _memo2, updates
                    // the bean and the tag line, and removes dialog 256 so it is rebuilt next
                    // time.
                    PurchaseDao purchaseDao = new PurchaseDao(ResultShowActivity.this);
                    purchaseDao._purchaseId = _mainBeanitem._purchaseID;
                    purchaseDao._memo2 = AppUtility.makeTaglist(_tagBeans);
                    purchaseDao.updateMemo2();
                    TextView tag = (TextView) findViewById(R.id.text_tag);
                    _mainBeanitem._memo2 = purchaseDao._memo2;
                    tag.setText(_mainBeanitem._memo2.replace("[", "").replace("]", ""));
                    removeDialog(256);
                }
            });
        }

        builder.setView(layout);

        makeTagBeans();

        _tagListAdaptor = new TagListAdaptor(this, _tagBeans);
        ListView listView = (ListView)layout.findViewById(R.id.listView_dg);
        listView.setAdapter(_tagListAdaptor);

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listV = (ListView) parent;
                TagBean tagBean = (TagBean) listV.getItemAtPosition(position);
                if(tagBean._isNull)
                    return;

                // A click flips the tag's check mark; nothing is saved until the close button is
                // pressed.
                if(! tagBean._check)
                {
                    tagBean._check = true;
                }else
                {
                    tagBean._check = false;
                }
                synchronized(_tagListAdaptor) {
                    _tagListAdaptor.notifyDataSetChanged();
                }
            }
        };
        listView.setOnItemClickListener(listener);
        AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // A long press removes the first saved tag with that name from the stored list and
                // from the adapter; purchases that already carry the tag keep it.
                ListView listV = (ListView) parent;

                TagBean tagBean = (TagBean) listV.getItemAtPosition(position);//use for deleting
                AlertDialog.Builder delDialogBuilder = new AlertDialog.Builder(ResultShowActivity.this);
                delDialogBuilder.setTitle("削除確認");
                delDialogBuilder.setMessage("タグ " + tagBean._tagName + " を削除しますか？過去にこのタグをご利用されている場合、そちらには反映されませんのでご注意ください");
                delDialogBuilder.setPositiveButton("削除する", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] lastTags = AppUtility.getTaglist(ResultShowActivity.this);
                        ArrayList<String> tagList = new ArrayList<>();
                        if(lastTags != null)
                        {
                            for(int i=0; i< lastTags.length; i++)
                            {
                                tagList.add(lastTags[i]);
                            }
                        }
                        for(int i=0 ; i<tagList.size(); i++)
                        {
                            if(tagList.get(i).equals(tagBean._tagName))
                            {
                                tagList.remove(i);
                                break;
                            }
                        }
                        String[] saveTags = new String[tagList.size()];
                        tagList.toArray(saveTags);
                        AppUtility.setTaglist(ResultShowActivity.this, saveTags);

                        _tagListAdaptor.remove(tagBean);
                        synchronized(_tagListAdaptor) {
                            _tagListAdaptor.notifyDataSetChanged();
                        }
                    }
                });
                delDialogBuilder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // キャンセルされた時の処理
                    }
                });
                delDialogBuilder.show();
                return true;
            }
        };
        listView.setOnItemLongClickListener(longClickListener);
        Button addTag = (Button)layout.findViewById(R.id.button_add_tag);
        addTag.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                //ui
                EditText eText = (EditText)layout.findViewById(R.id.new_tag);
                String newTag = eText.getText().toString();
                // A new tag is refused if it is empty, contains any of , " ' = \ [ ], is longer
                // than 40 characters, or already exists; each case shows its own toast.
                if(newTag.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "入力してください" , Toast.LENGTH_SHORT).show();
                    return;
                }
                if(newTag.contains(",")
                        ||newTag.contains("\"")
                        ||newTag.contains("'")
                        ||newTag.contains("=")
                        ||newTag.contains("\\")
                        ||newTag.contains("[")
                        ||newTag.contains("]")) {
                    Toast.makeText(getApplicationContext(), "半角記号は入力できません" , Toast.LENGTH_SHORT).show();
                    return;
                }
                if(newTag.length() > 40) {
                    Toast.makeText(getApplicationContext(), "文字数が多すぎます" , Toast.LENGTH_SHORT).show();
                    return;
                }
                for(int i=0; i< _tagBeans.size(); i++)
                {
                    if(_tagBeans.get(i)._tagName.equals(newTag))
                    {
                        Toast.makeText(getApplicationContext(), "既にタグが存在します" , Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // db
                String[] lastTags = AppUtility.getTaglist(ResultShowActivity.this);
                ArrayList<String> tagList = new ArrayList<>();
                if(lastTags != null)
                {
                    for(int i=0; i< lastTags.length; i++)
                    {
                        tagList.add(lastTags[i]);
                    }
                }
                tagList.add(newTag);
                String[] saveTags = new String[tagList.size()];
                tagList.toArray(saveTags);
                AppUtility.setTaglist(ResultShowActivity.this, saveTags);

                //ui
                TagBean tagBean = new TagBean(false);
                tagBean._tagName = newTag;
                _tagBeans.add(tagBean);
                synchronized(_tagListAdaptor) {
                    _tagListAdaptor.notifyDataSetChanged();
                }
                eText.setText("");

            }
        });


        Dialog ret = builder.create();
        ret.setCanceledOnTouchOutside(false);
        return ret;
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog ret = null;

        // Id 99 goes to the base class, 42 is the purchase edit dialog, 256 is the tag dialog, and
        // any other id gives null.
        if (id == 99) {
            ret = super.onCreateDialog(id);
        }
        else if (id == 42) {
            ret = showPurchaseEditDialog();
        } else if (id == 256) {
            ret = showTagEditDialog();
        }
        return ret;
    }

    @Override
    protected void dismissNew()
    {
        super.dismissNew();
    }

    /**
     * Fills the payout section from the result. When inject is true (some racer rows lacked result
     * data), the return-money and winning-way fields show a cancelled or not-announced text
     * instead of result values.
     */
    private void updateFinishedUI(boolean inject)
    {
        ResultAnalyzer result = _resultAnalyzer;

        { //cur->win
            TextView got = (TextView) findViewById(R.id.totalwon);
            got.setText("払戻 " + NumberFormat.getNumberInstance().format(_mainBeanitem._won) + "円");
        }

        TextView santan = (TextView) findViewById(R.id.santan);
        // getWinMoney 1 to 4 fills the santan, sanfuku, nitan and nifuku fields, in that order.
        santan.setText(NumberFormat.getNumberInstance().format(result.getWinMoney(1)) + "円");
        TextView sanfuku = (TextView) findViewById(R.id.sanfuku);
        sanfuku.setText(NumberFormat.getNumberInstance().format(result.getWinMoney(2)) + "円");
        TextView nitan = (TextView) findViewById(R.id.nitan);
        nitan.setText(NumberFormat.getNumberInstance().format(result.getWinMoney(3)) + "円");
        TextView nifuku = (TextView) findViewById(R.id.nifuku);
        nifuku.setText(NumberFormat.getNumberInstance().format(result.getWinMoney(4)) + "円");

        String inputStr = "";

        TextView returnMoney = (TextView) findViewById(R.id.returnMoney);
        if(inject) {
            if(_resultAnalyzer != null && _resultAnalyzer.Canceled)
                returnMoney.setText("中止");
            else
                returnMoney.setText("未発表");
        }else {
            // Return amounts are joined with commas; for example 1200 and 340 give "1200,340", and
            // an empty list gives "".
            ArrayList<Integer> moneys = result.getReturnMoney();
            String valueStr = "";
            for (int i = 0; i < moneys.size(); i++) {
                if (!valueStr.equals("")) {
                    valueStr += "," + moneys.get(i).toString();
                } else {
                    valueStr = moneys.get(i).toString();
                }
            }
            inputStr = valueStr;
            returnMoney.setText(valueStr);
        }

        TextView winningWay = (TextView) findViewById(R.id.winning_way);
        if(inject) {
            if(_resultAnalyzer != null && _resultAnalyzer.Canceled)
                winningWay.setText("中止");
            else
                winningWay.setText("未発表");
        }else {
            String winWay = result.getWinningWay();
            // A winning way of "[]" means there is none and is shown as blank.
            if (winWay.equals("[]")) {
                winWay = "";
            }
            inputStr = winWay;
            winningWay.setText(winWay);
        }

        { //cur->win
            if(_mainBeanitem._money != 0) {
                double returnRatio = (double)_mainBeanitem._won / (double)_mainBeanitem._money;
                String ratioStr = String.format("%1$.1f", returnRatio);
            }else {
            }
        }
    }

    /**
     * Draws the racer table from the forecast alone and fills the payout fields with a
     * placeholder. Without a forecast the result layout is hidden, and each racer row is wrapped
     * in its own try so that one failure leaves the other rows drawn.
     */
    private void updateUnfinisedUI()
    {
        String inputStr = "-";
        try {
            if(_forcastAnalyzer == null)
                ((LinearLayout)findViewById(R.id.result_layout)).setVisibility(View.GONE);
            else {
                int racerCount = 6;
                for(int i=1; i<=racerCount; i++)
                {
                    try {
                        // Forecast racers are looked up by keys "1" to "6"; a missing racer leaves
                        // its row as laid out.
                        Object o = _forcastAnalyzer.getRacerData(String.valueOf(i));
                        if(o==null)
                            continue;
                        String stageStr = ((RacerData)o)._no;
                        int stage = Integer.parseInt(stageStr);
                        //stage only progam
                        TextView view = (TextView)findViewById(IdTable.RACER_STAGE[i-1]);
                        view.setText(String.valueOf(stage));
                        AppUtility.setColorBackgroundNoFrame(this, view, stage);

                        //grade
                        TextView grade = (TextView)findViewById(IdTable.RACER_GRADE_RS[i-1]);
                        grade.setText(((RacerData)o)._grade);
                        AppUtility.setColorBackgroundLightNoFrame(this, grade, stage);

                        //program
                        TextView name = (TextView)findViewById(IdTable.RACER_NAME_RS[i-1]);
                        name.setText(((RacerData)o)._name);
                        AppUtility.setColorBackgroundLightNoFrame(this, name, stage);
                        //check
                        TextView check = (TextView)findViewById(IdTable.RACER_CHK[i-1]);
                        // The forecast has no check value, so this column always shows "-".
                        check.setText("-");
                        AppUtility.setColorBackgroundLightNoFrame(this, check, stage);
                        //ST
                        TextView st = (TextView)findViewById(IdTable.RACER_ST[i-1]);
                        st.setText(((RacerData)o)._st);
                        AppUtility.setColorBackgroundLightNoFrame(this, st, stage);
                        //time
                        TextView time = (TextView)findViewById(IdTable.RACER_TIME[i-1]);
                        time.setText(((RacerData)o)._raceTime);
                        AppUtility.setColorBackgroundLightNoFrame(this, time, stage);
                    }catch(Exception e)
                    {
                    }
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        // Outside the LATER state the placeholder becomes a cancelled text when the result says
        // the race was cancelled, otherwise a not-announced text; in the LATER state it stays "-".
        if(_mainBeanitem._showState != StringTable.SHOW_STATE_LATER)
        {
            if(_resultAnalyzer != null && _resultAnalyzer.Canceled)
                inputStr = "中止";
            else
                inputStr = "未発表";
        }
        TextView records = (TextView) findViewById(R.id.santan);
        records.setText(inputStr);

        records = (TextView) findViewById(R.id.sanfuku);
        records.setText(inputStr);

        records = (TextView) findViewById(R.id.nitan);
        records.setText(inputStr);

        records = (TextView) findViewById(R.id.nifuku);
        records.setText(inputStr);

        // The six stage header cells are always written with 1 to 6 in their colours.
        TextView one = (TextView)findViewById(R.id.stage1);
        one.setText(String.valueOf(1));
        AppUtility.setColor(one, 1);

        TextView two = (TextView)findViewById(R.id.stage2);
        two.setText(String.valueOf(2));
        AppUtility.setColor(two, 2);

        TextView three = (TextView)findViewById(R.id.stage3);
        three.setText(String.valueOf(3));
        AppUtility.setColor(three, 3);

        TextView four = (TextView)findViewById(R.id.stage4);
        four.setText(String.valueOf(4));
        AppUtility.setColor(four, 4);

        TextView five = (TextView)findViewById(R.id.stage5);
        five.setText(String.valueOf(5));
        AppUtility.setColor(five, 5);

        TextView six = (TextView)findViewById(R.id.stage6);
        six.setText(String.valueOf(6));
        AppUtility.setColor(six, 6);
    }

    // program is dependent to forcast
    private boolean updateProgramUI()
    {
        // Result racers are looked up by keys "0" to "5", while the grade comes from the forecast,
        // looked up by the racer's _no. The result is true when any of the six rows had no result
        // data or failed while being filled.
        boolean inject = false;
        for(int i=1; i<=6; i++)
        {
            try {
                //program
                RacerData racerdata = _resultAnalyzer.getRacerDataRaw(String.valueOf(i-1));
                if(racerdata != null)
                {
                    String stageStr = racerdata._no;
                    int stage = Integer.parseInt(stageStr);
                    //stage only progam
                    {
                        TextView tv = (TextView)findViewById(IdTable.RACER_STAGE[i-1]);
                        tv.setText(String.valueOf(stage));
                        AppUtility.setColorBackgroundNoFrame(this, tv, stage);
                    }

                    //grade
                    {
                        //grade from forcast
                        RacerData forcastRacerData = _forcastAnalyzer.getRacerData(racerdata._no);
                        if(forcastRacerData != null) {
                            TextView tv = (TextView)findViewById(IdTable.RACER_GRADE_RS[i-1]);
                            tv.setText(forcastRacerData._grade);
                            AppUtility.setColorBackgroundLightNoFrame(this, tv, stage);
                        }
                    }

                    //program
                    {
                        TextView tv = (TextView)findViewById(IdTable.RACER_NAME_RS[i-1]);
                        tv.setText(racerdata._name);
                        AppUtility.setColorBackgroundLightNoFrame(this, tv, stage);
                    }
                    //check
                    {
                        TextView tv = (TextView)findViewById(IdTable.RACER_CHK[i-1]);
                        // An empty check value is shown as "-".
                        if(racerdata._chk.isEmpty()) {
                            tv.setText("-");
                        }
                        else {
                            tv.setText(racerdata._chk);
                        }
                        AppUtility.setColorBackgroundLightNoFrame(this, tv, stage);
                    }
                    //ST
                    {
                        TextView tv = (TextView)findViewById(IdTable.RACER_ST[i-1]);
                        tv.setText(racerdata._st);
                        AppUtility.setColorBackgroundLightNoFrame(this, tv, stage);
                    }
                    //time
                    {
                        TextView tv = (TextView)findViewById(IdTable.RACER_TIME[i-1]);
                        tv.setText(racerdata._raceTime);
                        AppUtility.setColorBackgroundLightNoFrame(this, tv, stage);
                    }
                    // A fully drawn row skips the code below, which marks the row as missing.
                    continue;
                }
            }catch(Exception e)
            {
                inject = true;
                continue;
            }
            // no result data for this racer yet
            try {
                _forcastAnalyzer.getRacerData(String.valueOf(i));
            }catch(Exception e)
            {
            }
            inject = true;
        }

        return inject;
    }

    //global set
    private boolean updateUI()
    {
        // Does nothing until a result has arrived. For a counted purchase with result data, racer
        // rows that lacked data are first filled from the forecast, then the payout section is
        // drawn. Otherwise the forecast view is used when one is loaded. The method always returns
        // true.
        if(_resultAnalyzer != null) {
            boolean inject = updateProgramUI();

            if(_mainBeanitem._counted != StringTable.COUNT_NONE && _resultAnalyzer.Exist()) {
                if(inject)
                    updateUnfinisedUI();
                //先ほどの処理で決済が終わっていれば、ここで決済詳細を表示する
                updateFinishedUI(inject);
            }else
            {
                if(_forcastAnalyzer != null)
                    updateUnfinisedUI();
            }
        }
        return true;
    }
}
