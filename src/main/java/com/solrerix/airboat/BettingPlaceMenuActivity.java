/*
 * Shows the race-selection screen for one venue and date. onCreate reads the date, venue id and
 * venue name from the launching intent, builds the venue's web links into inherited fields and
 * registers the race-list URL through addlink. When updateMain receives a URL and its JSON, it
 * parses them with BPMAnalyzer, fills in the cup title and a list of twelve rounds, and routes a
 * tap on a row either to BettingActivity or to WebViewActivity, depending on the radio button. The
 * options menu opens the stored links through WebViewActivity.setLink followed by toHp, and the
 * live entries appear only when setLiveLink has produced a live link.
 */
package com.solrerix.airboat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solrerix.airboat.Beans.RoundBean;
import com.solrerix.airboat.Beans.RoundListAdaptor;
import com.solrerix.boatanalyzer.BPMAnalyzer;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.StringTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class BettingPlaceMenuActivity extends ActivityNetworkBase {
	/**
	 * Date as an int taken from the "date" extra, or 0 when absent; this one value feeds the URL
	 * formats, the AppUtility date checks and the extras passed on.
	 */
	int _date = 0;
	BettingPlaceMenuActivity _this;
	/**
	 * Venue id as a string; every use parses it with Integer.parseInt, so a missing or non-numeric
	 * id throws, and the surrounding try blocks catch that.
	 */
	String _jid;
	String _place;
	private BPMAnalyzer _analyzer = null;
	/**
	 * Number of rows that updateMain builds, one per race, numbered 1 to 12.
	 */
	final int RACE_MAX = 12;
	/**
	 * First visible row and its pixel offset, saved on each tap and restored when updateMain
	 * rebuilds the list, so the user comes back to the same scroll point.
	 */
	protected int _position = 0;
	protected int _positionY = 0;
	String _raceListLink = "";

	/**
	 * Menu item ids; each must differ from the others and from MENU_TO_SITE, because
	 * onOptionsItemSelected dispatches on the id alone.
	 */
	private final int MENU_LIVE = 900;
	private final int MENU_LIVE2 = 901;
	private final int MENU_LAST_PAGE = 400;
	private final int MENU_PLACE_HP = 500;
	private final int MENU_TWITTER = 600;
	private final int MENU_SNS = 18000;
	private final int MENU_YOUTUBE = 19000;
	private final int MENU_TWITTER_OFFICIAL = 20000;
	private final int MENU_INSTAGRAM = 21000;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem menuItem = menu.add(Menu.NONE, MENU_PLACE_HP, Menu.NONE, "場HP");
		menuItem = menu.add(Menu.NONE, MENU_TWITTER, Menu.NONE, "Twitter予想");
		// The live TV icon and the "レースライブ" entry are only added when a live link exists;
		// setLiveLink fills that link for today or future dates.
		setLiveLink();
		if (!_hpLink6.isEmpty()) {
			MenuItem itemS = menu.add(Menu.NONE, MENU_LIVE, 1, "");
			itemS.setIcon(R.drawable.ic_baseline_connected_tv_24);
			itemS.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menuItem = menu.add(Menu.NONE, MENU_LIVE2, 4, "レースライブ");
		}

		// The submenu is created first and then looked up again by MENU_SNS to get its SubMenu;
		// Instagram is added only when a link was built for this venue.
		menu.addSubMenu(Menu.NONE, MENU_SNS, Menu.NONE, "公式SNS");
		SubMenu subMenu = menu.findItem(MENU_SNS).getSubMenu();
		menuItem = subMenu.add(Menu.NONE, MENU_YOUTUBE, Menu.NONE, "公式Youtube");
		menuItem = subMenu.add(Menu.NONE, MENU_TWITTER_OFFICIAL, Menu.NONE, "公式Twitter");
		if (!_hpLink9.isEmpty()) {
			menuItem = subMenu.add(Menu.NONE, MENU_INSTAGRAM, Menu.NONE, "公式Instagram");
		}

		menuItem = menu.add(Menu.NONE, MENU_LAST_PAGE, Menu.NONE, "最後のページを開く");

		// Order 2 places the web icon after the live icon, which has order 1, when both show as
		// actions.
		MenuItem itemS =  menu.add(Menu.NONE, MENU_TO_SITE, 2, "");
		itemS.setIcon(R.drawable.ic_baseline_web_24);
		itemS.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		initProgressBar();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_PLACE_HP:
				// Each link action stores its URL in WebViewActivity's static link before calling
				// toHp, so setLink must come first.
				WebViewActivity.setLink(_hpLink2);
				toHp();
				return true;
			case MENU_TWITTER:
				WebViewActivity.setLink(_hpLink3);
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
			case MENU_LIVE:
			case MENU_LIVE2:
				WebViewActivity.setLink(_hpLink6);
				_webViewTitle = "レースライブ";
				// Near midnight the live stream may be off the air, so the user must confirm with
				// OK; if the dialog is dismissed any other way, nothing opens.
				if (AppUtility.IsMidnight()) {
					new AlertDialog.Builder(this)
							.setTitle("レースライブ視聴確認")
							.setMessage("レースライブは時間外の可能性があります。")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									toHp();
								}
							}).show();
				} else {
					toHp();
				}
				return true;
			case MENU_LAST_PAGE:
				// Unlike the other cases, no link is set here; only the _openLastPage flag changes
				// before toHp.
				_openLastPage = true;
				toHp();
				return true;
		}
		// Ids not handled here, such as those of the base menu, fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	void setLiveLink() {
		// For a past date, _hpLink6 is left unchanged, so the live items appear only if it already
		// holds a link.
		if (AppUtility.IsTodayOrFuture(_date)) {
			_hpLink6 = AppUtility.getLiveVideoURL(Integer.parseInt(_jid));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.betting_place_menu);
			setTitle("レース選択");
			_date = getIntent().getIntExtra("date", 0);
			_this = this;

			_jid = getIntent().getStringExtra("id");
			_place = getIntent().getStringExtra("place");
			// Formatted from the date and the venue id parsed as an int, then registered through
			// addlink.
			_raceListLink= String.format(StringTable.MBRACE_RACELIST_URL, _date, Integer.parseInt(_jid));
			addlink(_raceListLink);
			_hpLink = String.format(StringTable.BOAT_RACE_URL_BPM_HP, _jid, _date);
			_hpLink2 = AppUtility.getPlaceLink(AppUtility.getPlaceId(_place));
			_hpLink3 = AppUtility.getTwitterLink(_place, String.valueOf(_date));
			_hpLink7 = AppUtility.getYoutube(AppUtility.getPlaceId(_place));
			_hpLink8 = AppUtility.getTwitterOfficial(AppUtility.getPlaceId(_place));
			_hpLink9 = AppUtility.getInstagram(AppUtility.getPlaceId(_place));
			AppUtility.ToGoTo = 0;
			RadioGroup radioG = (RadioGroup) findViewById(R.id.RadioGroupB);
			// Buy mode is checked by default; the row-tap handler reads this button to choose
			// between BettingActivity and the web result page.
			radioG.check(R.id.radiobutton_go_buy);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error", e.toString());
			Toast.makeText(this.getApplicationContext(), "BPM onCreate Error", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void updateMain(final String url, JSONObject json) {
		// A response with an empty URL or no JSON leaves the screen as it was.
		if (url.isEmpty() || json == null)
			return;

		try {
			_analyzer = new BPMAnalyzer(url, json);
			// init runs before any getter is called on the analyzer.
			_analyzer.init();
			// The parsed JSON is cached under its URL, with an expiry computed by
			// getDateAddMinAfterWithoutSec(1).
			setCache(url, json, AppUtility.getDateAddMinAfterWithoutSec(1));

			TextView textView = findViewById(R.id.text_place);
			textView.setText(_place);
			TextView cupname = findViewById(R.id.cupname);
			final Date dateToday = new Date();
			StringBuilder dateSb = new StringBuilder();
			if (AppUtility.IsToday(_date)) {
				final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				dateSb.append(sdf.format(dateToday));
			} else {
				final int year = AppUtility.getYearOfTimeStampUpper(_date);
				final int month = AppUtility.getMonthOfTimeStampUpper(_date);
				final int mday = AppUtility.getDayOfTimeStampUpper(_date);
				dateSb.append(year + "/" + month + "/" + mday);
			}
			cupname.setText(_analyzer.getCupName() + " " + _analyzer.getNittei());

			final ArrayList<RoundBean> roundlist = new ArrayList<>();
			// The analyzer is asked with 1-based race numbers as strings: i = 0 gives round 1 and
			// getRaceName("1").
			for (int i = 0; i < RACE_MAX; i++) {
				RoundBean rb = new RoundBean(false);
				rb._round = i + 1;
				rb._roundName = _analyzer.getRaceName(String.valueOf(i + 1));
				rb._roundDeadline = _analyzer.getDeadLine(String.valueOf(i + 1));

				roundlist.add(rb);
			}

			RoundListAdaptor roundAdaptor = new RoundListAdaptor(getApplicationContext(), roundlist);
			final ListView roundListView = (ListView) findViewById(R.id.listView_dg);
			// Row highlighting is turned on only for today or future dates.
			if (AppUtility.IsTodayOrFuture(_date)) {
				roundAdaptor.setNeedToHighlight(true);
			}
			roundListView.setAdapter(roundAdaptor);
			roundListView.setSelectionFromTop(_position, _positionY);
			roundListView.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ListView lv = (ListView) parent;
					//タップが行われた場所の項目を取得
					RoundBean item = (RoundBean) lv.getItemAtPosition(position);

					// Scroll state is captured before leaving the screen: with row 3 first and its
					// top at -40 px, the list comes back to row 3 at offset -40.
					final int firstPosition = lv.getFirstVisiblePosition();
					_position = firstPosition;
					_positionY = 0;
					View v = null; // 目的の項目最上部のView
					if (lv.getChildCount() > 0) {
						v = lv.getChildAt(0); // listView中の最上部の項目
						_positionY = v.getTop();
					}
					RadioButton radioButton = findViewById(R.id.radiobutton_go_buy);
					if (radioButton.isChecked()) {
						Intent intent = new Intent(BettingPlaceMenuActivity.this, BettingActivity.class);
						intent.putExtra("place", _place);
						intent.putExtra("deadLine", item._roundDeadline);
						intent.putExtra("round", item._round);
						intent.putExtra("date", _date);
						intent.putExtra("jid", _jid);
						startActivity(intent);
					} else {
						// Unlike the menu actions, this path calls resetLink and passes its links
						// as intent extras: the race result page, the venue page, the per-race
						// Twitter link, and the MOVIE_REPLAY_URL and MOVIE_TENJI_URL links.
						WebViewActivity.resetLink();
						Intent intent = new Intent(_this, WebViewActivity.class);
						intent.putExtra("hplink", String.format(StringTable.BOAT_RACE_URL_RACE_RSLT, item._round, Integer.parseInt(_jid), _date));
						intent.putExtra("hplink2", _hpLink2);
						intent.putExtra("hplink3", AppUtility.getTwitterLink(_place, String.valueOf(_date), item._round));
						final String urlR = String.format(StringTable.MOVIE_REPLAY_URL, Integer.parseInt(_jid), item._round, String.valueOf(_date));
						final String urlT = String.format(StringTable.MOVIE_TENJI_URL, Integer.parseInt(_jid), item._round, String.valueOf(_date));
						intent.putExtra("hplink4", urlR);
						intent.putExtra("hplink5", urlT);
						//アクティビティを起動
						startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			// Parse or view errors are logged and shown as a toast; the list may then be left
			// empty or stale.
			e.printStackTrace();
			Log.e("error", e.toString());
			Toast.makeText(this.getApplicationContext(), "Update Error", Toast.LENGTH_SHORT).show();
		}
	}
}
