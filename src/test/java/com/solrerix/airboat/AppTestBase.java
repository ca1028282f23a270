package com.solrerix.airboat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.solrerix.airboat.DB.BalanceDao;
import com.solrerix.airboat.DB.FavoriteRacerDao;
import com.solrerix.airboat.DB.PurchaseDao;
import com.solrerix.airboat.DB.PurchaseDetailDao;
import com.solrerix.airboat.DB.PurchaseFasade;
import com.solrerix.airboat.DB.RaceInfoDao;
import com.solrerix.airboat.DB.SubOpenHelper;
import com.solrerix.stubs.RaceDataServer;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.StringTable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Resets the app's static state between tests and serves race data from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static RaceDataServer server;

	Context context;

	@Before
	public void resetApp() throws Exception {
		// Started once and kept in a static, so every test uses the same server and address.
		if (server == null) {
			server = RaceDataServer.start();
			RaceDataServer.pointAppAt(server.baseUrl());
		}
		// Reset on every test, so a test that moves the clock does not affect the next one.
		server.setClock(Clock.system(ZoneId.of("Asia/Tokyo")));
		context = RuntimeEnvironment.getApplication();
		// Nulled so the helper built on an earlier test's application is not reused.
		setStatic(SubOpenHelper.class, "_this", null);
		((HashMap<?, ?>) getStatic(ActivityNetworkBase.class, "_cacheMap")).clear();
		// Each test starts as a first launch that has not yet accepted the privacy policy.
		ActivityBase._accepted = false;
		AppUtility._adInit = false;
		AppUtility._nendOn = true;
		BettingPlaceActivity._date = 0;
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static Object getStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** Stores the row that the privacy dialog's 同意する stores. */
	void accept() {
		FavoriteRacerDao fr = new FavoriteRacerDao(context);
		fr._racerId = StringTable.FIRST_LAUNCH;
		fr._racerName = "EULA";
		fr.insert();
	}

	/** Runs the main looper until the condition holds; background tasks post their results to it. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 500 rounds of 20 ms, about 10 s.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Lets queued background work and network answers finish. */
	static void settle() throws InterruptedException {
		// Waits a fixed 25 × 20 ms, about 0.5 s, with no condition to stop earlier.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * A yyyyMMdd integer in the device's default time zone, while the server clock runs in
	 * Asia/Tokyo.
	 */
	static int daysFromToday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
	}

	/** Buys one line. */
	void buy(int date, int place, int round, int way, int n1, int n2, int n3, int money) {
		buyLines(date, place, round, new int[] {way, n1, n2, n3, money});
	}

	/** Buys lines {way, n1, n2, n3, money} as one purchase, the way BettingActivity.purchase() does. */
	void buyLines(int date, int place, int round, int[]... lines) {
		RaceInfoDao raceInfoDao = new RaceInfoDao(context);
		raceInfoDao._placeId = place;
		raceInfoDao._round = round;
		raceInfoDao._date = date;
		PurchaseDao purchaseDao = new PurchaseDao(context);
		purchaseDao._memo = "";
		purchaseDao._memo2 = "";
		PurchaseDetailDao details = new PurchaseDetailDao(context);
		for (int[] l : lines) {
			PurchaseDetailDao d = new PurchaseDetailDao(context);
			d._way = l[0];
			d._number1 = l[1];
			d._number2 = l[2];
			d._number3 = l[3];
			d._money = l[4];
			d._memo = "";
			details._these.add(d);
		}
		new PurchaseFasade(context, purchaseDao, new BalanceDao(context), details, raceInfoDao).insert();
	}

	/** The stand-in server's answer for a race, or null when it answers 404. */
	static JSONObject fetch(String type, int date, int place, int round) throws Exception {
		// jcd and rno are padded to two digits: place 3, round 7 gives jcd=03&rno=07.
		URL url = new URL(String.format("%s/owsp/sp/spdata?hd=%d&jcd=%02d&rno=%02d&type=%s",
				server.baseUrl(), date, place, round, type));
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		// Any answer other than 200 gives null, not only 404.
		if (c.getResponseCode() != 200)
			return null;
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A venue that holds races on the date (held) or not (!held), by asking the server. */
	static int venue(int date, boolean held) throws Exception {
		// Checks race 1 of venues 1 to 24 and returns the first match.
		for (int place = 1; place <= 24; place++) {
			if ((fetch("racelist", date, place, 1) != null) == held)
				return place;
		}
		throw new AssertionError("no such venue");
	}
}
