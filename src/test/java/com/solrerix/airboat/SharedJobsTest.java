/*
 * Robolectric tests that drive the app's screens and check the behaviour they share: the consent
 * dialog and the settings rows it writes, web pages opened from menus, the share chooser, hiding
 * ads through a reward, and the cached network refresh. Helpers build activities, write and read
 * rows through FavoriteRacerDao, and open WebViewActivity with whatever intent a screen started,
 * then poll until the WebView shadow reports a loaded address. Static state is reset by hand where
 * a test needs it: reward granting after each test, ActivityBase._accepted to mimic a restart, and
 * FileProvider's cache before sharing. Many checks use waitFor because the screens finish their
 * work later.
 */
package com.solrerix.airboat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.solrerix.airboat.DB.FavoriteRacerDao;
import com.solrerix.airboat.Utility.IdTable;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.StringTable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** The jobs every screen shares: consent (J1), web pages (J20), share (J21), hiding ads (J22), refresh (J23). */
public class SharedJobsTest extends AppTestBase {

	/**
	 * Indexed by venue number minus one, so venue 1 gives 桐生 and venue 24 gives 大村;
	 * webMenusOpenTheScreensAddresses passes PLACES[place - 1] as the place extra.
	 */
	static final String[] PLACES = {"桐生", "戸田", "江戸川", "平和島", "多摩川", "浜名湖", "蒲郡", "常滑", "津", "三国",
			"びわこ", "住之江", "尼崎", "鳴門", "丸亀", "児島", "宮島", "徳山", "下関", "若松", "芦屋", "福岡", "唐津", "大村"};

