/*
 * Runs the screen for one race, where the user builds simulated bets, checks odds and forecasts,
 * and records an "air purchase" against a local balance. onCreate reads the race from the Intent,
 * builds every page and JSON link, queues the first loads and wires each button to the
 * BetStateFactory analyzer (input state) or the BetStateAnalyzerMoney (bet list). Each loaded JSON
 * comes back through updateMain(url, obj), which feeds the forecast, before-info and odds
 * analyzers and turns the odds button back on. Dialogs are built by id in onCreateDialog and
 * rebuilt after removeDialog. The Card tree and the comparators turn the 三連単 lines into short
 * share text, and auto_set raises stakes until no line has a negative expected value.
 */
package com.solrerix.airboat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.solrerix.airboat.Beans.IBean;
import com.solrerix.airboat.Beans.OddsListAdaptor;
import com.solrerix.airboat.Beans.PurchaseBean;
import com.solrerix.airboat.Beans.PurchaseListAdaptor;
import com.solrerix.airboat.Beans.RacerBean;
import com.solrerix.airboat.Beans.TagBean;
import com.solrerix.airboat.Beans.TagListAdaptor;
import com.solrerix.airboat.DB.BalanceDao;
import com.solrerix.airboat.DB.FavoriteRacerDao;
import com.solrerix.airboat.DB.PurchaseDao;
import com.solrerix.airboat.DB.PurchaseDetailDao;
import com.solrerix.airboat.DB.PurchaseFasade;
import com.solrerix.airboat.DB.RaceInfoDao;
import com.solrerix.airboat.StateAnalyzer.BetStateAnalyzerMoney;
import com.solrerix.airboat.StateAnalyzer.BetStateFactory;
import com.solrerix.airboat.Utility.AirboatUtil;
import com.solrerix.airboat.Utility.IdTable;
import com.solrerix.boatanalyzer.BPMAnalyzer;
import com.solrerix.boatanalyzer.BeforeInfoAnalyzer;
import com.solrerix.boatanalyzer.ForcastAnalyzer;
import com.solrerix.boatanalyzer.RateAnalyzerBase;
import com.solrerix.boatanalyzer.RateAnalyzerFactory;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.RaceInfo;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BettingActivity extends ActivityNetworkBase {
	/**
	 * Race number from the "round" extra, or -1 when the extra is absent. It goes into every race
	 * URL, the header and the saved race info.
	 */
	private int _round;
	private String _cup;
	private String _place;
	/**
	 * Venue id kept as a string. It is parsed with Integer.parseInt wherever a URL or saved record
	 * needs a number, so a value that is not numeric throws inside onCreate's try block and skips
	 * the rest of the setup.
	 */
	String _jid;
	/**
	 * Race date from the "date" extra, or 0 when absent. It is formatted into the URLs and
	 * compared with today by AppUtility for the live menu, the deadline colour and isLiveVideo.
	 */
	int _iDate;
	/**
	 * Deadline as an HHmm integer: "15:30" is stored as 1530. isLiveVideo compares it with the
	 * current time in the same form, and purchase saves it with the race info.
	 */
	private int _iDeadline = 0;
	private String _deadLine;
	/**
	 * Root view of the last generic dialog built by onCreateDialog. The memo save button reads the
	 * memo field through this view rather than through the activity layout.
	 */
	View _layout;

	/**
	 * Memo text kept only in memory. It is filled from the memo dialog and written to each
	 * purchase made while the activity lives.
	 */
	private String _memo;

	/**
	 * Results of one autoSet pass: every line is fine, a stake was raised and all lines must be
	 * checked again, or the run must stop with an error.
	 */
	static final int AUTO_SUCEEDED = 0;
	static final int AUTO_NEED_RECALC = 1;
	static final int AUTO_ERROR = 2;

	// 結果を受け取って使う
	boolean _isCalledWithdrawActivity = false;

	/**
	 * Owns the bet list, its totals and its list adaptor. It is created in onCreate after the
	 * layout is set, so any listener that runs before that point would find it null.
	 */
	private BetStateAnalyzerMoney _moneyAnalyzer;

	/**
	 * Static view that ActiviyyJsIf3 makes focusable once a page finishes loading.
	 */
	private static WebView _webView5;
	/**
	 * Points at this activity so anonymous listeners can reach it, since inside them "this" is the
	 * listener.
	 */
	private BettingActivity _this;
	/**
	 * Set when a racer name opens the profile page, and cleared again in toHp.
	 */
	boolean _racerClicked = false;
	String _racerIdClicked = "";

	/**
	 * Parsed race list JSON. updateRacer reads it to prefix racer names, and it stays null until
	 * the race list response arrives.
	 */
	BPMAnalyzer _bpmAnalyzer;
	private ForcastAnalyzer _forcastAnalyzer = null;
	private BeforeInfoAnalyzer _beforeInfoAnalyzer = null;
	/**
	 * One factory of rate analyzers is shared by the bet state factory, the money analyzer and
	 * this activity. The odds that updateMain parses are therefore the same odds used for expected
	 * values and the odds dialog.
	 */
	private RateAnalyzerFactory _rateAnalyzerFactory = new RateAnalyzerFactory();
	private BetStateFactory _betStateFactory = new BetStateFactory(this, _rateAnalyzerFactory);
	
	/**
	 * Interstitial ad loaded in onCreate. It is null until loading ends, after a load failure, and
	 * again after the ad has been shown.
	 */
	private InterstitialAd mInterstitialAd = null;

	TagListAdaptor _tagListAdaptor;
	/**
	 * Tags offered in the tag dialog, each with its checked state. The list outlives each opening
	 * of the dialog, and purchase saves it through makeTaglist.
	 */
	private ArrayList<TagBean> _tagBeans = new ArrayList<TagBean>();
	/**
	 * JSON odds URLs, one per bet-type family. The 2-tan/2-puku pair and the tan/fuku pair each
	 * share one URL, whose response is loaded into two analyzers.
	 */
	String _santanOzzulink;
	String _sanpukuOzzulink;
	String _nitanpukuOzzulink;
	String _kakurenOzzulink;
	String _tanpukuOzzulink;

	/**
	 * Ids for option menu items; onOptionsItemSelected switches on them, and MENU_SNS holds the
	 * submenu of official links.
	 */
	private final int MENU_MEMO = 500;
	private final int MENU_BANK = 600;
	private final int MENU_BANK2 = 700;

	private final int MENU_LIVE_REPLAY = 800;
	private final int MENU_LIVE = 801;
	private final int MENU_REPLAY = 802;
	private final int MENU_TENJI = 900;
	private final int MENU_LAST_PAGE = 400;
	private final int MENU_PLACE_HP = 401;
	private final int MENU_TWITTER = 402;
	private final int MENU_SNS = 18000;
	private final int MENU_YOUTUBE = 19000;
	private final int MENU_TWITTER_OFFICIAL = 20000;
	private final int MENU_INSTAGRAM = 21000;
	private final int MENU_TAG = 22000;

	/*
	 * オプションメニュー用の定義
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// MENU_TO_SITE is removed after the superclass has built its menu. Instagram appears only when
		// a link exists, and the live item only for today or later.
		super.onCreateOptionsMenu(menu);
		// Items added without an order value keep insertion order in the overflow menu. Refresh,
		// live/replay and tag edit are pinned to the action bar as icons.
		menu.add(Menu.NONE, MENU_PLACE_HP, Menu.NONE, "場HP");
		menu.add(Menu.NONE, MENU_TWITTER, Menu.NONE, "Twitter予想");
		MenuItem itemUpdate = menu.add(Menu.NONE, R.id.menu_update, 1, "");
		itemUpdate.setIcon(R.drawable.ic_baseline_refresh_24);
		itemUpdate.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.removeItem(MENU_TO_SITE);
		// The icon follows isLiveVideo when the menu is built: the connected-TV icon while the
		// live stream applies, the live-TV icon otherwise.
		MenuItem itemLiveReplay = menu.add(Menu.NONE, MENU_LIVE_REPLAY, 2, "");
		if (isLiveVideo()) {
			itemLiveReplay.setIcon(R.drawable.ic_baseline_connected_tv_24);
		} else {
			itemLiveReplay.setIcon(R.drawable.ic_baseline_live_tv_24);
		}
		itemLiveReplay.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem itemTagEdit = menu.add(Menu.NONE, MENU_TAG, 3, "");
		itemTagEdit.setIcon(R.drawable.ic_baseline_local_offer_24);
		itemTagEdit.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, MENU_TENJI, Menu.NONE, "展示リプレイ");
		if (AppUtility.IsTodayOrFuture(_iDate)) {
			menu.add(Menu.NONE, MENU_LIVE, Menu.NONE, "レースライブ");
		}
		menu.add(Menu.NONE, MENU_REPLAY, Menu.NONE, "レースリプレイ");
		menu.addSubMenu(Menu.NONE, MENU_SNS, Menu.NONE, "公式SNS");
		SubMenu subMenu = menu.findItem(MENU_SNS).getSubMenu();
		subMenu.add(Menu.NONE, MENU_YOUTUBE, Menu.NONE, "公式Youtube");
		subMenu.add(Menu.NONE, MENU_TWITTER_OFFICIAL, Menu.NONE, "公式Twitter");
		if (!_hpLink9.isEmpty()) {
			subMenu.add(Menu.NONE, MENU_INSTAGRAM, Menu.NONE, "公式Instagram");
		}
		menu.add(Menu.NONE, MENU_LAST_PAGE, Menu.NONE, "最後のページを開く");
		menu.add(Menu.NONE, MENU_MEMO, Menu.NONE, "メモ");
		menu.add(Menu.NONE, MENU_BANK, Menu.NONE, "エア銀行");
		initProgressBar();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case MENU_MEMO:
			showDialog(0);
			return true;
		// Both bank ids open the withdraw screen. The flag makes updateMain refresh the balance
		// and the bet list once when the user comes back.
		case MENU_BANK2:
		case MENU_BANK:
			Intent intent = new Intent(this, WithdrawActivity.class);
			startActivity(intent);
			_isCalledWithdrawActivity = true;
			return true;
		case MENU_PLACE_HP:
			WebViewActivity.setLink(_hpLink2);
			toHp();
			return true;
		case MENU_TWITTER:
			WebViewActivity.setLink(_hpLink3);
			toHp();
			return true;
		case MENU_REPLAY:
			// The replay URL is rebuilt on each click from venue, round and date, so it always
			// matches the race shown.
			_hpLink4 = String.format(StringTable.MOVIE_REPLAY_URL, Integer.parseInt(_jid), _round,
					String.valueOf(_iDate));
			_webViewTitle = "レースリプレイ";
			WebViewActivity.setLink(_hpLink4);
			toHp();
			return true;
		case MENU_LIVE_REPLAY:
			// The same rule as the icon: the live stream while isLiveVideo holds, otherwise the
			// replay of this race.
			if (isLiveVideo()) {
				_hpLink6 = AppUtility.getLiveVideoURL(Integer.parseInt(_jid));
				_webViewTitle = "レースライブ";
				WebViewActivity.setLink(_hpLink6);
			} else {
				_hpLink4 = String.format(StringTable.MOVIE_REPLAY_URL, Integer.parseInt(_jid), _round,
						String.valueOf(_iDate));
				_webViewTitle = "レースリプレイ";
				WebViewActivity.setLink(_hpLink4);
			}
			// Late at night the live stream may be outside its hours, so the link opens only after
			// the user taps OK in the warning.
			if (isLiveVideo() && AppUtility.IsMidnight()) {
				new AlertDialog.Builder(this).setTitle("レースライブ視聴確認").setMessage("レースライブは時間外の可能性があります。")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// リンクを開く
								toHp();
							}
						})
						.show();
			} else {
				toHp();
			}
			return true;
		case MENU_LIVE:
			_hpLink6 = AppUtility.getLiveVideoURL(Integer.parseInt(_jid));
			_webViewTitle = "レースライブ";
			WebViewActivity.setLink(_hpLink6);
			if (AppUtility.IsMidnight()) {
				new AlertDialog.Builder(this).setTitle("レースライブ視聴確認").setMessage("レースライブは時間外の可能性があります。")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// リンクを開く
								toHp();
							}
						})
						.show();
			} else {
				toHp();
			}
			return true;
		case MENU_TENJI:
			WebViewActivity.setLink(_hpLink5);
			_webViewTitle = "展示リプレイ";
			toHp();
			return true;
		case MENU_YOUTUBE:
			WebViewActivity.setLink(_hpLink7);
			toHp();
			return true;
		case MENU_TWITTER_OFFICIAL:
			WebViewActivity.setLink(_hpLink8);
			toHp();
			return true;
		case MENU_INSTAGRAM:
			WebViewActivity.setLink(_hpLink9);
			toHp();
			return true;
		case MENU_TAG:
			showDialog(256);
			return true;
		case MENU_LAST_PAGE:
			_openLastPage = true;
			toHp();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * True while the race date is today or later and the current time minus ten minutes is still
	 * before the deadline. With a deadline of 1530, at 15:35 the shifted time is 1525, which is
	 * below 1530, so the result is true. At 15:40 it is 1530, so the result is false.
	 */
	boolean isLiveVideo() {
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MINUTE, -10);
		Date dt = calendar.getTime();
		String dateText = new SimpleDateFormat("HHmm").format(dt);
		if (AppUtility.IsTodayOrFuture(_iDate) == false || (_iDeadline <= Integer.parseInt(dateText))) {
			return false;
		}
		return true;
	}
	
	private void showAd() {
		try {
	        // Shows only when an ad has loaded and ads are available. The callback clears the
	        // reference once the ad is shown, so each load is shown at most once, and any
	        // exception is only printed.
	        if (mInterstitialAd != null && AppUtility.isNendAdAvailable()) {
	           mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
	                @Override
	                public void onAdDismissedFullScreenContent() {
	                    // Called when fullscreen content is dismissed.
	                    Log.d("TAG", "The ad was dismissed.");
	                }
	
	                @Override
	                public void onAdFailedToShowFullScreenContent(AdError adError) {
	                    // Called when fullscreen content failed to show.
	                    Log.d("TAG", "The ad failed to show.");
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
	        } 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Queues odds links for the active bet way and for every way already in the bet list, so the
	 * picker and the existing lines both get fresh odds. getSetWayList holds 1-based way numbers,
	 * hence the -1. The active way is skipped in that loop so it is not asked for twice. Returns
	 * true when any link was queued.
	 */
	private boolean addOzzuLink() {
		int index = _betStateFactory.getAnalyzer().getWayActiveBtnIndex();
		boolean result = addOzzuLink(index);

		ArrayList<Integer> indexList = _moneyAnalyzer.getSetWayList();
		for (int i = 0; i < indexList.size(); i++) {
			if (indexList.get(i) - 1 == index)
				continue;
			boolean ret2 = addOzzuLink(indexList.get(i) - 1);
			if (ret2)
				result = true;
		}

		return result;
	}

	/**
	 * Maps a way index to its odds URL: 0 to 3-tan, 1 to 3-puku, 2 and 3 to the shared
	 * 2-tan/2-puku URL, 4 to kakuren, and 5 and 6 to the shared tan/fuku URL. Other indexes queue
	 * nothing. A link is queued only while its analyzer reports ShouldUpdate, and for a shared URL
	 * either analyzer is enough.
	 */
	private boolean addOzzuLink(int index) {
		boolean result = false;
		switch (index)
		{
		case 0:
			if (_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_3tan)).ShouldUpdate()) {
				addlink(_santanOzzulink);
				result = true;
			}
			break;
		case 1:
			if (_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_3puku)).ShouldUpdate()) {
				addlink(_sanpukuOzzulink);
				result = true;
			}
			break;
		case 3:
		case 2:
			if (_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_2tan)).ShouldUpdate()
					|| _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_2puku)).ShouldUpdate()) {
				addlink(_nitanpukuOzzulink);
				result = true;
			}
			break;
		case 4:
			if (_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_kakuren)).ShouldUpdate()) {
				addlink(_kakurenOzzulink);
				result = true;
			}
			break;
		case 5:
		case 6:
			if (_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_tan)).ShouldUpdate()
					|| _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_fuku)).ShouldUpdate()) {
				addlink(_tanpukuOzzulink);
				result = true;
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Gives the button the enter design and enables it. The id must exist in the current layout,
	 * or findViewById returns null and the next call throws.
	 */
	public void setEnterActiveToBtn(int id) {
		Button btn = (Button) findViewById(id);
		btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_design_enter));
		btn.setEnabled(true);
	}

	@Override
	protected void processBeforeNetworkEnd() {
		_moneyAnalyzer.updateBet();
	}
	
	@Override
	protected void clickUpdate() {
		addOzzuLink();
		addlink(_forcastLink);
		super.clickUpdate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Loading runs in the background and mInterstitialAd is only set in the callback, so
	    // showAd does nothing until the load has finished.
	    if (AppUtility.isNendAdAvailable()) {
			AdRequest adRequest = new AdRequest.Builder().build();
	        InterstitialAd.load(this,getString(R.string.admobInterstitialAd3), adRequest,
	                new InterstitialAdLoadCallback() {
	                    @Override
	                    public void onAdLoaded(InterstitialAd interstitialAd) {
	                        // The mInterstitialAd reference will be null until
	                        // an ad is loaded.
	                        mInterstitialAd = interstitialAd;
	                        Log.i("FadeMove", "onAdLoaded");
	                    }
	
	                    @Override
	                    public void onAdFailedToLoad(LoadAdError loadAdError) {
	                        // Handle the error
	                        Log.i("FadeMove", loadAdError.getMessage());
	                        mInterstitialAd = null;
	                    }
	                });
	    }

		try {
			// The layout must be set before any findViewById below. The money analyzer is built
			// right after it because it works with these views.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			setContentView(R.layout.normal_betting);
			_moneyAnalyzer = new BetStateAnalyzerMoney(this, _rateAnalyzerFactory, _betStateFactory);

			_round = getIntent().getIntExtra("round", -1);
			_jid = getIntent().getStringExtra("jid");
			_place = getIntent().getStringExtra("place");
			_cup = getIntent().getStringExtra("cup");
			_deadLine = getIntent().getStringExtra("deadLine");

			// Turns a deadline such as "15:30締切" into 1530 by removing the colon and the 締切
			// suffix. A missing or unreadable value makes the code fall back to the current time
			// as HHmm.
			try {
				_iDeadline = Integer.parseInt(_deadLine.replace(":", "").replace("締切", ""));
			} catch (Exception e) {
				String dateText = new SimpleDateFormat("HHmm").format(new Date());
				_iDeadline = Integer.parseInt(dateText);
				e.printStackTrace();
				Log.e("error", e.toString());
			}
			_this = this;

			_iDate = getIntent().getIntExtra("date", 0);
			// Page links for the menus, racer pages and WebViewActivity. Each one fills venue,
			// round and date into a template from StringTable or AppUtility.
			_hpLink = String.format(StringTable.BOAT_RACE_URL_RACE_HP, _round, _jid, _iDate);
			_hpLink2 = AppUtility.getPlaceLink(AppUtility.getPlaceId(_place));
			_hpLink3 = AppUtility.getTwitterLink(_place, String.valueOf(_iDate), _round);
			_hpLink6 = AppUtility.getLiveVideoURL(Integer.parseInt(_jid));
			_hpLink4 = String.format(StringTable.MOVIE_REPLAY_URL, Integer.parseInt(_jid), _round,
					String.valueOf(_iDate));
			_hpLink5 = String.format(StringTable.MOVIE_TENJI_URL, Integer.parseInt(_jid), _round, String.valueOf(_iDate));
			_hpLink7 = AppUtility.getYoutube(AppUtility.getPlaceId(_place));
			_hpLink8 = AppUtility.getTwitterOfficial(AppUtility.getPlaceId(_place));
			_hpLink9 = AppUtility.getInstagram(AppUtility.getPlaceId(_place));

			// Race list, forecast and before-info JSON are queued at start. Their responses come
			// back through updateMain(url, obj).
			_raceListLink = String.format(StringTable.MBRACE_RACELIST_URL, _iDate, Integer.parseInt(_jid));
			addlink(_raceListLink);

			_forcastLink = String.format(StringTable.MBRACE_COMPUTER_FORCAST_URL, _iDate, Integer.parseInt(_jid),
					_round);
			addlink(_forcastLink);
			_beforeInfoLink = String.format(StringTable.MBRACE_COMPUTER_BEFORE_INFO_URL, _iDate,
					Integer.parseInt(_jid), _round);
			addlink(_beforeInfoLink);
			// Odds URLs are built here but not queued. Only the ones needed for the chosen way or
			// the bet list are queued later.
			_santanOzzulink = String.format(StringTable.MBRACE_OZZU_SANTAN_JSON_URL, String.valueOf(_iDate),
					Integer.parseInt(_jid), _round);
			_sanpukuOzzulink = String.format(StringTable.MBRACE_OZZU_SANPUKU_JSON_URL, String.valueOf(_iDate),
					Integer.parseInt(_jid), _round);
			_nitanpukuOzzulink = String.format(StringTable.MBRACE_OZZU_NITAN_NIPUKU_JSON_URL, String.valueOf(_iDate),
					Integer.parseInt(_jid), _round);
			_kakurenOzzulink = String.format(StringTable.MBRACE_OZZU_KAKUREN_JSON_URL, String.valueOf(_iDate),
					Integer.parseInt(_jid), _round);
			_tanpukuOzzulink = String.format(StringTable.MBRACE_OZZU_TAN_PUKU_JSON_URL, String.valueOf(_iDate),
					Integer.parseInt(_jid), _round);

			// The analyzer state is set up, and then the saved buy-how and bet-way indexes are
			// applied as if those buttons had been pressed. The screen therefore opens with the
			// user's last choice.
			_betStateFactory.getAnalyzer().init();

			// 初期値
			int defaultHow = getDefaultHow();
			_betStateFactory.getAnalyzer(IdTable.BUY_HOW[defaultHow]).update(IdTable.BUY_HOW[defaultHow]);
			int defaultWay = getDefaultWay();
			_betStateFactory.getAnalyzer().update(IdTable.BUY_BET_WAY[defaultWay]);

			// リンク追加
			switch (defaultWay) {
			case 0:
				addlink(_santanOzzulink);
				break;
			case 1:
				addlink(_sanpukuOzzulink);
			case 2:
			case 3:
				addlink(_nitanpukuOzzulink);
			case 4:
				addlink(_kakurenOzzulink);
			case 5:
			case 6:
				addlink(_tanpukuOzzulink);
				break;
			}

			for (int i = 0; i < IdTable.BUY_HOW.length; ++i) {
				((Button) findViewById(IdTable.BUY_HOW[i])).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The pressed how-button selects its analyzer. Both that index and that
						// analyzer's active way are stored, so the next race screen starts the
						// same way.
						_betStateFactory.getAnalyzer(v.getId()).update(v.getId());
						setDefaultHow(IdTable.getHowIndex(v.getId()));
						setDefaultWay(_betStateFactory.getAnalyzer(v.getId()).getWayActiveBtnIndex());

						// While new odds are loading, the odds button is greyed out and disabled.
						// updateMain enables it again once the matching analyzer has data.
						boolean addOk = addOzzuLink();
						if (addOk) {
							Button button = (Button) findViewById(R.id.odds);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								button.setBackground(_this.getResources().getDrawable(R.drawable.button_design_disable));
								button.setTextColor(_this.getResources().getColor(R.color.white));
							} else {
								button.setBackgroundDrawable(_this.getResources().getDrawable(R.drawable.button_design_disable));
								button.setTextColor(_this.getResources().getColor(R.color.white));
							}
							button.setEnabled(false);
						}
						update();
					}
				});
			}

			for (int i = 0; i < IdTable.BUY_BET_WAY.length; ++i) {
				((Button) findViewById(IdTable.BUY_BET_WAY[i])).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						_betStateFactory.getAnalyzer().update(v.getId());
						// Only the way index is stored here. The how index stays as last saved.
						setDefaultWay(IdTable.getWayIndex(v.getId()));
						
						boolean addOk = addOzzuLink();
						if (addOk) {
							Button button = (Button) findViewById(R.id.odds);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								button.setBackground(_this.getResources().getDrawable(R.drawable.button_design_disable));
								button.setTextColor(_this.getResources().getColor(R.color.white));
							} else {
								button.setBackgroundDrawable(_this.getResources().getDrawable(R.drawable.button_design_disable));
								button.setTextColor(_this.getResources().getColor(R.color.white));
							}
							button.setEnabled(false);
						}
						update();
					}
				});
			}

			// Wires the number grid. BTN_NUM is read column by column using the length of row 0,
			// so every row must be at least that long.
			for (int col = 0; col < IdTable.BTN_NUM[0].length; ++col) {
				for (int row = 0; row < IdTable.BTN_NUM.length; ++row) {
					((Button) findViewById(IdTable.BTN_NUM[row][col])).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							_betStateFactory.getAnalyzer().update(v.getId());
						}
					});
				}
			}

			makeTitle("");

			((Button) findViewById(R.id.flow1)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_betStateFactory.getAnalyzer().update(v.getId());
				}
			});
			((Button) findViewById(R.id.flow2)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_betStateFactory.getAnalyzer().update(v.getId());
				}
			});
			((Button) findViewById(R.id.flow3)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_betStateFactory.getAnalyzer().update(v.getId());
				}
			});

			// Clear starts disabled because the amount field starts empty. The text watcher below
			// switches it on and off from then on.
			Button btn = (Button) findViewById(R.id.button_clear_money);
			btn.setEnabled(false);
			_betStateFactory.getAnalyzer().setDisable(R.id.button_clear_money);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EditText et = (EditText) findViewById(R.id.money_all);
					et.setText("");
				}
			});

			((Button) findViewById(R.id.button_set)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EditText et = (EditText) findViewById(R.id.money_all);
					try {
						// Empty or non-numeric text makes parseInt throw, and zero is refused too.
						// All three cases end with the same toast and no change to the list.
						if (Integer.parseInt(et.getText().toString()) == 0) {
							Toast.makeText(getApplicationContext(), "金額を入力してください", Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "金額を入力してください", Toast.LENGTH_SHORT).show();
						return;
					}

					// The analyzer's current selection becomes new bet lines. Only on success is
					// the list recomputed, the keyboard hidden and "セット完了" shown.
					boolean result = _moneyAnalyzer.setBuyList(_betStateFactory.getAnalyzer().setBuy());

					if (result) {
						_moneyAnalyzer.updateBet();
					} else {
						Toast.makeText(getApplicationContext(), "セット失敗", Toast.LENGTH_SHORT).show();
						return;
					}
					releaseFocus();

					Toast.makeText(getApplicationContext(), "セット完了", Toast.LENGTH_SHORT).show();
				}
			});

			EditText et = (EditText) findViewById(R.id.money_all);
			// Shows the soft keyboard while the amount field has focus and hides it when focus
			// leaves.
			et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (hasFocus) {
						inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
					} else {
						inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			});
			et.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					EditText et = (EditText) findViewById(R.id.money_all);
					Button btn = (Button) findViewById(R.id.button_clear_money);

					// An empty amount disables clear and greys it out, any text enables it.
					// updateSet then lets the analyzer react to the new amount.
					if (et.getText().toString().isEmpty()) {
						btn.setEnabled(false);
						_betStateFactory.getAnalyzer().setDisable(R.id.button_clear_money);
					} else {
						btn.setEnabled(true);
						_betStateFactory.getAnalyzer().setEnterableWhite(R.id.button_clear_money);
					}

					_betStateFactory.getAnalyzer().updateSet();
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});

			Button buyButton = (Button) findViewById(R.id.button_go_buy);
			buyButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens the purchase confirmation, dialog id 88, built by
					// showConfirmationDialog.
					_this.showDialog(88);
				}
			});

			Button clearListButton = (Button) findViewById(R.id.button_clear_list);
			clearListButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With an empty list nothing is asked. Otherwise every line is removed after
					// the user confirms, and the totals are recomputed.
					if (_moneyAnalyzer.getWayList().isEmpty()) {
						return;
					}
					new AlertDialog.Builder(_this).setTitle("確認").setMessage("ベットリストをクリアしますか？")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									_moneyAnalyzer.delAllPurchaseBean();
									_moneyAnalyzer.updateBet();
								}
							}).setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// 何もしない
								}
							}).show();
				}
			});

			Button autoSetButton = (Button) findViewById(R.id.button_auto_set);
			autoSetButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Auto allocation runs only when some line has a negative expected value.
					// Otherwise an information dialog explains why nothing is done.
					if (_moneyAnalyzer.containMinusExpect() == false) {
						new AlertDialog.Builder(_this).setTitle("資金自動配分(トリガミ防止) 確認")
								.setMessage("期待額のマイナスがないため、資金自動配分(トリガミ防止) は行えません")
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// OK処理
									}
								}).show();
						return;
					}
					new AlertDialog.Builder(_this).setTitle("資金自動配分(トリガミ防止) 確認").setMessage("資金自動配分(トリガミ防止)を実施しますか？")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// OK処理
									auto_set();
								}
							}).setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// 何もしない
								}
							}).show();
				}
			});

			Button oddsButton = (Button) findViewById(R.id.odds);
			oddsButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_rateAnalyzerFactory
							.getAnalyzer(AirboatUtil.getRateAnalyzerType(_betStateFactory.getAnalyzer().getWayActiveBtnId()));
					// Opens the odds dialog, id 200, which lists the odds for the active way.
					_this.showDialog(200);
				}
			});

			Button selectEditButton = (Button) findViewById(R.id.button_select_edit);
			selectEditButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PurchaseListAdaptor adaptor = _moneyAnalyzer.get_purchaseListAdaptor();
					ArrayList<Integer> selectedList = new ArrayList<Integer>();
					for (int position = 0; position < adaptor.getCount(); ++position) {
						PurchaseBean bean = (PurchaseBean) adaptor.getItem(position);
						if (bean._selected) {
							selectedList.add(position);
						}
					}
					// No selection shows a hint. One selected row opens the single-line editor, id
					// 42, after its position is recorded. Several open the multi-line editor, id
					// 242.
					if (selectedList.size() == 0) {
						Toast.makeText(_this, "行を選択してください", Toast.LENGTH_SHORT).show();
						;
					} else if (selectedList.size() == 1) {
						_moneyAnalyzer.setSelectedPosition(selectedList.get(0));
						_this.showDialog(42);
					} else {
						_this.showDialog(242);
					}
				}
			});

			Button selectAllButton = (Button) findViewById(R.id.button_select_all);
			selectAllButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PurchaseListAdaptor adaptor = _moneyAnalyzer.get_purchaseListAdaptor();
					ListView listView = _moneyAnalyzer.get_listView();
					// b becomes true when any row is unselected. So one unselected row makes the
					// tap select every row, and a fully selected list gets cleared.
					boolean b = false;
					for (int position = 0; position < adaptor.getCount(); ++position) {
						PurchaseBean bean = (PurchaseBean) adaptor.getItem(position);
						if (!bean._selected) {
							b = true;
							break;
						}
					}
					// Only the rows on the screen have views; the others take the colour when shown.
					for (int position = 0; position < adaptor.getCount(); ++position) {
						View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
						PurchaseBean bean = (PurchaseBean) adaptor.getItem(position);
						bean._selected = b;
						if (row != null)
							adaptor.setRowColor(row, position, bean);
					}
				}
			});

			TextView expecttextView = (TextView) findViewById(R.id.rowbar_expect);
			expecttextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each header alternates between its two sort calls. _sort is shared by all
					// headers, so after sorting by another column the first tap here passes false.
					if (_sort == Sorter.eSort.expectAsc) {
						_moneyAnalyzer.sortByExpect(true);
						_sort = Sorter.eSort.expectDsc;
					} else {
						_moneyAnalyzer.sortByExpect(false);
						_sort = Sorter.eSort.expectAsc;
					}
				}
			});
			TextView typeTextView = (TextView) findViewById(R.id.rowbar_type);
			typeTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (_sort == Sorter.eSort.typeAsc) {
						_moneyAnalyzer.sortByType(true);
						_sort = Sorter.eSort.typeDsc;
					} else {
						_moneyAnalyzer.sortByType(false);
						_sort = Sorter.eSort.typeAsc;
					}
				}
			});
			TextView moneyTextView = (TextView) findViewById(R.id.rowbar_buymoney);
			moneyTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (_sort == Sorter.eSort.moneyAsc) {
						_moneyAnalyzer.sortByMoney(true);
						_sort = Sorter.eSort.moneyDsc;
					} else {
						_moneyAnalyzer.sortByMoney(false);
						_sort = Sorter.eSort.moneyAsc;
					}
				}
			});
			TextView ozzuTextView = (TextView) findViewById(R.id.rowbar_ozzu);
			ozzuTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (_sort == Sorter.eSort.oddsAsc) {
						_moneyAnalyzer.sortByOzzu(true);
						_sort = Sorter.eSort.oddsDsc;
					} else {
						_moneyAnalyzer.sortByOzzu(false);
						_sort = Sorter.eSort.oddsAsc;
					}
				}
			});
			TextView markTextView = (TextView) findViewById(R.id.rowbar_mark);
			markTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (_sort == Sorter.eSort.markAsc) {
						_moneyAnalyzer.sortByMark(true);
						_sort = Sorter.eSort.markDsc;
					} else {
						_moneyAnalyzer.sortByMark(false);
						_sort = Sorter.eSort.markAsc;
					}
				}
			});
			TextView numTextView = (TextView) findViewById(R.id.rowbar_buynum);
			numTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (_sort == Sorter.eSort.numAsc) {
						_moneyAnalyzer.sortByBuyNum(true);
						_sort = Sorter.eSort.numDsc;
					} else {
						_moneyAnalyzer.sortByBuyNum(false);
						_sort = Sorter.eSort.numAsc;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Last sort applied to the bet list, shared by all header listeners; none until a header is
	 * tapped.
	 */
	Sorter.eSort _sort = Sorter.eSort.none;

	/**
	 * Dialog関係
	 */

	private void createDialog2() {
		// Id 1 matches no special case in onCreateDialog, so it gets the generic layout without
		// memo buttons.
		showDialog(1);
	}

	/**
	 * Shares a screenshot of the bet list together with text of the form "date|place|12R|15:30締切",
	 * then the createBuylist text and two hashtags. The read-permission flag lets the chosen app
	 * open the image URI. When no app can take the share, a toast says so.
	 */
	private void shareBuylist() {
		String date = AppUtility.getMonthDateOfDate(String.valueOf(_iDate));
		String placeStr = new StringBuilder().append("|").append(_place).toString();
		String raceStr = new StringBuilder().append("|").append(_round).append("R").toString();
		String dedlineStr = new StringBuilder().append("|").append(_deadLine).append("締切\n").toString();

		String buylist = createBuylist();

		View target = findViewById(R.id.purchase_list);
		Uri screenshotUri = getViewCacheContentUri(target);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "脳内競艇");
		intent.putExtra(Intent.EXTRA_TEXT, date + placeStr + raceStr + dedlineStr + buylist
				+ "\n#脳内競艇 #競艇予想");
		intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		try {
			startActivity(Intent.createChooser(intent, "スクリーンショットを共有"));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(_this, "No App Available", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Tree node used to group bet numbers by digit. A top card holds the first digit, its children
	 * the second and their children the third. _mark is the separator printed before _num: "-" by
	 * default, "=" when two positions may be swapped.
	 */
	class Card {
		public String _num = null;
		public ArrayList<Card> _child = null;
		public Card _parent = null;
		public String _mark = "-";

		/**
		 * Matches on the first character only. A card without a digit, or an empty string, never
		 * matches.
		 */
		public boolean isSame(String num) {
			if (_num == null)
				return false;
			if (num.length() == 0)
				return false;
			String n = num.substring(0, 1);
			return _num.equals(n);
		};

		/**
		 * Adds the digits of num under this card and reuses a child whose digit matches. Adding
		 * "123" and then "124" to one card gives 1 → 2 → {3, 4}. The first character overwrites
		 * _num, so callers pass only strings whose first digit is this card's, as
		 * convStrArrayToCardArr does through isSame.
		 */
		public void add(String num) {
			if (num.length() == 0)
				return;

			_num = num.substring(0, 1);
			String next = num.substring(1, num.length());
			if (next.isEmpty()) {
				return;
			}
			if (_child != null) {
				for (Card card : _child) {
					if (card.isSame(next)) {
						card.add(next);
						return;
					}
				}
			} else {
				_child = new ArrayList<Card>();
			}
			Card card = new Card();
			card._parent = this;
			card.add(next);
			_child.add(card);
		}

		@Override
		public String toString() {
			if (_child != null) {
				StringBuilder builder = new StringBuilder();
				for (Card card : _child) {
					if (card._child != null) {
						builder.append(_num + card._mark + card._num);
						for (int i = 0; i < card._child.size(); ++i) {
							if (i == 0) {
								builder.append(card._child.get(i)._mark);
							}
							builder.append(card._child.get(i)._num);
						}
					} else {
						builder.append(card.toString());
					}
					builder.append("\n");
				}
				return builder.toString();
			}
			return _mark + _num;
		}

		/**
		 * Called on a later top card with an earlier one, and merges bets that differ only by
		 * swapping the first two digits with the same rest. For 123 and 213, the later card 2
		 * loses its child 1, and the earlier card's child 2 is marked "=", so the output reads
		 * "1=2-3".
		 */
		public void delDuplicate2(Card card) {
			for (int i = 0; i < card._child.size(); ++i) {
				for (int j = 0; j < _child.size(); ++j) {
					if (_num.equals(card._child.get(i)._num) && _child.get(j)._num.equals(card._num)) {
						if (card._child.get(i).isSameChild(_child.get(j))) {
							_child.remove(j);
							j--;

							card._child.get(i)._mark = "=";
						}
					}
				}
			}
		}

		/**
		 * True when a direct child carries the digit num; the child list must not be null.
		 */
		public boolean hasChild(String num) {
			for (Card card : _child) {
				if (card._num.equals(num))
					return true;
			}
			return false;
		};

		/**
		 * Removes children with the digit num and returns one entry for each removal.
		 */
		public ArrayList<String> removeChild(String num) {
			ArrayList<String> result = new ArrayList<String>();
			for (int i = 0; i < _child.size(); ++i) {
				if (_child.get(i)._num.equals(num)) {
					_child.remove(i);
					result.add(num);
				}
			}
			return result;
		};

		/**
		 * Sets the mark of each direct child whose digit equals num.
		 */
		public void markChild(String num, String mark) {
			for (int i = 0; i < _child.size(); ++i) {
				if (num.equals(_child.get(i)._num)) {
					_child.get(i)._mark = mark;
				}
			}
		}

		/**
		 * Called with the card itself, and merges second and third digits that occur in both
		 * orders. For 123 and 132, child 3 loses its grandchild 2 and child 2's grandchild 3 is
		 * marked "=". After delRemaining drops the emptied child 3, the output is "1-2=3".
		 */
		public void delDuplicate3(Card card) {
			for (int i = 0; i < card._child.size(); ++i) {
				for (int j = 0; j < _child.size(); ++j) {
					int k = 0;
					for (k = 0; k < card._child.get(j)._child.size(); ++k) {
						try {
							if (_child.get(j)._child.size() == 0) {
								continue;
							}
							if (card._child.get(i)._child.size() == 0) {
								continue;
							}
							if (card._child.get(i).hasChild(_child.get(j)._num) && _child.get(j).hasChild(card._child.get(i)._num)) {
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (k == card._child.get(j)._child.size()) {
						continue;
					}

					_child.get(j).removeChild(card._child.get(i)._num);
					card._child.get(i).markChild(_child.get(j)._num, "=");
				}
			}
		}

		/**
		 * Compares child digits in order and ignores marks. Both lists null counts as equal.
		 */
		public boolean isSameChild(Card card) {
			if (card._child == null && _child == null) {
				return true;
			}
			if (card._child.size() != _child.size()) {
				return false;
			}
			for (int i = 0; i < card._child.size(); ++i) {
				if (!card._child.get(i)._num.equals(_child.get(i)._num)) {
					return false;
				}
			}
			return true;
		};

		/**
		 * Like isSameChild, but marks must match too, and a null list on only one side never
		 * matches. compress relies on this so it never joins a branch that has a different
		 * separator.
		 */
		public boolean isSameChildExact(Card card) {
			if (card._child == null && _child == null) {
				return true;
			}
			if (card._child == null || _child == null) {
				return false;
			}
			if (card._child.size() != _child.size()) {
				return false;
			}
			for (int i = 0; i < card._child.size(); ++i) {
				if (!card._child.get(i)._num.equals(_child.get(i)._num)
						|| !card._child.get(i)._mark.equals(_child.get(i)._mark)) {
					return false;
				}
			}
			return true;
		};

		/**
		 * Same top digit and the same child digits in the same order, with marks ignored.
		 */
		public boolean isSame(Card card) {
			if (!_num.equals(card._num)) {
				return false;
			}
			if (card._child == null && _child == null) {
				return true;
			}
			if (card._child.size() != _child.size()) {
				return false;
			}
			for (int i = 0; i < card._child.size(); ++i) {
				if (!card._child.get(i)._num.equals(_child.get(i)._num)) {
					return false;
				}
			}
			return true;
		};
	}

	/**
	 * Joins sibling children whose grandchildren match exactly in digits and marks. For 123 and
	 * 143, children 2 and 4 both end in 3, so child 2 becomes "24" and child 4 loses its
	 * grandchildren. The card then prints "1-24-3", and delRemaining removes the emptied child.
	 */
	public void compress(Card card) {
		for (int i = 0; i < card._child.size(); ++i) {
			for (int j = i + 1; j < card._child.size(); ++j) {
				if (card._child.get(i).isSameChildExact(card._child.get(j))) {
					Card merged = card._child.get(i);
					merged._num += card._child.get(j)._num;
					card._child.get(j)._child = null;
				}
			}
		}
	}

	/**
	 * Removes children left with no grandchildren by the merging passes. i-- rechecks the index
	 * that the next child shifts into.
	 */
	public void delRemaining(Card card) {
		for (int i = 0; i < card._child.size(); ++i) {
			if (card._child.get(i)._child == null || card._child.get(i)._child.size() == 0) {
				card._child.remove(i);
				i--;
			}
		}
	}

	/**
	 * Groups bet strings into one card per first digit, in order of first appearance. ["123",
	 * "124", "213"] gives cards 1 → 2 → {3, 4} and 2 → 1 → 3.
	 */
	private ArrayList<Card> convStrArrayToCardArr(ArrayList<String> strList) {
		ArrayList<Card> cards = new ArrayList<Card>();
		for (String str : strList) {
			if (cards.isEmpty()) {
				Card card = new Card();
				card.add(str);
				cards.add(card);
				continue;
			} else {
				boolean isSame = false;
				for (Card card : cards) {
					if (card.isSame(str)) {
						card.add(str);
						isSame = true;
						break;
					}
				}
				if (!isSame) {
					Card card = new Card();
					card.add(str);
					cards.add(card);
				}
			}
		}
		return cards;
	}

	/**
	 * Turns each bet string into its digit list through convStrToArrInt, in the same order.
	 */
	private ArrayList<ArrayList<Integer>> convStrArrayToArrInt(ArrayList<String> strList) {
		ArrayList<ArrayList<Integer>> ret = new ArrayList<ArrayList<Integer>>();
		for (String str : strList) {
			ret.add(convStrToArrInt(str));
		}
		return ret;
	}

	/**
	 * Splits "123" into [1, 2, 3], one number per character. Any non-digit character makes
	 * parseInt throw.
	 */
	private ArrayList<Integer> convStrToArrInt(String num) {
		char[] base = num.toCharArray();
		ArrayList<Integer> n = new ArrayList<Integer>();
		for (final char s : base) {
			n.add(Integer.parseInt(String.valueOf(s)));
		}
		return n;
	}

	/**
	 * Joins each digit list back into one string, so [1, 2, 3] becomes "123".
	 */
	private ArrayList<String> convArrIntToStr(ArrayList<ArrayList<Integer>> intList) {
		ArrayList<String> ret = new ArrayList<String>();
		for (ArrayList<Integer> list : intList) {
			StringBuilder builder = new StringBuilder();
			for (Integer num : list) {
				builder.append(num);
			}
			ret.add(builder.toString());
		}
		return ret;
	}

	/**
	 * Orders digit lists by their first element. Nulls compare equal, and an empty list sorts
	 * after a non-empty one.
	 */
	public class BuyListFirstComparator implements Comparator<ArrayList<Integer>> {
		public int compare(ArrayList<Integer> item, ArrayList<Integer> another) {
			if (item == null || another == null) {
				return 0;
			}
			if (item == null || item.size() == 0) {
				return 1;
			}
			if (another == null || another.size() == 0) {
				return -1;
			}

			if (item.get(0) < another.get(0)) {
				return -1;
			} else if (item.get(0) == another.get(0)) {
				return 0;
			} else {
				return 1;
			}
		}
	}

	/**
	 * Orders by the second element. Lists of one element or fewer sort last.
	 */
	public class BuyListSecondComparator implements Comparator<ArrayList<Integer>> {
		public int compare(ArrayList<Integer> item, ArrayList<Integer> another) {
			if (item == null || another == null) {
				return 0;
			}
			if (item == null || item.size() <= 1) {
				return 1;
			}
			if (another == null || another.size() <= 1) {
				return -1;
			}

			if (item.get(1) < another.get(1)) {
				return -1;
			} else if (item.get(1) == another.get(1)) {
				return 0;
			} else {
				return 1;
			}
		}
	}

	/**
	 * Orders by the third element. Lists of two elements or fewer sort last.
	 */
	public class BuyListThirdComparator implements Comparator<ArrayList<Integer>> {
		public int compare(ArrayList<Integer> item, ArrayList<Integer> another) {
			if (item == null || another == null) {
				return 0;
			}
			if (item == null || item.size() <= 2) {
				return 1;
			}
			if (another == null || another.size() <= 2) {
				return -1;
			}

			if (item.get(2) < another.get(2)) {
				return -1;
			} else if (item.get(2) == another.get(2)) {
				return 0;
			} else {
				return 1;
			}
		}
	}

	/**
	 * True when every string of a also occurs in b. It returns false early when b is shorter than
	 * a. Repeated entries in a are not counted separately.
	 */
	private boolean containAll(ArrayList<String> a, ArrayList<String> b) {
		if (b.size() < a.size()) {
			return false;
		}
		for (String aa : a) {
			boolean same = false;
			for (String bb : b) {
				if (aa.equals(bb)) {
					same = true;
					break;
				}
			}
			if (!same) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes from b every entry equal to some entry of a. i-- keeps the index on the element that
	 * moved into the freed slot. Returns true in every case.
	 */
	private boolean deleteAll(ArrayList<String> a, ArrayList<String> b) {
		for (int i = 0; i < b.size(); ++i) {
			for (String aa : a) {
				if (aa.equals(b.get(i))) {
					b.remove(i);
					i--;
					break;
				}
			}
		}
		return true;
	}

	/**
	 * Builds the share text for 三連単 lines only. Lines of other ways are grouped but not printed,
	 * so a list without 三連単 gives an empty string.
	 */
	private String createBuylist() {
		// The way and number lists of the money analyzer run in parallel by index, and here they
		// are grouped into number lists per way.
		HashMap<Integer, ArrayList<ArrayList<Integer>>> dic = new HashMap<Integer, ArrayList<ArrayList<Integer>>>();
		for (int i = 0; i < _moneyAnalyzer.getWayList().size(); ++i) {
			if (dic.get(_moneyAnalyzer.getWayList().get(i)) == null) {
				dic.put(_moneyAnalyzer.getWayList().get(i), new ArrayList<ArrayList<Integer>>());

			}
			dic.get(_moneyAnalyzer.getWayList().get(i)).add(_moneyAnalyzer.getNumList().get(i));
		}

		StringBuilder builder = new StringBuilder();

		// 三連単の買い目をまとめる
		if (dic.get(AppUtility.getWay("三連単")) != null) {
			// Works on a copy. Collections.sort is stable, so sorting by the third, then the
			// second, then the first element gives full lexicographic order. [2,1,3], [1,3,2],
			// [1,2,3] end up as 123, 132, 213.
			ArrayList<ArrayList<Integer>> list = (ArrayList<ArrayList<Integer>>) dic.get(AppUtility.getWay("三連単")).clone();
			Collections.sort(list, new BuyListThirdComparator());
			Collections.sort(list, new BuyListSecondComparator());
			Collections.sort(list, new BuyListFirstComparator());
			// Once sorted, equal bets sit next to each other. Dropping one of each equal pair
			// leaves every bet once.
			for (int i = 0; i + 1 < list.size(); ++i) {
				if (isSameBuy(list.get(i), list.get(i + 1))) {
					list.remove(i);
					--i;
				}
			}

			// Distinct first digits in sorted order; 123, 132 and 213 give [1, 2].
			ArrayList<Integer> nums = new ArrayList<Integer>();
			for (int kk = 0; kk < list.size(); ++kk) {
				if (nums.isEmpty() || list.get(kk).get(0) != nums.get(nums.size() - 1)) {
					nums.add(list.get(kk).get(0));
				}
			}

			ArrayList<String> boxList = new ArrayList<String>();
			ArrayList<String> numsList = convArrIntToStr(list);
			// Candidate boxes are the 3-puku combinations that AppUtility builds from those
			// digits. A box is printed only when every 3-tan order it expands to is still in the
			// list. Those bets are then removed, so the cards do not print them again.
			ArrayList<String> boxes = AppUtility.getBuyableBettingStr(R.id.button_3puku, nums.toArray(new Integer[nums.size()]), true);

			if (boxes != null) {
				for (int i = 0; i < boxes.size() && numsList.size() != 0; ++i) {
					ArrayList<Integer> intList = convStrToArrInt(boxes.get(i));
					ArrayList<String> boxBuy = AppUtility.getBuyableBettingStr(R.id.button_3tan, intList.toArray(new Integer[intList.size()]), false);
					if (containAll(boxBuy, numsList)) {
						deleteAll(boxBuy, numsList);
						boxList.add(boxes.get(i));
					}
				}
			}

			// The remaining bets go through the card passes: first-pair swaps across cards,
			// second-pair swaps inside each card, then joining matching siblings and dropping
			// emptied children.
			ArrayList<Card> cardList = convStrArrayToCardArr(numsList);
			for (int i = 0; i < cardList.size(); ++i) {
				for (int j = i + 1; j < cardList.size(); ++j) {
					cardList.get(j).delDuplicate2(cardList.get(i));
				}
			}
			for (int i = 0; i < cardList.size(); ++i) {
				cardList.get(i).delDuplicate3(cardList.get(i));
			}
			for (int i = 0; i < cardList.size(); ++i) {
				compress(cardList.get(i));
				delRemaining(cardList.get(i));
			}

			for (int i = 0; i < boxList.size(); ++i) {
				builder.append("BOX ").append(boxList.get(i)).append("\n");
			}
			for (int i = 0; i < cardList.size(); ++i) {
				if (cardList.get(i)._child.size() == 0)
					continue;
				builder.append(cardList.get(i).toString());
			}
			// The total counts distinct 三連単 bets, including the ones printed as boxes.
			builder.append("\n" + list.size() + "点");
		}

		return builder.toString();
	}

	/**
	 * Returns a new list with positions i and j swapped. [1,2,3] with 0 and 1 gives [2,1,3], and
	 * the input list is left as it was.
	 */
	private ArrayList<Integer> generateSwitchBuy(ArrayList<Integer> nums, int i, int j) {
		ArrayList<Integer> swapped = new ArrayList<Integer>();
		swapped.addAll(nums);
		int tmp = swapped.get(i);
		swapped.set(i, swapped.get(j));
		swapped.set(j, tmp);
		return swapped;
	}

	private boolean isSameBuy(ArrayList<Integer> a, ArrayList<Integer> b) {
		return isSameBuy(a, b, 0, false);
	}
	
	/**
	 * Lists of different sizes never match. With notAfter set, only position offset is compared.
	 * Otherwise every position from offset to the end must match, so offset 0 compares whole bets.
	 */
	private boolean isSameBuy(ArrayList<Integer> a, ArrayList<Integer> b, int offset, boolean notAfter) {
		if (a.size() != b.size()) {
			return false;
		}
		if (notAfter) {
			if (a.get(offset) != b.get(offset)) {
				return false;
			}
		} else {
			for (int i = offset; i < a.size(); ++i) {
				if (a.get(i) != b.get(i)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Builds the purchase confirmation, id 88, with cancel, buy and share buttons on the
	 * confirmation layout.
	 */
	private Dialog showConfirmationDialog() {
		dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.confirmation_dialog, null);

		// ﾌｫｰｶｽのゴミ箱を作って画面が開いたときの空白フォーカスを取得しないようにする
		EditText editText = new EditText(this);
		LinearLayout gabage = (LinearLayout) layout.findViewById(R.id.focusGabage);
		gabage.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		editText.setVisibility(View.GONE);

		Button button = (Button) layout.findViewById(R.id.cancel);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeDialog(88);
				}
			});
		}
		Button buy = (Button) layout.findViewById(R.id.buy);
		if (buy != null) {
			buy.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The purchase is stored and the list cleared before the dialog is removed.
					// The ad is offered last, after the success toast.
					purchaseProcess();
					removeDialog(88);

					Toast.makeText(getApplicationContext(), "エア買い完了", Toast.LENGTH_SHORT).show();
					showAd();
				}
			});
		}
		Button share = (Button) layout.findViewById(R.id.share);
		if (share != null) {
			share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					shareBuylist();
				}
			});
		}

		builder.setView(layout);
		// Back is consumed, and outside touches do not cancel, so the dialog closes only through
		// its own buttons.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				// 他のキー操作
				return false;
			}
		});
		Dialog dg = builder.create();
		dg.setCanceledOnTouchOutside(false);

		return dg;
	}

	AlertDialog.Builder _purchaseDialog = null;

	/**
	 * Prepares the builder for dialog 72 with the text "エア買い完了". onCreateDialog creates the dialog
	 * from it.
	 */
	private void preparePurchaseDialog() {
		_purchaseDialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.tipster_dialog, null);

		// ﾌｫｰｶｽのゴミ箱を作って画面が開いたときの空白フォーカスを取得しないようにする
		EditText editText = new EditText(this);
		LinearLayout gabage = (LinearLayout) layout.findViewById(R.id.focusGabage);
		gabage.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		editText.setVisibility(View.GONE);

		// Without ads the bottom bar shrinks to 40dp and its end button text drops to size 12.
		boolean isClosed = !AppUtility.isNendAdAvailable();
		if (isClosed) {
			LinearLayout bar = (LinearLayout) layout.findViewById(R.id.bar);
			ViewGroup.LayoutParams barParams = bar.getLayoutParams();
			barParams.height = AppUtility.convertDpToPx(this, 40);
			bar.setLayoutParams(barParams);
			Button end = (Button) bar.findViewById(R.id.end);
			end.setTextSize(12);
		}

		_purchaseDialog.setView(layout);
		_purchaseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				// 他のキー操作
				return false;
			}
		});

		TextView text = (TextView) layout.findViewById(R.id.content);
		text.setText("エア買い完了");
	}

	/**
	 * Adds each stored tag that has no bean yet, matched by name. Existing beans keep their
	 * checked state across openings. A null stored list changes nothing.
	 */
	private void makeTagBeans() {
		String[] taglist = AppUtility.getTaglist(this);
		if (taglist == null) {
			return;
		}
		for (int i = 0; i < taglist.length; ++i) {
			boolean exist = false;
			for (int j = 0; j < _tagBeans.size(); ++j) {
				if (_tagBeans.get(j)._tagName.equals(taglist[i])) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				TagBean tagBean = new TagBean(false);
				tagBean._tagName = taglist[i];
				_tagBeans.add(tagBean);
			}
		}
	}

	/**
	 * Builds the tag dialog, id 256. The list shows _tagBeans, a tap toggles a tag, a long press
	 * deletes it, and the add button stores a new one.
	 */
	private Dialog showTagEditDialog() {
		dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layoutView = inflater.inflate(R.layout.tag_edit_dialog, null);

		// ﾌｫｰｶｽのゴミ箱を作って画面が開いたときの空白フォーカスを取得しないようにする
		EditText editText = new EditText(this);
		LinearLayout gabage = (LinearLayout) layoutView.findViewById(R.id.focusGabage);
		gabage.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		editText.setVisibility(View.GONE);

		EditText editTextView = (EditText) layoutView.findViewById(R.id.new_tag);
		editTextView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		ImageButton button = (ImageButton) layoutView.findViewById(R.id.button_close);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeDialog(256);
				}
			});
		}

		builder.setView(layoutView);

		makeTagBeans();

		_tagListAdaptor = new TagListAdaptor(_this, _tagBeans);
		ListView listView = (ListView) layoutView.findViewById(R.id.listView_dg);
		listView.setAdapter(_tagListAdaptor);

		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView) parent;
				TagBean item = (TagBean) listView.getItemAtPosition(position);
				// Rows marked _isNull ignore taps. Others toggle the checked state that purchase
				// saves through makeTaglist.
				if (item._isNull) {
					return;
				}
				if (!item._check) {
					item._check = true;
				} else {
					item._check = false;
				}
				synchronized (_tagListAdaptor) {
					_tagListAdaptor.notifyDataSetChanged();
				}
			}
		});

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listview = (ListView) parent;
				final TagBean bean = (TagBean) listview.getItemAtPosition(position);

				new AlertDialog.Builder(_this).setTitle("削除確認")
						.setMessage("タグ " + bean._tagName + " を削除しますか？過去にこのタグをご利用されている場合、そちらには反映されませんのでご注意ください")
						.setPositiveButton("削除する", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Rewrites the stored list without the first entry equal to the
								// tag, then removes its bean from the list. Purchases saved
								// earlier keep the tag text they were saved with.
								String[] taglist = AppUtility.getTaglist(_this);
								ArrayList<String> newTagList = new ArrayList<String>();
								if (taglist != null) {
									for (int i = 0; i < taglist.length; ++i) {
										newTagList.add(taglist[i]);
									}
								}
								for (int i = 0; i < newTagList.size(); ++i) {
									if (newTagList.get(i).equals(bean._tagName)) {
										newTagList.remove(i);
										break;
									}
								}

								taglist = new String[newTagList.size()];
								taglist = newTagList.toArray(taglist);

								AppUtility.setTaglist(_this, taglist);

								_tagListAdaptor.remove(bean);
								synchronized (_tagListAdaptor) {
									_tagListAdaptor.notifyDataSetChanged();
								}
							}
						}).setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 何もしない
							}
						}).show();
				return true;
			}
		});

		Button add_tag = (Button) layoutView.findViewById(R.id.button_add_tag);
		add_tag.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText editTextView = (EditText) layoutView.findViewById(R.id.new_tag);
				String tag = editTextView.getText().toString();

				if (tag.isEmpty()) {
					Toast.makeText(getApplicationContext(), "入力してください", Toast.LENGTH_SHORT).show();
					return;
				}
				// Refuses empty text, the characters , " ' = \ [ ], and tags longer than 40
				// characters. Each case stops with its own toast.
				if (tag.contains(",") || tag.contains("\"") || tag.contains("'") || tag.contains("=") || tag.contains("\\")
						|| tag.contains("[") || tag.contains("]")) {
					Toast.makeText(getApplicationContext(), "半角記号は入力できません", Toast.LENGTH_SHORT).show();
					return;
				}
				if (tag.length() > 40) {
					Toast.makeText(getApplicationContext(), "文字数が多すぎます", Toast.LENGTH_SHORT).show();
					return;
				}

				// 既に存在するか
				for (int i = 0; i < _tagBeans.size(); ++i) {
					if (_tagBeans.get(i)._tagName.equals(tag)) {
						Toast.makeText(getApplicationContext(), "既にタグが存在します", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				String[] taglist = AppUtility.getTaglist(_this);
				ArrayList<String> newTagList = new ArrayList<String>();
				if (taglist != null) {
					for (int i = 0; i < taglist.length; ++i) {
						newTagList.add(taglist[i]);
					}
				}
				// The new tag is added to the end of the stored list and to the beans, and the
				// field is cleared for the next entry.
				newTagList.add(tag);

				taglist = new String[newTagList.size()];
				taglist = newTagList.toArray(taglist);

				AppUtility.setTaglist(_this, taglist);

				TagBean bean = new TagBean(false);
				bean._tagName = tag;
				_tagBeans.add(bean);
				synchronized (_tagListAdaptor) {
					_tagListAdaptor.notifyDataSetChanged();
				}

				editTextView.setText("");
			}
		});

		Dialog dg = builder.create();
		dg.setCanceledOnTouchOutside(false);
		return dg;
	}

	/**
	 * Builds the single-line editor, id 42. It shows the selected line, and its buttons delete it,
	 * update its money and mark, or clear the amount.
	 */
	private Dialog showPurchaseEditDialog() {
		dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layoutView = inflater.inflate(R.layout.purchase_edit_dialog, null);

		// ﾌｫｰｶｽのゴミ箱を作って画面が開いたときの空白フォーカスを取得しないようにする
		EditText editText = new EditText(this);
		LinearLayout gabage = (LinearLayout) layoutView.findViewById(R.id.focusGabage);
		gabage.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		editText.setVisibility(View.GONE);

		// The edited bean is read once, while the dialog is built. setSelectedPosition must run
		// before showDialog(42), as the select-edit button does.
		final PurchaseBean bean = _moneyAnalyzer.getSelectedPurchaseBean();

		TextView type = (TextView) layoutView.findViewById(R.id.buy_type);
		if (type != null) {
			type.setText(AppUtility.getWay(bean._way));
		}
		;
		// A _buyNum such as "1-2-3" fills three coloured boxes with both separators shown. "1-2"
		// shows two, with the second separator hidden. A single number shows only the first box.
		String[] numList = bean._buyNum.split("-");
		if (numList.length != 0) {
			TextView num1 = (TextView) layoutView.findViewById(R.id.buy_num1);
			AppUtility.setColorBackground(_this, num1, Integer.parseInt(numList[0]));
			num1.setText(numList[0]);
			if (numList.length >= 2) {
				TextView num2 = (TextView) layoutView.findViewById(R.id.buy_num2);
				AppUtility.setColorBackground(_this, num2, Integer.parseInt(numList[1]));
				num2.setText(numList[1]);
				num2.setVisibility(View.VISIBLE);
				TextView line = (TextView) layoutView.findViewById(R.id.buy_num_12_line);
				line.setVisibility(View.VISIBLE);

				if (numList.length == 3) {
					TextView num3 = (TextView) layoutView.findViewById(R.id.buy_num3);
					AppUtility.setColorBackground(_this, num3, Integer.parseInt(numList[2]));
					num3.setText(numList[2]);
					num3.setVisibility(View.VISIBLE);
					line = (TextView) layoutView.findViewById(R.id.buy_num_23_line);
					line.setVisibility(View.VISIBLE);
				} else {
					TextView num3 = (TextView) layoutView.findViewById(R.id.buy_num3);
					num3.setVisibility(View.GONE);
					line = (TextView) layoutView.findViewById(R.id.buy_num_23_line);
					line.setVisibility(View.GONE);
				}
			} else {
				TextView num2 = (TextView) layoutView.findViewById(R.id.buy_num2);
				num2.setVisibility(View.GONE);
				TextView line = (TextView) layoutView.findViewById(R.id.buy_num_12_line);
				line.setVisibility(View.GONE);
				TextView num3 = (TextView) layoutView.findViewById(R.id.buy_num3);
				num3.setVisibility(View.GONE);
				line = (TextView) layoutView.findViewById(R.id.buy_num_23_line);
				line.setVisibility(View.GONE);
			}
		}

		TextView ozzu = (TextView) layoutView.findViewById(R.id.buy_ozzu);
		if (ozzu != null) {
			ozzu.setText(bean._ozzu);
		}
		TextView popur = (TextView) layoutView.findViewById(R.id.buy_ozzu_popularity);
		if (popur != null) {
			popur.setText(bean._popur);
		}

		TextView expect = (TextView) layoutView.findViewById(R.id.buy_expect);
		if (expect != null) {
			// _expect must parse as a long; it is shown with grouping separators and a 円 suffix.
			expect.setText(NumberFormat.getNumberInstance().format(Long.parseLong(bean._expect)) + "円");
		}
		EditText money = (EditText) layoutView.findViewById(R.id.money_all);
		// _money is stored at 100 times the entered amount, so a stored 500 shows as 5. The update
		// button multiplies by 100 again.
		money.setText(String.valueOf(Long.parseLong(bean._money) / 100L));
		Spinner spinner = (Spinner) layoutView.findViewById(R.id.mark);
		spinner.setSelection(AppUtility.getMarkIndex(bean._mark));

		Button button = (Button) layoutView.findViewById(R.id.cancel);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeDialog(42);
				}
			});
		}

		Button btn = (Button) layoutView.findViewById(R.id.del);
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// If removing the selected line throws, the dialog stays open and nothing is
					// recomputed.
					try {
						_moneyAnalyzer.delSelectedPurchaseBean();
					} catch (Exception e) {
						return;
					}
					_moneyAnalyzer.updateBet();
					removeDialog(42);
				}
			});
		}

		Button updateBtn = (Button) layoutView.findViewById(R.id.update_purchase);
		if (updateBtn != null) {
			updateBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					EditText et = (EditText) layoutView.findViewById(R.id.money_all);
					if (et.getText().toString().isEmpty()) {
						Toast.makeText(getApplicationContext(), "金額を設定してください", Toast.LENGTH_SHORT).show();
						return;
					}

					try {
						// Called only as a check: if the selected bean can no longer be fetched,
						// the bean is left unchanged.
						_moneyAnalyzer.getSelectedPurchaseBean();
					} catch (Exception e) {
						return;
					}
					long set = -1;
					try {
						// Spaces are removed before parsing, and 5 becomes 500. Zero is refused
						// with one toast, and text that does not parse gets a different toast.
						set = Long.parseLong(et.getText().toString().replace(" ", "")) * 100L;
						if (set == 0) {
							Toast.makeText(getApplicationContext(), "金額を設定してください", Toast.LENGTH_SHORT).show();
							return;
						}
						bean._money = String.valueOf(set);
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "金額を正しく設定してください", Toast.LENGTH_SHORT).show();
						return;
					}

					Spinner spinner = (Spinner) layoutView.findViewById(R.id.mark);
					bean._mark = AppUtility.getMark(spinner.getSelectedItemPosition());
					// Clearing _selected takes the row out of the selection before the list is
					// recomputed.
					bean._selected = false;
					_moneyAnalyzer.updateBet();
					removeDialog(42);
				}
			});
		}
		Button btnClear = (Button) layoutView.findViewById(R.id.button_clear_money);
		if (btnClear != null) {
			btnClear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EditText et = (EditText) layoutView.findViewById(R.id.money_all);
					et.setText("");
				}
			});
		}

		builder.setView(layoutView);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				// 他のキー操作
				return false;
			}
		});
		Dialog dg = builder.create();
		dg.setCanceledOnTouchOutside(false);
		return dg;
	}

	/**
	 * Builds the multi-line editor, id 242. Its buttons act on every row whose _selected flag is
	 * set.
	 */
	private Dialog showPurchaseEditDialogMulti() {
		dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layoutView = inflater.inflate(R.layout.purchase_edit_dialog_multi, null);

		// ﾌｫｰｶｽのゴミ箱を作って画面が開いたときの空白フォーカスを取得しないようにする
		EditText editText = new EditText(this);
		LinearLayout gabage = (LinearLayout) layoutView.findViewById(R.id.focusGabage);
		gabage.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		editText.setVisibility(View.GONE);

		final PurchaseListAdaptor adaptor = _moneyAnalyzer.get_purchaseListAdaptor();

		final EditText money = ((EditText) layoutView.findViewById(R.id.money_all));
		final Spinner mark = (Spinner) layoutView.findViewById(R.id.mark);

		Button button = (Button) layoutView.findViewById(R.id.cancel);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeDialog(242);
				}
			});
		}

		Button btn = (Button) layoutView.findViewById(R.id.del);
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// position-- rechecks the index after a removal, since the next row moves
						// into it. An exception stops the loop, but the list is still recomputed
						// and the dialog removed.
						for (int position = 0; position < adaptor.getCount(); ++position) {
							PurchaseBean bean = (PurchaseBean) adaptor.getItem(position);
							if (bean._selected) {
								adaptor.remove(bean);
								position--;
							}
						}
					} catch (Exception e) {
					}
					_moneyAnalyzer.updateBet();
					removeDialog(242);
				}
			});
		}

		Button updateBtn = (Button) layoutView.findViewById(R.id.update_purchase);
		if (updateBtn != null) {
			updateBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					EditText et = (EditText) layoutView.findViewById(R.id.money_all);
					if (et.getText().toString().isEmpty()) {
						Toast.makeText(getApplicationContext(), "金額を設定してください", Toast.LENGTH_SHORT).show();
						return;
					}

					long set = -1;
					try {
						// One amount, 100 times the entered value, and one mark are applied to
						// every selected row, which is then deselected.
						set = Long.parseLong(et.getText().toString().replace(" ", "")) * 100L;
						if (set == 0) {
							Toast.makeText(getApplicationContext(), "金額を設定してください", Toast.LENGTH_SHORT).show();
							return;
						}
						Spinner spinner = (Spinner) layoutView.findViewById(R.id.mark);
						try {
							for (int position = 0; position < adaptor.getCount(); ++position) {
								PurchaseBean bean = (PurchaseBean) adaptor.getItem(position);
								if (bean._selected) {
									bean._money = String.valueOf(set);
									bean._mark = AppUtility.getMark(spinner.getSelectedItemPosition());
									bean._selected = false;
								}
							}
						} catch (Exception e) {
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "金額を正しく設定してください", Toast.LENGTH_SHORT).show();
						return;
					}

					_moneyAnalyzer.updateBet();
					removeDialog(242);
				}
			});
		}
		Button btnClear = (Button) layoutView.findViewById(R.id.button_clear_money);
		if (btnClear != null) {
			btnClear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EditText et = (EditText) layoutView.findViewById(R.id.money_all);
					et.setText("");
				}
			});
		}

		builder.setView(layoutView);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				// 他のキー操作
				return false;
			}
		});
		Dialog dg = builder.create();
		dg.setCanceledOnTouchOutside(false);
		return dg;
	}

	OddsListAdaptor _oddsListAdaptor = null;
	List<IBean> _oddsBeans = null;

	Sorter.eSort _eOddsSort = Sorter.eSort.popAsc;

	/**
	 * Builds the odds dialog, id 200, for the active way. Rows can be picked and added to the bet
	 * list with one amount and one mark.
	 */
	private Dialog showOddsDialog() {
		dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layoutView = inflater.inflate(R.layout.odds_dialog, null);
		
		final EditText dummyText = new EditText(this);
		final LinearLayout gabage = (LinearLayout) layoutView.findViewById(R.id.focusGabage);
		// Moves focus to the spare layout so the amount field does not take it when the dialog
		// opens.
		gabage.requestFocus();

		EditText editTextView = (EditText) layoutView.findViewById(R.id.money_all);
		editTextView.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// add_set stays enabled only while the field parses to a non-zero integer. Empty or
			// non-numeric text goes through the exception path and disables it.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				EditText editTextView = (EditText) layoutView.findViewById(R.id.money_all);
				Button button = (Button) layoutView.findViewById(R.id.add_set);
				try {
					if (Integer.parseInt(editTextView.getText().toString()) == 0) {
						button.setEnabled(false);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							button.setBackground(_this.getResources().getDrawable(R.drawable.button_design_disable));
							button.setTextColor(_this.getResources().getColor(R.color.white));
						} else {
							button.setBackgroundDrawable(_this.getResources().getDrawable(R.drawable.button_design_disable));
							button.setTextColor(_this.getResources().getColor(R.color.white));
						}
						return;
					}
				} catch (Exception e) {
					button.setEnabled(false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						button.setBackground(_this.getResources().getDrawable(R.drawable.button_design_disable));
						button.setTextColor(_this.getResources().getColor(R.color.white));
					} else {
						button.setBackgroundDrawable(_this.getResources().getDrawable(R.drawable.button_design_disable));
						button.setTextColor(_this.getResources().getColor(R.color.white));
					}
					return;
				}
				button.setEnabled(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					button.setBackground(_this.getResources().getDrawable(R.drawable.button_design_enterable_betting_tab));
					button.setTextColor(_this.getResources().getColor(R.color.blue_button));
				} else {
					button.setBackgroundDrawable(_this.getResources().getDrawable(R.drawable.button_design_enterable_betting_tab));
					button.setTextColor(_this.getResources().getColor(R.color.blue_button));
				}
			}
		});

		// Fills in the main screen amount when it is a non-zero integer. setText here also fires
		// the watcher above.
		EditText et = (EditText) findViewById(R.id.money_all);
		if (et.getText().toString().isEmpty() == false) {
			try {
				int value = Integer.parseInt(et.getText().toString());
				if (value != 0) {
					editTextView.setText(String.valueOf(value));
					Button button = (Button) layoutView.findViewById(R.id.add_set);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						button.setBackground(_this.getResources().getDrawable(R.drawable.button_design_enterable_betting_tab));
						button.setTextColor(_this.getResources().getColor(R.color.blue_button));
					} else {
						button.setBackgroundDrawable(_this.getResources().getDrawable(R.drawable.button_design_enterable_betting_tab));
						button.setTextColor(_this.getResources().getColor(R.color.blue_button));
					}
					button.setEnabled(true);
				}
			} catch (Exception e) {
			}
		}

		((TextView) layoutView.findViewById(R.id.title))
				.setText(new StringBuilder().append("オッズ投票").append("(").append(_betStateFactory.getAnalyzer().getWayTxt()).append(")").toString());
		((TextView) layoutView.findViewById(R.id.num)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sorter tmp = new Sorter();
				// _eOddsSort is shared by the headers and kept between openings, so the direction
				// depends on the last header tapped.
				if (_eOddsSort == Sorter.eSort.numAsc) {
					tmp.sortByBuyNum(_oddsListAdaptor, true);
					_eOddsSort = Sorter.eSort.numDsc;
				} else {
					tmp.sortByBuyNum(_oddsListAdaptor, false);
					_eOddsSort = Sorter.eSort.numAsc;
				}
			}
		});
		((TextView) layoutView.findViewById(R.id.odds)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sorter tmp = new Sorter();
				if (_eOddsSort == Sorter.eSort.popAsc) {
					tmp.sortByPop(_oddsListAdaptor, true);
					_eOddsSort = Sorter.eSort.popDsc;
				} else {
					tmp.sortByPop(_oddsListAdaptor, false);
					_eOddsSort = Sorter.eSort.popAsc;
				}
			}
		});
		((TextView) layoutView.findViewById(R.id.pop)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sorter tmp = new Sorter();
				if (_eOddsSort == Sorter.eSort.popAsc) {
					tmp.sortByPop(_oddsListAdaptor, true);
					_eOddsSort = Sorter.eSort.popDsc;
				} else {
					tmp.sortByPop(_oddsListAdaptor, false);
					_eOddsSort = Sorter.eSort.popAsc;
				}
			}
		});
		
		ImageButton button = (ImageButton) layoutView.findViewById(R.id.button_close);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeDialog(200);
				}
			});
		}

		Button btnClear = (Button) layoutView.findViewById(R.id.button_clear_money);
		if (btnClear != null) {
			btnClear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EditText et = (EditText) layoutView.findViewById(R.id.money_all);
					et.setText("");
				}
			});
		}

		builder.setView(layoutView);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				// 他のキー操作
				return false;
			}
		});
		// One bean per odds entry of the active way's analyzer, holding combination, popularity
		// and odds. With no odds loaded the list is empty.
		RateAnalyzerBase rateTmp = _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(_betStateFactory.getAnalyzer().getWayActiveBtnId()));

		_oddsBeans = new ArrayList<IBean>();
		for (int i = 0; i < rateTmp.getOddsCount(); ++i) {
			PurchaseBean bean = new PurchaseBean();
			String num = rateTmp.getNumFromIndex(i);
			bean._popur = String.valueOf(rateTmp.getPopularity(num));
			bean._ozzu = rateTmp.getRate(num);
			bean._buyNum = num;
			_oddsBeans.add(bean);
		}
		_oddsListAdaptor = new OddsListAdaptor(_this, _oddsBeans);
		ListView listView = (ListView) layoutView.findViewById(R.id.listView_dg);
		// The list starts sorted with sortByPop(false), whatever value _eOddsSort kept from
		// earlier openings.
		new Sorter().sortByPop(_oddsListAdaptor, false);
		
		listView.setAdapter(_oddsListAdaptor);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView) parent;
				PurchaseBean item = (PurchaseBean) listView.getItemAtPosition(position);
				if (item._isNull) {
					return;
				}
				// A tap toggles selection and repaints only that row through the adaptor.
				if (!item._selected) {
					item._selected = true;
				} else {
					item._selected = false;
				}
				_oddsListAdaptor.setRowColor(view, position, item);
			}
		});

		Button add_set = (Button) layoutView.findViewById(R.id.add_set);
		add_set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Selected rows are collected and deselected first, so even a set that fails
				// leaves nothing selected. Without any selection, a toast asks for one.
				ArrayList<String> nums = new ArrayList<String>();
				boolean selected = false;
				for (int i = 0; i < _oddsBeans.size(); ++i) {
					PurchaseBean bean = (PurchaseBean) _oddsBeans.get(i);
					if (bean._selected) {
						nums.add(bean._buyNum);
						bean._selected = false;
						selected = true;
					}
				}
				synchronized (_oddsListAdaptor) {
					_oddsListAdaptor.notifyDataSetChanged();
				}
				if (!selected) {
					Toast.makeText(getApplicationContext(), "組番を選択してください", Toast.LENGTH_SHORT).show();
					return;
				}

				EditText et = (EditText) layoutView.findViewById(R.id.money_all);
				int value = 0;
				try {
					value = Integer.parseInt(et.getText().toString());
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "セット失敗", Toast.LENGTH_SHORT).show();
					return;
				}
				Spinner spinner = (Spinner) layoutView.findViewById(R.id.mark);

				// The amount is stored at 100 times the entered value, like every other stored
				// amount. The chosen mark applies to every new line.
				boolean ret = _moneyAnalyzer.setBuyList(nums, value * 100, AppUtility.getMark(spinner.getSelectedItemPosition()));

				if (ret) {
					_moneyAnalyzer.updateBet();
					
				} else {
					Toast.makeText(getApplicationContext(), "セット失敗", Toast.LENGTH_SHORT).show();
					return;

				}
				
				releaseFocus();

				Toast.makeText(getApplicationContext(), "セット完了", Toast.LENGTH_SHORT).show();
			}
		});

		Dialog dg = builder.create();
		dg.setCanceledOnTouchOutside(false);
		return dg;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 99) {
			// Id 99 belongs to the base class and is passed through.
			return super.onCreateDialog(id);
		}

		if (id == 200) {
			return showOddsDialog();
		}
		if (id == 88) {
			return showConfirmationDialog();
		}
		if (id == 42) {
			return showPurchaseEditDialog();
		}
		if (id == 242) {
			return showPurchaseEditDialogMulti();
		}
		if (id == 256) {
			return showTagEditDialog();
		}
		// Id 70 builds a tipster-layout dialog that only its end button can close.
		if (id == 70) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.tipster_dialog, null);

			boolean isClosed = !AppUtility.isNendAdAvailable();
			if (isClosed) {
			}
			// ﾌｫｰｶｽのゴミ箱を作って画面が開いたときの空白フォーカスを取得しないようにする
			EditText editText = new EditText(this);
			editText.setVisibility(View.GONE);
			LinearLayout gabage = (LinearLayout) layout.findViewById(R.id.focusGabage);
			gabage.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			builder.setView(layout);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// ハードウェアのバックキーが押された場合は処理を変更します。
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					// 他のキー操作は通常通りの処理を行います。
					return false;
				}
			});

			Button button = (Button) layout.findViewById(R.id.end);
			if (button != null) {
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						removeDialog(70);
					}
				});
			}
			TextView text = (TextView) layout.findViewById(R.id.content);
			return builder.create();
		} else if (id == 72) {
			// Id 72 uses the builder from preparePurchaseDialog. Any exception returns null, and
			// then no dialog is shown.
			try {
				preparePurchaseDialog();
				Dialog dg = _purchaseDialog.create();
				dg.setCanceledOnTouchOutside(false);
				return dg;
			} catch (Exception e) {
				return null;
			}
		}
		// Other ids, including 0 for the memo and 1, use the generic layout. _layout keeps it so
		// the save button can find the memo field.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.purchase_dialog_in_betting, null);
		this._layout = layout;

		if (id == 0) {

			EditText memoTxt = ((EditText) layout.findViewById(R.id.memo));
			memoTxt.setText(_memo);

			// Save leaves the dialog cached, so reopening shows the same view. Cancel removes it,
			// so the next opening reloads _memo.
			builder.setPositiveButton("メモ保存", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					EditText memoEditText = (EditText) _layout.findViewById(R.id.memo);

					_memo = memoEditText.getText().toString();
					Toast.makeText(getApplicationContext(), "メモ設定", Toast.LENGTH_SHORT).show();
				}
			});

			builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(0);
				}
			});
		}

		builder.setView(layout);

		Dialog dg = builder.create();
		dg.setCanceledOnTouchOutside(false);

		return dg;
	}

	/**
	 * Saves the purchase first, because purchase reads the bet list, and only then clears the
	 * rows, recomputes and shows the new balance.
	 */
	private void purchaseProcess() {
		purchase();
		_moneyAnalyzer.removeRowAll();
		_moneyAnalyzer.updateBet(true);

		TextView current = ((TextView) findViewById(R.id.money_current));
		BalanceDao balance = new BalanceDao(_this);
		current.setText(NumberFormat.getNumberInstance().format(balance.getCurrentBalance()) + "円");
	};

	/**
	 * Hides the keyboard for the focused view. With nothing focused, getCurrentFocus is null, the
	 * call throws, and the exception is ignored.
	 */
	private void releaseFocus() {
		try {
			View focusedView = getCurrentFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	@Override
	protected void updateMain() {
		super.updateMain();

		if (_isCalledWithdrawActivity) {
			_moneyAnalyzer.updateBet(true);

			TextView current = ((TextView) findViewById(R.id.money_current));
			BalanceDao balance = new BalanceDao(_this);
			current.setText(NumberFormat.getNumberInstance().format(balance.getCurrentBalance()) + "円");

			_isCalledWithdrawActivity = false;
		}
		makeTitle("");
	};

	@Override
	protected void updateMain(String url, JSONObject obj) {
		if (url.isEmpty() || obj == null) {
			return;
		}
		boolean ret = false;
		if (url.contains(_forcastLink)) {
			// A forecast with data is cached and fills the racer rows and the forecast marks.
			_forcastAnalyzer = new ForcastAnalyzer(url, obj);
			_forcastAnalyzer.init();
			if (_forcastAnalyzer.Exist()) {
				setCache(url, obj);
				updateRacer();
				updateDeme();
			}
		} else if (url.contains(_raceListLink)) {
			// Kept for updateRacer, which reads it only when the forecast arrives. Names get the
			// prefix only if this response came first.
			_bpmAnalyzer = new BPMAnalyzer(url, obj);
			_bpmAnalyzer.init();
			boolean exist = _bpmAnalyzer.Exist();
			if (exist) {
			}

		} else if (url.contains(_beforeInfoLink)) {
			_beforeInfoAnalyzer = new BeforeInfoAnalyzer(url, obj);
			_beforeInfoAnalyzer.init();
			if (_beforeInfoAnalyzer.Exist()) {
				setCache(url, obj);
				updateBeforeInfo();
			}

		} else if (url.contains(_santanOzzulink)) {
			// Odds are cached only once ShouldUpdate is false. While it stays true, addOzzuLink
			// keeps queuing this URL.
			_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_3tan)).init(url, obj);
			if (!_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_3tan)).ShouldUpdate()) {
				setCache(url, obj);
			}
			ret = _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_3tan)).Exist();
		} else if (url.contains(_sanpukuOzzulink)) {
			_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_3puku)).init(url, obj);
			if (!_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_3puku)).ShouldUpdate()) {
				setCache(url, obj);
			}
			ret = _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_3puku)).Exist();
		} else if (url.contains(_nitanpukuOzzulink)) {
			// The shared URL initialises both analyzers. It is cached when either one no longer
			// needs updating, and the 2-tan data decides whether the button is enabled.
			_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_2tan)).init(url, obj);
			_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_2puku)).init(url, obj);
			if (!_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_2tan)).ShouldUpdate()
					|| !_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_2puku)).ShouldUpdate()) {
				setCache(url, obj);
			}
			ret = _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_2tan)).Exist();
		} else if (url.contains(_kakurenOzzulink)) {
			_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_kakuren)).init(url, obj);
			if (!_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_kakuren)).ShouldUpdate()) {
				setCache(url, obj);
			}
			ret = _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_kakuren)).Exist();
		} else if (url.contains(_tanpukuOzzulink)) {
			_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_tan)).init(url, obj);
			_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_fuku)).init(url, obj);
			if (!_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_tan)).ShouldUpdate()
					|| !_rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_fuku)).ShouldUpdate()) {
				setCache(url, obj);
			}
			ret = _rateAnalyzerFactory.getAnalyzer(AirboatUtil.getRateAnalyzerType(R.id.button_tan)).Exist();
		}
		else
			return;

		// The odds button becomes active again once the analyzer for the response has odds.
		if (ret) {
			Button button = (Button) findViewById(R.id.odds);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				button.setBackground(_this.getResources().getDrawable(R.drawable.button_design_enterable_betting_tab));
				button.setTextColor(_this.getResources().getColor(R.color.blue_button));
			} else {
				button.setBackgroundDrawable(_this.getResources().getDrawable(R.drawable.button_design_enterable_betting_tab));
				button.setTextColor(_this.getResources().getColor(R.color.blue_button));
			}
			button.setEnabled(true);
		}
	}

	/**
	 * Puts the date in the action bar, and place, round and deadline in the header.
	 */
	private void makeTitle(String title) {
		setTitle(AppUtility.getDateStrOf(_iDate));

		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(_place + String.valueOf(_round) + "R 締切: ");

		TextView dedlineView = (TextView) findViewById(R.id.deadline);
		dedlineView.setText(_deadLine);
		// For today's races the deadline colour shows the state: black once the deadline has
		// passed, red within eleven minutes of it, blue before that. With a 15:30 deadline at
		// 15:20, 15:19 is already past, so the text is red.
		if (AppUtility.IsToday(_iDate)) {
			try {
				Calendar calendar = Calendar.getInstance();
				String[] hourAndMinute = _deadLine.split(":");
				if (hourAndMinute.length == 2) {
					calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourAndMinute[0]));
					calendar.set(Calendar.MINUTE, Integer.parseInt(hourAndMinute[1]));

					Date deadline = calendar.getTime();
					Calendar cal = Calendar.getInstance();
					Date now = cal.getTime();

					if (deadline.before(now)) {
						dedlineView.setTextColor(Color.BLACK);
					} else {
						calendar.add(Calendar.MINUTE, -11);
						Date deadline10m = calendar.getTime();
						if (deadline10m.before(now)) {
							dedlineView.setTextColor(Color.RED);
						} else {
							dedlineView.setTextColor(Color.BLUE);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shows "あり" or "なし" for the before-info flag. When the flag is set, the text is underlined in
	 * blue and opens the before-info page for this race.
	 */
	private void updateBeforeInfo() {
		if (_beforeInfoAnalyzer == null || _beforeInfoAnalyzer.Exist() == false) {
			return;
		}
		TextView maezuke = (TextView) findViewById(R.id.maezuke);
		String text = "なし";
		if (_beforeInfoAnalyzer.Maezuke()) {
			text = "あり";
		}

		maezuke.setText(text);
		if (_beforeInfoAnalyzer.Maezuke()) {
			Spannable spannableString = Spannable.Factory.getInstance().newSpannable(text);
			UnderlineSpan underlineSpan = new UnderlineSpan();
			spannableString.setSpan(underlineSpan, 0, text.length(), spannableString.getSpanFlags(underlineSpan));
			maezuke.setText(spannableString, BufferType.SPANNABLE);
			maezuke.setTextColor(Color.BLUE);
			maezuke.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					WebViewActivity.resetLink();
					WebViewActivity.setLink(String.format(StringTable.BOAT_RACE_URL_BEFORE_INFO, _round, _jid, _iDate));
					toHp();
				}
			});
		}
	}

	/**
	 * Fills name, grade and flying count for each slot from the forecast. Any exception, such as a
	 * missing racer, stops the loop and leaves the remaining slots as they were.
	 */
	private void updateRacer() {
		try {
			TextView textView = null;
			RacerData data = null;
			RaceInfo raceInfoTmp = null;
			if (_bpmAnalyzer != null) {
				raceInfoTmp = _bpmAnalyzer.getRaceInfo(String.valueOf(_round));
			}
			TextView currentMoney = ((TextView) findViewById(R.id.money_current));
			BalanceDao balance = new BalanceDao(this);
			currentMoney.setText(NumberFormat.getNumberInstance().format(balance.getCurrentBalance()) + "円");

			for (int i = 0; i < IdTable.RACER_NAME.length; ++i) {
				textView = (TextView) findViewById(IdTable.RACER_NAME[i]);
				// Slots are zero-based while the forecast numbers racers from 1.
				data = _forcastAnalyzer.getRacerData(String.valueOf(i + 1));
				
				String racerName = data._name;
				boolean kozo = false;
				if (raceInfoTmp != null) {
					RacerData d = raceInfoTmp.getRacerData(data._racerId);
					if (d != null && !d.getSex().isEmpty()) {
						racerName = d.getSex() + data._name;
						kozo = true;
					}
				}

				textView.setText(racerName);
				// 名前部分に下線を引く（先頭の記号は除く）
				Spannable spannableString = Spannable.Factory.getInstance().newSpannable(racerName);
				UnderlineSpan underlineSpan = new UnderlineSpan();
				// With a prefix, the first character is left out of the underline, so only the
				// name is underlined.
				if (kozo) {
					spannableString.setSpan(underlineSpan, 1, racerName.length(), spannableString.getSpanFlags(underlineSpan));
				} else {
					spannableString.setSpan(underlineSpan, 0, racerName.length(), spannableString.getSpanFlags(underlineSpan));
				}
				textView.setText(spannableString, BufferType.SPANNABLE);
				textView.setTextColor(Color.BLUE);

				textView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						TextView view = (TextView) v;
						String racerName = view.getText().toString();
						// "❤" is removed before looking up the racer by name. The profile page,
						// Twitter search and the shared links then go to WebViewActivity as
						// extras.
						String name = racerName.replace("❤", "");
						_racerIdClicked = _forcastAnalyzer.getRacerDataByName(name)._racerId;
						_racerClicked = true;
						WebViewActivity.resetLink();
						Intent intent = new Intent(_this, WebViewActivity.class);
						intent.putExtra("hplink", new StringBuilder().append(StringTable.BOAT_RACE_URL_RACER_SEARCH_PROFILE)
								.append(_racerIdClicked).toString());
						intent.putExtra("hplink2", _hpLink2);
						intent.putExtra("hplink3", AppUtility.getTwitterRacer(view.getText().toString()));
						intent.putExtra("hplink4", _hpLink4);
						intent.putExtra("hplink5", _hpLink5);
						intent.putExtra("hplink6", _hpLink6);
						intent.putExtra("hplink7", _hpLink7);
						intent.putExtra("hplink8", _hpLink8);
						intent.putExtra("hplink9", _hpLink9);
						startActivity(intent);
					}
				});

				textView = (TextView) findViewById(IdTable.RACER_GRADE[i]);
				textView.setText(data._grade);

				textView = (TextView) findViewById(IdTable.RACER_FLYING[i]);
				textView.setText(data.getFlying());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes each forecast mark into its slot. Empty or null marks leave the previous text in
	 * place.
	 */
	private void updateDeme() {
		if (_forcastAnalyzer == null) {
			return;
		}
		for (int i = 0; i < IdTable.RACER_DEME.length; ++i) {
			TextView textView = (TextView) findViewById(IdTable.RACER_DEME[i]);
			String mark = _forcastAnalyzer.getMark(String.valueOf(i + 1));
			if (mark != null && !mark.isEmpty()) {
				textView.setText(mark);
			}
		}
	}

	/**
	 * Stores the current bet list as one purchase with race info, memo, tags and one detail per
	 * line. Any failure only shows the "購入失敗" toast.
	 */
	private void purchase() {
		try {
			PurchaseDao purchaseDao = new PurchaseDao(this);
			RaceInfoDao raceInfoDao = new RaceInfoDao(this);
			raceInfoDao._placeId = AppUtility.getPlaceId(_place);
			raceInfoDao._round = _round;
			// The result page link uses the year-month and day from the race date together with
			// the venue.
			raceInfoDao._link = String.format(StringTable.MBRACE_URL_RSLT, AppUtility.getYearMonthOfDate(String.valueOf(_iDate)),
					Integer.parseInt(_jid), AppUtility.getDayOfDate(String.valueOf(_iDate)));
			purchaseDao._memo = _memo;
			purchaseDao._memo2 = AppUtility.makeTaglist(this._tagBeans);
			purchaseDao._counted = StringTable.COUNT_NONE;

			// Racer ids come from the forecast for slots 1 to 6. If it has not loaded or an id is
			// not numeric, the exception leads to the failure toast and nothing is inserted.
			raceInfoDao._racer1 = Integer.parseInt(_forcastAnalyzer.getRacerData(String.valueOf(1))._racerId);
			raceInfoDao._racer2 = Integer.parseInt(_forcastAnalyzer.getRacerData(String.valueOf(2))._racerId);
			raceInfoDao._racer3 = Integer.parseInt(_forcastAnalyzer.getRacerData(String.valueOf(3))._racerId);
			raceInfoDao._racer4 = Integer.parseInt(_forcastAnalyzer.getRacerData(String.valueOf(4))._racerId);
			raceInfoDao._racer5 = Integer.parseInt(_forcastAnalyzer.getRacerData(String.valueOf(5))._racerId);
			raceInfoDao._racer6 = Integer.parseInt(_forcastAnalyzer.getRacerData(String.valueOf(6))._racerId);
			raceInfoDao._deadLine = _iDeadline;
			raceInfoDao._date = _iDate;

			PurchaseDetailDao purchaseDetailDao = new PurchaseDetailDao(this);

			// The analyzer's way, memo, money and number lists run in parallel by index. Each
			// detail keeps up to three numbers.
			for (int i = 0; i < _moneyAnalyzer.getWayList().size(); ++i) {
				PurchaseDetailDao d = new PurchaseDetailDao(this);
				d._way = _moneyAnalyzer.getWayList().get(i);
				d._memo = _moneyAnalyzer.getMemoList().get(i);
				d._money = _moneyAnalyzer.getMoneyList().get(i);
				d._number1 = (_moneyAnalyzer.getNumList().get(i)).get(0);
				if (1 < _moneyAnalyzer.getNumList().get(i).size()) {
					d._number2 = (_moneyAnalyzer.getNumList().get(i)).get(1);
					if (2 < _moneyAnalyzer.getNumList().get(i).size()) {
						d._number3 = (_moneyAnalyzer.getNumList().get(i)).get(2);
					}
				}
				purchaseDetailDao._these.add(d);
			}
			// Passes the purchase, balance, details and race info to the facade, whose insert call
			// writes them.
			PurchaseFasade fasade = new PurchaseFasade(this, purchaseDao, new BalanceDao(this), purchaseDetailDao, raceInfoDao);
			fasade.insert();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error", e.toString());
			Toast.makeText(getApplicationContext(), "購入失敗。[更新]してください", Toast.LENGTH_SHORT).show();
			;
		}
	}

	@Override
	protected void toHp() {
		if (_racerClicked) {
			_racerClicked = false;
		}
		super.toHp();
	}

	/**
	 * 共有データ
	 */

	private void setDefaultHow(int i) {
		try {
			FavoriteRacerDao dao = new FavoriteRacerDao(this);
			dao._racerId = StringTable.DEFAULT_HOW;
			dao.delete();
			dao._racerName = String.valueOf(i);
			dao.insert();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the value of the first row with the DEFAULT_HOW id. It returns 0 when there is no
	 * such row or the value does not parse.
	 */
	private int getDefaultHow() {
		FavoriteRacerDao dao = new FavoriteRacerDao(this);
		dao.load();

		ArrayList<RacerBean> racers = new ArrayList<RacerBean>();
		for (int i = 0; i < dao._these.size(); ++i) {
			RacerBean bean = new RacerBean();
			if (dao._these.get(i)._racerId == StringTable.DEFAULT_HOW) {
				try {
					return Integer.parseInt(dao._these.get(i)._racerName);
				} catch (Exception e) {
					return 0;
				}
			}
		}
		return 0;
	}

	/**
	 * 共有データ2
	 */

	private void setDefaultWay(int i) {
		// Same scheme as setDefaultHow, under the DEFAULT_WAY id.
		try {
			FavoriteRacerDao dao = new FavoriteRacerDao(this);
			dao._racerId = StringTable.DEFAULT_WAY;
			dao.delete();
			dao._racerName = String.valueOf(i);
			dao.insert();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts stored values from 0 to 7. Anything else, a missing row or a parse failure gives 0.
	 */
	private int getDefaultWay() {
		FavoriteRacerDao dao = new FavoriteRacerDao(this);
		dao.load();

		ArrayList<RacerBean> racers = new ArrayList<RacerBean>();
		for (int i = 0; i < dao._these.size(); ++i) {
			RacerBean bean = new RacerBean();
			if (dao._these.get(i)._racerId == StringTable.DEFAULT_WAY) {
				try {
					if (Integer.parseInt(dao._these.get(i)._racerName) >= 0 && 7 >= Integer.parseInt(dao._these.get(i)._racerName)) {
						return Integer.parseInt(dao._these.get(i)._racerName);
					}
				} catch (Exception e) {
				}
				return 0;
			}
		}
		return 0;
	}
	
	/**
	 * Working copies of lines during auto allocation, keyed by _tmpId. The real beans change only
	 * after every pass has succeeded, so an error leaves the list as it was.
	 */
	HashMap<String, PurchaseBean> _autoTable = new HashMap<String, PurchaseBean>();
	/**
	 * Sum of the raises made in this run. It is added to the list total so later checks see the
	 * larger stake.
	 */
	int _addAutoSetMoney = 0;

	void auto_set() {
		_autoTable.clear();
		_addAutoSetMoney = 0;
		int result = AUTO_NEED_RECALC;
		// Repeats passes until one changes nothing or fails; any exception also counts as failure.
		// A pass stops at its first raise, so raising one line makes every line be checked again
		// against the new total.
		while (true) {
			try {
				result = autoSet();
				if (result == AUTO_SUCEEDED || result == AUTO_ERROR) {
					break;
				}
			} catch (Exception e) {
				result = AUTO_ERROR;
				break;
			}
		}
		if (result == AUTO_ERROR) {
			new AlertDialog.Builder(this).setTitle("資金自動配分失敗").setMessage("算出された金額が大きすぎる等、エラーのため処理を取りやめました")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// OK処理
						}
					}).show();
			return;
		} else {
			// Copies the raised amounts back to the beans by _tmpId and recomputes the list.
			PurchaseListAdaptor adaptor = _moneyAnalyzer.get_purchaseListAdaptor();
			for(int pos = 0; pos < adaptor.getCount(); ++pos) {
				PurchaseBean bean = (PurchaseBean)adaptor.getItem(pos);
				if (_autoTable.containsKey(bean._tmpId)) {
					bean._money = _autoTable.get(bean._tmpId)._money;
				}
			}
			_moneyAnalyzer.updateBet();
		}
	}

	/**
	 * Checks each line in order, using its working copy if one exists and a fresh copy otherwise.
	 * The first raised line is stored in the table and ends the pass.
	 */
	private int autoSet() {

		PurchaseListAdaptor adaptor = _moneyAnalyzer.get_purchaseListAdaptor();
		for(int pos = 0; pos < adaptor.getCount(); ++pos) {
			PurchaseBean bean = (PurchaseBean)adaptor.getItem(pos);
			PurchaseBean b = null;
			if (_autoTable.containsKey(bean._tmpId) == false) {
				b = new PurchaseBean(bean);
			} else {
				b = _autoTable.get(bean._tmpId);
			}
			int result = autoSetCore(b);
			if (result == AUTO_NEED_RECALC) {// 今は期待額のマイナスだけを対象にする。
				_autoTable.put(b._tmpId, b);
				return AUTO_NEED_RECALC;
			} else if (result == AUTO_ERROR) {
				return AUTO_ERROR;
			}
		}
		return AUTO_SUCEEDED;
	}

	/**
	 * Returns AUTO_SUCEEDED when the line is fine, AUTO_NEED_RECALC when its money was raised,
	 * and AUTO_ERROR when there are no odds or the raised amount exceeds 10000. Odds of "1.0" are
	 * never raised, because no stake can make them positive.
	 */
	private int autoSetCore(PurchaseBean bean) {

		String num = bean._buyNum.replace("-", "");

		// The analyzer index is the way minus 1, because ways are 1-based, and dashes are removed,
		// so "1-2-3" becomes "123".
		String odds = _rateAnalyzerFactory.getAnalyzer(bean._way - 1).getRate(num);
		long total = _moneyAnalyzer.getMoneyAmount() + _addAutoSetMoney;
		long money = Long.parseLong(bean._money);
		// The expected value uses the total plus the raises already made in this run.
		long expect = AppUtility.getExpect(odds, money, total);

		if (!AppUtility.isOddsExist(odds)) {
			return AUTO_ERROR;
		}
		if (expect < 0 && !odds.equals("1.0")) {
			// The new amount comes from AppUtility.getMoneyMoreTotal for these odds and this
			// total, and the difference is added to the running sum.
			long money2 = AppUtility.getMoneyMoreTotal(odds, money, total);
			_addAutoSetMoney += (money2 - money);
			bean._money = String.valueOf(money2);

			// A stored 10000 is 100 as entered in the amount fields.
			if (10000L < money2) {
				return AUTO_ERROR;
			}
		} else {
			return AUTO_SUCEEDED;
		}
		return AUTO_NEED_RECALC;
	}
	
    /**
     * WebViewClient that makes the static _webView5 focusable each time a page finishes loading.
     */
    private static class ActiviyyJsIf3 extends WebViewClient {
        public ActiviyyJsIf3() {
            super();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            _webView5.setFocusable(true);
        }
    }
}