	@After
	public void noRewards() {
		// Runs after every test, so a test that turned rewards on cannot leave them on for the
		// next one.
		RewardedAd.grantRewardsForTest(false);
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static boolean loaded(MainActivity a) {
		// The list has an adapter only once the screen has loaded its data, so the consent tests
		// use a null adapter to show that nothing was loaded.
		return ((ListView) a.findViewById(R.id.listView)).getAdapter() != null;
	}

	/**
	 * Each call inserts one row; the tests use the id and name to hold flags such as consent, a
	 * tag list or a reward stamp.
	 */
	void store(int id, String name) {
		FavoriteRacerDao fr = new FavoriteRacerDao(context);
		fr._racerId = id;
		fr._racerName = name;
		fr.insert();
	}

	FavoriteRacerDao stored() {
		FavoriteRacerDao fr = new FavoriteRacerDao(context);
		// load() fills _these with the stored rows, which the tests then read by index.
		fr.load();
		return fr;
	}

	static WebView webView(WebViewActivity w) {
		// Takes the first child of the content frame, so it relies on the activity setting its
		// WebView as the content view.
		return (WebView) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Opens WebViewActivity with the intent a screen started and returns the address it loaded. */
	static String opened(Intent intent) throws Exception {
		// Fails at once if the screen started something other than WebViewActivity.
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebView view = webView(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get());
		// The address may not be loaded yet when setup() returns, so this polls until the shadow
		// has one.
		waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
		return shadowOf(view).getLastLoadedUrl();
	}

	/** Clicks a menu item and returns the address of the web page it opens (after 22:00 and before 8:00 live asks first). */
	static String menu(Activity a, int id) throws Exception {
		shadowOf(a).clickMenuItem(id);
		Intent next = shadowOf(a).getNextStartedActivity();
		// A null intent means the screen showed a dialog instead of starting anything; the
		// positive button confirms, and idling the main looper lets that click start the activity
		// before it is read again.
		if (next == null) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(a).getNextStartedActivity();
		}
		return opened(next);
	}

	// J1
	@Test
	public void consentDeclineClosesAcceptLoadsFromThenOn() throws Exception {
		MainActivity a = main();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Privacy Policy", shadowOf(dialog).getTitle().toString());
		// Declining must finish the screen, load nothing and store no row.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(a.isFinishing());
		assertFalse(loaded(a));
		assertTrue(stored()._these.isEmpty());

		MainActivity b = main();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// A second launch shows a new dialog, because the decline stored nothing.
		assertNotSame(dialog, again);
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Accepting writes the FIRST_LAUNCH row as the first stored row.
		assertEquals(StringTable.FIRST_LAUNCH, stored()._these.get(0)._racerId);
		assertFalse(loaded(b)); // accepting loads nothing by itself
		BettingPlaceActivity place = Robolectric.buildActivity(BettingPlaceActivity.class).setup().get();
		waitFor(() -> shown(place.findViewById(R.id.button_kiryu)));

		// Clearing the static flag mimics a fresh process: the stored row alone must now let the
		// list load, and since no new dialog appears the latest one is still the one shown for b.
		ActivityBase._accepted = false; // the app starts again
		MainActivity c = main();
		waitFor(() -> loaded(c));
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void consentRowCountsAmongOtherRows() throws Exception {
		store(StringTable.AUTO_CHECK, "1");
		// A reward stamp from an hour ago, for example "05120215" at 03:15 on 12 May, parsed as
		// 5120215; this row and AUTO_CHECK are not consent, so the dialog must still show.
		store(Integer.parseInt(stamp(-60)), "nend");
		MainActivity a = main();
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(loaded(a));

		// Adding the FIRST_LAUNCH row is what lets the next launch load with no new dialog.
		store(StringTable.FIRST_LAUNCH, "EULA");
		store(StringTable.TAG_LIST, "[a]");
		MainActivity b = main();
		waitFor(() -> loaded(b));
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	// J20
	@Test
	public void webMenusOpenTheScreensAddresses() throws Exception {
		accept();
		int today = daysFromToday(0);
		int place = venue(today, true);
		// Two-digit venue id, so place 5 gives "05"; the race page address is built from it.
		String jid = String.format("%02d", place);
		BettingActivity a = Robolectric.buildActivity(BettingActivity.class, new Intent(context, BettingActivity.class)
				.putExtra("place", PLACES[place - 1]).putExtra("date", today).putExtra("jid", jid)
				.putExtra("round", 12).putExtra("deadLine", "23:59締切")).setup().get();
		TextView racer = a.findViewById(IdTable.RACER_NAME[0]);
		waitFor(() -> racer.getText().length() > 0);

		// Clicking the first racer name opens the profile page before any menu is tried.
		racer.performClick();
		String profile = opened(shadowOf(a).getNextStartedActivity());
		assertTrue(profile.startsWith(StringTable.BOAT_RACE_URL_RACER_SEARCH_PROFILE));
		assertEquals(AppUtility.getPlaceLink(place), menu(a, 401)); // 場HP, after a racer's page
		String replay = String.format(StringTable.MOVIE_REPLAY_URL, place, 12, String.valueOf(today));
		assertEquals(replay, menu(a, 802)); // レースリプレイ
		assertEquals(AppUtility.getLiveVideoURL(place), menu(a, 801)); // レースライブ
		assertEquals(AppUtility.getYoutube(place), menu(a, 19000)); // 公式Youtube
		// Item 400 reopens the last page, which here is the Youtube page opened by the previous
		// menu call.
		assertEquals(AppUtility.getYoutube(place), menu(a, 400)); // 最後のページを開く
		assertEquals(String.format(StringTable.BOAT_RACE_URL_RACE_HP, 12, jid, today), menu(a, R.id.menu_site));
	}

	@Test
	public void webViewOpensPendingLinkElseExtraElseLastPageAndMenuLinks() throws Exception {
		accept();
		Intent i = new Intent(context, WebViewActivity.class).putExtra("hplink", "https://a.example/")
				.putExtra("hplink2", "").putExtra("hplink3", "https://c.example/").putExtra("title", "題");
		WebViewActivity.setLink("https://pending.example/");
		// A link set through setLink takes priority over the intent extras.
		assertEquals("https://pending.example/", opened(i));
		WebViewActivity.setLink("https://pending.example/");
		// resetLink clears the pending link, so hplink is loaded instead.
		WebViewActivity.resetLink();
		assertEquals("https://a.example/", opened(i));
		Intent last = new Intent(i).putExtra("hplink", "https://b.example/").putExtra("openLastPage", true);
		// With openLastPage the last page, a.example, wins over the new hplink b.example.
		assertEquals("https://a.example/", opened(last));

		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		assertEquals("題", w.getTitle().toString());
		RoboMenu menu = new RoboMenu(w);
		w.onCreateOptionsMenu(menu);
		// No item 2 is created while hplink2 is empty, and there is no item 4 either.
		assertNull(menu.findItem(2));
		assertNull(menu.findItem(4));
		assertEquals("Twitter予想", menu.findItem(3).getTitle().toString());
		// Item 3 loads the hplink3 address into the same WebView.
		shadowOf(w).clickMenuItem(3);
		assertEquals("https://c.example/", shadowOf(webView(w)).getLastLoadedUrl());
	}

	// J21
	@Test
	public void shareOffersScreenshotThroughFileProvider() throws Exception {
		accept();
		// FileProvider keeps the first test's files folder in a static cache.
		((java.util.HashMap<?, ?>) getStatic(androidx.core.content.FileProvider.class, "sCache")).clear();
		MainActivity a = main();
		waitFor(() -> loaded(a));
		shadowOf(a).clickMenuItem(R.id.menu_share);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text is the subject preceded by a newline and "#".
		assertEquals("\n#" + send.getStringExtra(Intent.EXTRA_SUBJECT), send.getStringExtra(Intent.EXTRA_TEXT));
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.solrerix.airboat.fileprovider", uri.getAuthority());
		File[] files = new File(context.getFilesDir(), "photos").listFiles();
		// Exactly one screenshot file is written under files/photos, and the URI path names that
		// file.
		assertEquals(1, files.length);
		assertEquals("/photos/" + files[0].getName(), uri.getPath());
		// Bytes 1 to 3 of any PNG file spell "PNG", right after the first signature byte.
		assertEquals("PNG", new String(Files.readAllBytes(files[0].toPath()), 1, 3, "US-ASCII"));
	}

	// J22
	void hideAds(Activity a) {
		shadowOf(a).clickMenuItem(R.id.disable_ad);
		// The hide-ads item asks for confirmation before anything happens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void hideAdsFailsWithoutAdNetworkAndRewardHidesBanners() throws Exception {
		accept();
		MainActivity a = main();
		waitFor(() -> loaded(a));
		hideAds(a);
		waitFor(() -> "広告準備中です。少し待ってお試しください".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(AppUtility.isNendAdAvailable());
		// With no ad ready, a toast appears, ads stay on and only the consent row is stored.
		assertEquals(1, stored()._these.size());

		ViewGroup banner = a.findViewById(R.id.layout_ad_base);
		// A child view marks the banner as loaded, so the test can check that the reward empties
		// it.
		banner.addView(new View(a)); // as if a banner had loaded
		banner.setVisibility(View.VISIBLE);
		RewardedAd.grantRewardsForTest(true);
		int before = Integer.parseInt(stamp(0));
		hideAds(a);
		waitFor(() -> !AppUtility.isNendAdAvailable());
		FavoriteRacerDao nend = stored()._these.get(1);
		assertEquals("nend", nend._racerName);
		// The reward stores a "nend" row whose id is the MMddHHmm stamp at reward time, so it must
		// fall between stamps taken before and after.
		assertTrue(before <= nend._racerId && nend._racerId <= Integer.parseInt(stamp(0)));
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(0, banner.getChildCount());
	}

	static String stamp(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		// MMddHHmm yields eight digits, at most 12312359, which still fits in an int for parseInt.
		return new SimpleDateFormat("MMddHHmm").format(c.getTime());
	}

	/** Stores a reward stamp that many minutes from now and waits for the screen's verdict; again if the minute turned. */
	void window(ActivityBase a, int minutes, boolean shown) throws Exception {
		// Up to three tries: if the minute changes between storing and checking, the stamp's
		// offset from now is off by one and the verdict may fall on the other side of a boundary.
		for (int tries = 0; tries < 3; tries++) {
			String minute = stamp(0);
			store(Integer.parseInt(stamp(minutes)), "nend");
			// Starting from the opposite of the expected state means the wait only passes once
			// updateNendAdAvailable has set it.
			AppUtility._nendOn = !shown;
			a.updateNendAdAvailable();
			waitFor(() -> AppUtility.isNendAdAvailable() == shown);
			if (minute.equals(stamp(0)))
				return;
		}
	}

	@Test
	public void adsHiddenFromZeroToTwentyMinutesAfterTheStamp() throws Exception {
		accept();
		store(StringTable.TAG_LIST, "[a]");
		AppUtility.setAdInitialized(true); // as the ads SDK reports once started; every banner load fails
		MainActivity a = main();
		waitFor(() -> loaded(a));
		assertTrue(AppUtility.isNendAdAvailable()); // settings rows only
		// Going by these four cases, ads stay hidden for stamps from 20 minutes ago up to now, and
		// show at 21 minutes ago or one minute ahead.
		window(a, -21, true);
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.layout_ad_base)).getChildCount()); // the failed banner was replaced
		window(a, -20, false);
		window(a, 0, false);
		window(a, 1, true); // a stamp ahead of now
	}

	// J23
	static ActivityNetworkBase.NetworkCache cached(String url) throws Exception {
		// The cache map is a private static keyed by request URL, so it is read by reflection.
		return ((HashMap<String, ActivityNetworkBase.NetworkCache>) getStatic(ActivityNetworkBase.class, "_cacheMap")).get(url);
	}

	/** A venue button shows its state (held or 未開催) on lines below the name once type=top has answered. */
	static boolean shown(Button b) {
		return b.getText().toString().contains("\n");
	}

	static void refresh(BettingPlaceActivity a, Button b) throws Exception {
		// Setting the bare name makes shown() false until the refresh writes the state again, so
		// the wait proves the button was redrawn.
		b.setText("桐生");
		shadowOf(a).clickMenuItem(R.id.menu_update);
		waitFor(() -> shown(b));
	}

	@Test
	public void refreshReloadsAndCachedAnswersWaitForExpiry() throws Exception {
		accept();
		ActivityController<BettingPlaceActivity> c = Robolectric.buildActivity(BettingPlaceActivity.class).setup();
		BettingPlaceActivity a = c.get();
		String url = String.format(StringTable.MBRACE_DETAIL_URL, BettingPlaceActivity._date);
		Button kiryu = a.findViewById(R.id.button_kiryu);
		waitFor(() -> shown(kiryu));
		long now = System.currentTimeMillis();
		Date expire = cached(url)._expire;
		// The first fetch sets an expiry of at most one minute ahead.
		assertTrue(expire.getTime() > now - 1000 && expire.getTime() <= now + 60000);
		JSONObject first = cached(url)._jsonObj;

		cached(url)._expire = new Date(now + 60000);
		refresh(a, kiryu);
		// A future expiry keeps the cached object, and so does a null expiry below.
		assertSame(first, cached(url)._jsonObj);
		cached(url)._expire = null;
		refresh(a, kiryu);
		assertSame(first, cached(url)._jsonObj);

		cached(url)._expire = new Date(now - 1000);
		refresh(a, kiryu);
		// Once the expiry has passed, a refresh replaces the cached answer.
		assertNotSame(first, cached(url)._jsonObj);

		// an answer taken out of the cache is fetched again
		JSONObject second = cached(url)._jsonObj;
		a.clearCache(url);
		refresh(a, kiryu);
		assertNotSame(second, cached(url)._jsonObj);

		// the screen's update threads end with it
		c.pause().stop().destroy();
		// awaitTermination returns true only if the update executor stops within five seconds
		// after the screen is destroyed.
		assertTrue(a._thread.awaitTermination(5, TimeUnit.SECONDS));
	}
}
