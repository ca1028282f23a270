/*
 * Drives the betting screens end to end under Robolectric: picking a day's venues, listing a
 * venue's races, building and buying a bet list, and moving money through the air bank. Each test
 * builds activities from intents shaped like the ones the screens start themselves, waits for
 * fetched data to appear, and then checks views, toasts, started intents and database rows. The
 * helpers read views, click menu items by title, open the betting screen and the bank, and flatten
 * query results into strings that can be compared. The bank helpers stop the betting screen before
 * the bank opens and restart it after the bank closes, so the betting screen goes through its
 * return path.
 */
package com.solrerix.airboat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrerix.airboat.Beans.MainBean;
import com.solrerix.airboat.Beans.RoundBean;
import com.solrerix.airboat.DB.BalanceDao;
import com.solrerix.airboat.DB.BankDao;
import com.solrerix.airboat.DB.SubOpenHelper;
import com.solrerix.airboat.Utility.IdTable;
import com.solrerix.utility.StringTable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;

/** Venues (J3), races (J4), buying (J8) and the air bank (J9). */
public class BettingFlowTest extends AppTestBase {

	/** The venue buttons and names in jcd order 01..24, as BettingPlaceActivity maps them. */
	static final int[] BUTTONS = {R.id.button_kiryu, R.id.button_toda, R.id.button_edogawa, R.id.button_heiwajima,
			R.id.button_tamagawa, R.id.button_hamanako, R.id.button_gamagoori, R.id.button_tokoname, R.id.button_tsu,
			R.id.button_mikuni, R.id.button_biwako, R.id.button_suminoe, R.id.button_amagasaki, R.id.button_naruto,
			R.id.button_marugame, R.id.button_kojima, R.id.button_miyajima, R.id.button_tokuyama,
			R.id.button_simonoseki, R.id.button_wakamatsu, R.id.button_ashiya, R.id.button_fukuoka,
			R.id.button_karatsu, R.id.button_oomura};
	/**
	 * Parallel to BUTTONS: index j holds the venue whose jcd is j + 1, so a place id from 1 to 24
	 * maps to NAMES[place - 1].
	 */
	static final int[] NAMES = {R.string.kiryu, R.string.toda, R.string.edogawa, R.string.heiwajima, R.string.tamagawa,
			R.string.hamanako, R.string.gamagoori, R.string.tokoname, R.string.tsu, R.string.mikuni, R.string.biwako,
			R.string.suminoe, R.string.amagasaki, R.string.naruto, R.string.marugame, R.string.kojima, R.string.miyajima,
			R.string.tokuyama, R.string.simonoseki, R.string.wakamatsu, R.string.ashiya, R.string.fukuoka,
			R.string.karatsu, R.string.oomura};

	/**
	 * The id must be a TextView or a subclass such as Button on the current layout; otherwise the
	 * cast or the null view throws.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The options menu item with this title; null when the screen does not offer it. */
	static MenuItem item(ActivityBase a, String title) {
		// Titles are CharSequences, so each one is turned into a String before comparing, and the
		// first match wins.
		for (int i = 0; i < a._menu.size(); i++) {
			if (title.equals(String.valueOf(a._menu.getItem(i).getTitle())))
				return a._menu.getItem(i);
		}
		// Tests rely on this null with assertNull to prove that a screen leaves an item out.
		return null;
	}

	static void click(ActivityBase a, String title) {
		// For a title the screen does not offer, item returns null and this throws
		// NullPointerException instead of failing an assertion.
		shadowOf(a).clickMenuItem(item(a, title).getItemId());
	}

	/** Rows of a query, columns joined by "," and rows by ";". */
	String rows(String sql) {
		StringBuilder sb = new StringBuilder();
		// try-with-resources closes the cursor even if a read throws partway through the rows.
		try (Cursor c = SubOpenHelper.getInstance(context).getReadableDatabase().rawQuery(sql, null)) {
			while (c.moveToNext()) {
				// The first column of each row gets ";" unless the builder is still empty, and
				// every other column gets ","; rows (1,300) and (2,300) give "1,300;2,300", and no
				// rows give "".
				for (int i = 0; i < c.getColumnCount(); i++)
					sb.append(i == 0 ? (sb.length() == 0 ? "" : ";") : ",").append(c.getString(i));
			}
		}
		return sb.toString();
	}

	/** Whether every venue button shows the served programme (a "top" answer's infolist). */
	boolean shows(BettingPlaceActivity a, JSONArray venues) {
		try {
			// Walks all 24 venues in BUTTONS order; an infolist with fewer entries makes
			// getJSONObject throw, and that surfaces as an AssertionError below.
			for (int j = 0; j < 24; j++) {
				JSONObject v = venues.getJSONObject(j);
				Button b = a.findViewById(BUTTONS[j]);
				String t = b.getText().toString();
				// Status "4" expects a disabled button reading the name, a blank line and 未開催; any
				// other status expects an enabled button that starts with the name and contains
				// the grade icon, nj and statusmessage1.
				boolean ok = v.getString("status").equals("4")
						? !b.isEnabled() && t.equals(context.getString(NAMES[j]) + "\n\n未開催")
						: b.isEnabled() && t.startsWith(context.getString(NAMES[j])) && t.contains(v.getString("gradeicon"))
								&& t.contains(v.getString("nj")) && t.contains(v.getString("statusmessage1"));
				// Stops at the first mismatch, so waitFor keeps polling until all 24 buttons match
				// at once.
				if (!ok)
					return false;
			}
			return true;
		} catch (Exception e) {
			// The method declares no checked exceptions, so JSON errors are rethrown unchecked and
			// it can still serve as a plain boolean predicate.
			throw new AssertionError(e);
		}
	}

	static JSONArray top(int date) throws Exception {
		// Returns the day's infolist, one object per venue, which shows reads in jcd order.
		return fetch("top", date, 1, 1).getJSONObject("maindata").getJSONArray("infolist");
	}

	/** Opens the betting screen with the extras BettingPlaceMenuActivity passes, once its racers are shown. */
	ActivityController<BettingActivity> betting(int date, int place, int round) throws Exception {
		// raceinfolist is indexed by round - 1, so round 3 reads entry 2 and passes its deadline
		// as the deadLine extra.
		JSONObject race = fetch("racelist", date, place, round).getJSONObject("maindata")
				.getJSONArray("raceinfolist").getJSONObject(round - 1);
		Intent i = new Intent(context, BettingActivity.class);
		i.putExtra("place", context.getString(NAMES[place - 1]));
		i.putExtra("deadLine", race.getString("deadline"));
		i.putExtra("round", round);
		i.putExtra("date", date);
		// The jid extra is the place padded to two digits; place 3 becomes "03".
		i.putExtra("jid", String.format("%02d", place));
		ActivityController<BettingActivity> c = Robolectric.buildActivity(BettingActivity.class, i).setup();
		// An empty first-racer field means the race data has not arrived yet, and the tests need
		// it before they press any bet button.
		waitFor(() -> !text(c.get(), R.id.text_1racer).isEmpty());
		settle();
		return c;
	}

	/** Sets 3連単 1-2-3 and 1-2-4 at 300 yen each. */
	static void bet(BettingActivity a) {
		((EditText) a.findViewById(R.id.money_all)).setText("3");
		// Button columns are zero-based, so row 0 column 0 is boat 1 first, row 1 column 1 is boat
		// 2 second, and columns 2 and 3 in row 2 are boats 3 and 4 third.
		for (int third = 2; third <= 3; third++) {
			for (int[] rowAndBoat : new int[][] {{0, 0}, {1, 1}, {2, third}})
				a.findViewById(IdTable.BTN_NUM[rowAndBoat[0]][rowAndBoat[1]]).performClick();
			// Each press of set adds one line at the 3 entered in money_all; the total check below
			// shows that is 300 yen a line, so 2 × 300 = 600.
			a.findViewById(R.id.button_set).performClick();
		}
		assertEquals("600円", text(a, R.id.money_amount));
	}

	/** Opens エア銀行 from the betting screen, leaving the betting screen stopped. */
	static ActivityController<WithdrawActivity> bank(ActivityController<BettingActivity> betting) throws Exception {
		click(betting.get(), "エア銀行");
		// The intent is captured before the betting controller moves, and WithdrawActivity is then
		// built from exactly what the menu started.
		Intent i = shadowOf(betting.get()).getNextStartedActivity();
		// Stopping the betting screen here lets back restart it, like a return from another
		// screen.
		betting.pause().stop();
		ActivityController<WithdrawActivity> c = Robolectric.buildActivity(WithdrawActivity.class, i).setup();
		settle();
		return c;
	}

	static void move(WithdrawActivity w, String amount, int button) {
		((EditText) w.findViewById(R.id.money_all)).setText(amount);
		w.findViewById(button).performClick();
	}

	static void back(ActivityController<WithdrawActivity> bank, ActivityController<BettingActivity> betting)
			throws Exception {
		// The bank is destroyed first; betting is then restarted and resumed, and settle lets its
		// refreshed values reach the views.
		bank.pause().stop().destroy();
		betting.restart().resume();
		settle();
	}

	@Test
	public void venuesOfADay() throws Exception {
		accept();
		// Before the day's first race, so no status changes while the test compares them.
		server.setClock(Clock.fixed(LocalDate.now().atTime(9, 0).atZone(ZoneId.of("Asia/Tokyo")).toInstant(), ZoneId.of("Asia/Tokyo")));
		// The place screen is built from the intent that the 投票 menu of MainActivity started, as a
		// user would reach it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, "投票");
		BettingPlaceActivity a = Robolectric.buildActivity(BettingPlaceActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		int today = daysFromToday(0);
		JSONArray venues = top(today);
		waitFor(() -> shows(a, venues));

		// Today is the last day the screen allows: moving forward only shows a toast and leaves
		// _date unchanged.
		shadowOf(a).clickMenuItem(a.MENU_DATE_NEXT);
		assertEquals("これ以上進めません", ShadowToast.getTextOfLatestToast());
		assertEquals(today, BettingPlaceActivity._date);

		// Going back one day and forward again must load each day's programme afresh, so each step
		// waits for its own infolist.
		shadowOf(a).clickMenuItem(a.MENU_DATE_PREVIOUS);
		JSONArray yesterday = top(daysFromToday(-1));
		waitFor(() -> shows(a, yesterday));
		shadowOf(a).clickMenuItem(a.MENU_DATE_NEXT);
		waitFor(() -> shows(a, venues));

		shadowOf(a).clickMenuItem(a.MENU_DATE_SELECT);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -3);
		// Calendar months are zero-based: March is passed as 2, and the title check below adds 1
		// to show "/3/".
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JSONArray threeDaysAgo = top(daysFromToday(-3));
		waitFor(() -> shows(a, threeDaysAgo));
		assertEquals(daysFromToday(-3), BettingPlaceActivity._date);
		// The title is year/month/day with no zero padding.
		assertEquals(c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH),
				a.getTitle().toString());

		// The venue menu takes the code in an extra called "id", while the betting screen later
		// reads it as "jid".
		int place = venue(daysFromToday(-3), true);
		a.findViewById(BUTTONS[place - 1]).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BettingPlaceMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(context.getString(NAMES[place - 1]), next.getStringExtra("place"));
		assertEquals(daysFromToday(-3), next.getIntExtra("date", 0));
		assertEquals(String.format("%02d", place), next.getStringExtra("id"));
	}

	@Test
	public void racesOfAVenue() throws Exception {
		accept();
		int today = daysFromToday(0);
		int place = venue(today, true);
		Intent i = new Intent(context, BettingPlaceMenuActivity.class);
		i.putExtra("place", context.getString(NAMES[place - 1]));
		i.putExtra("date", today);
		i.putExtra("id", String.format("%02d", place));
		BettingPlaceMenuActivity m = Robolectric.buildActivity(BettingPlaceMenuActivity.class, i).setup().get();
		ListView list = m.findViewById(R.id.listView_dg);
		// A non-null adapter means the race list has been loaded.
		waitFor(() -> list.getAdapter() != null);

		JSONArray races = fetch("racelist", today, place, 1).getJSONObject("maindata").getJSONArray("raceinfolist");
		// There are exactly twelve rows, and row r holds round r + 1 with that race's deadline
		// from the same racelist.
		assertEquals(12, list.getAdapter().getCount());
		for (int r = 0; r < 12; r++) {
			RoundBean rb = (RoundBean) list.getAdapter().getItem(r);
			assertEquals(r + 1, rb._round);
			assertEquals(races.getJSONObject(r).getString("deadline"), rb._roundDeadline);
		}
		assertEquals(context.getString(NAMES[place - 1]), text(m, R.id.text_place));
		// Today's menu offers レースライブ; the past-day screen below must not.
		assertNotNull(item(m, "レースライブ"));

		// Position 2 is round 3; in the default mode a click starts BettingActivity with the same
		// extras that betting() builds by hand.
		shadowOf(list).performItemClick(2);
		Intent buy = shadowOf(m).getNextStartedActivity();
		assertEquals(BettingActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(3, buy.getIntExtra("round", 0));
		assertEquals(races.getJSONObject(2).getString("deadline"), buy.getStringExtra("deadLine"));
		assertEquals(today, buy.getIntExtra("date", 0));
		assertEquals(String.format("%02d", place), buy.getStringExtra("jid"));
		assertEquals(context.getString(NAMES[place - 1]), buy.getStringExtra("place"));

		// With the result option checked, the same click opens WebViewActivity instead.
		m.<RadioButton>findViewById(R.id.radiobutton_result).setChecked(true);
		shadowOf(list).performItemClick(2);
		Intent result = shadowOf(m).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), result.getComponent().getClassName());
		// The two URL formats take their arguments in different orders: round, place, date for the
		// result page and place, round, date text for the replay.
		assertEquals(String.format(StringTable.BOAT_RACE_URL_RACE_RSLT, 3, place, today), result.getStringExtra("hplink"));
		assertEquals(String.format(StringTable.MOVIE_REPLAY_URL, place, 3, String.valueOf(today)),
				result.getStringExtra("hplink4"));

		// A past day has no live video.
		int yesterday = daysFromToday(-1);
		int held = venue(yesterday, true);
		// Reuses intent i, overwriting all three extras with a venue held yesterday.
		i.putExtra("place", context.getString(NAMES[held - 1]));
		i.putExtra("date", yesterday);
		i.putExtra("id", String.format("%02d", held));
		BettingPlaceMenuActivity past = Robolectric.buildActivity(BettingPlaceMenuActivity.class, i).setup().get();
		waitFor(() -> past.<ListView>findViewById(R.id.listView_dg).getAdapter() != null);
		assertNull(item(past, "レースライブ"));
	}

	@Test
	public void buysTheBetList() throws Exception {
		accept();
		// Borrows 1,000 yen the way the air bank does.
		BankDao bank = new BankDao(context);
		bank._money = -1000;
		bank.withdraw();
		BalanceDao deposit = new BalanceDao(context);
		deposit._money = 1000;
		deposit.deposit();
		int date = daysFromToday(1);
		int place = venue(date, true);
		BettingActivity a = betting(date, place, 3).get();
		// Amounts are shown with a thousands separator and 円.
		assertEquals("1,000円", text(a, R.id.money_current));
		bet(a);
		assertTrue(a.findViewById(R.id.button_go_buy).isEnabled());

		a.findViewById(R.id.button_go_buy).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The share button starts a chooser, and the text to share travels inside it as
		// EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
				"|" + a.getIntent().getStringExtra("place") + "|3R|" + a.getIntent().getStringExtra("deadLine") + "締切\n1-2-34\n\n2点"));
		// Buying deducts the 600-yen stake: 1,000 - 600 = 400 on screen and in the stored balance,
		// and the bet counter goes back to 0.
		confirm.findViewById(R.id.buy).performClick();
		settle();
		assertEquals("エア買い完了", ShadowToast.getTextOfLatestToast());
		assertEquals("400円", text(a, R.id.money_current));
		assertEquals(400, new BalanceDao(context).getCurrentBalance());
		assertEquals("0", text(a, R.id.bet_num));

		String racer1 = fetch("computer_forecast", date, place, 3).getJSONObject("maindata")
				.getJSONArray("teiinfolist").getJSONObject(0).getString("racerno");
		// Only one raceInfo row is expected, and its Racer1 must equal the first racerno of the
		// computer forecast.
		assertEquals(place + ",3," + date + "," + racer1, rows("select PlaceID, Round, Date, Racer1 from raceInfo"));
		// Each ticket is one detail row with way 1 and 300 yen; ordering by Number3 puts boat 3
		// before boat 4.
		assertEquals("1,1,2,3,300;1,1,2,4,300", rows("select d.WayID, d.Number1, d.Number2, d.Number3, d.Money"
				+ " from purchaseInfoDetail d join purchaseInfo p using (PurchaseID) join raceInfo using (RaceId)"
				+ " order by d.Number3"));
		// The purchase is charged as a single -600 balance row, linked to its purchase through
		// balanceRelation.
		assertEquals(StringTable.COMMIT_PURCHASE + ",-600", rows("select b.CommitType, b.Money from balance b"
				+ " join balanceRelation using (BalanceID) join purchaseInfo using (PurchaseID)"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.listView);
		// MainActivity's list must show exactly this one purchase, with its total of 600 yen.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		MainBean mb = (MainBean) list.getAdapter().getItem(0);
		assertEquals(context.getString(NAMES[place - 1]) + " 3 " + date + " 600",
				mb._place + " " + mb._round + " " + mb._date + " " + mb._money);
	}

	@Test
	public void airBankLendsFromTheBettingScreen() throws Exception {
		accept();
		int date = daysFromToday(1);
		ActivityController<BettingActivity> betting = betting(date, venue(date, true), 3);
		assertEquals("0円", text(betting.get(), R.id.money_current));

		ActivityController<WithdrawActivity> bank = bank(betting);
		WithdrawActivity w = bank.get();
		assertEquals("0円", text(w, R.id.money_current));
		assertEquals("0円", text(w, R.id.money_bank));
		// A loan of 1000 moves both figures at once: the balance goes from 0 to 1,000 and the bank
		// from 0 to -1,000.
		move(w, "1000", R.id.button_borrow);
		assertEquals("1,000円", text(w, R.id.money_current));
		assertEquals("-1,000円", text(w, R.id.money_bank));
		assertEquals(StringTable.COMMIT_WITHDRAW + ",-1000", rows("select CommitType, Money from bank"));
		assertEquals(StringTable.COMMIT_DEPOSIT + ",1000", rows("select CommitType, Money from balance"));

		back(bank, betting);
		// The betting screen shows the loan only after back restarts it.
		assertEquals("1,000円", text(betting.get(), R.id.money_current));
	}

	@Test
	public void buyingIsRefusedOverTheBalance() throws Exception {
		accept();
		int date = daysFromToday(1);
		ActivityController<BettingActivity> betting = betting(date, venue(date, true), 3);
		BettingActivity a = betting.get();
		bet(a);
		// With a 0-yen balance the 600-yen list cannot be bought, and its total turns red.
		assertFalse(a.findViewById(R.id.button_go_buy).isEnabled());
		assertEquals(Color.RED, ((TextView) a.findViewById(R.id.money_amount)).getCurrentTextColor());

		// The balance is read again on the return from the bank: 599 is still short, 600 is enough.
		ActivityController<WithdrawActivity> bank = bank(betting);
		move(bank.get(), "599", R.id.button_borrow);
		back(bank, betting);
		assertFalse(a.findViewById(R.id.button_go_buy).isEnabled());
		// Loans add up: 599 + 1 = 600, which equals the stake, so a balance equal to the total is
		// enough.
		bank = bank(betting);
		move(bank.get(), "1", R.id.button_borrow);
		back(bank, betting);
		assertTrue(a.findViewById(R.id.button_go_buy).isEnabled());
		assertEquals(Color.BLACK, ((TextView) a.findViewById(R.id.money_amount)).getCurrentTextColor());
	}

	@Test
	public void bankRefusesNoAmountAndTakesRepayments() throws Exception {
		accept();
		WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
		settle();
		// Neither an empty amount nor 0 is accepted; each shows a toast, and neither table gets a
		// row.
		move(w, "", R.id.button_borrow);
		assertEquals(1, ShadowToast.shownToastCount());
		move(w, "0", R.id.button_repay);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("金額を入力してください", ShadowToast.getTextOfLatestToast());
		assertEquals("", rows("select * from bank") + rows("select * from balance"));

		// Borrowing 500 and repaying 200 leaves 300 and -300; a repayment writes the mirror of a
		// loan, +200 to bank and -200 to balance.
		move(w, "500", R.id.button_borrow);
		move(w, "200", R.id.button_repay);
		assertEquals("300円", text(w, R.id.money_current));
		assertEquals("-300円", text(w, R.id.money_bank));
		assertEquals(StringTable.COMMIT_WITHDRAW + ",-500;" + StringTable.COMMIT_DEPOSIT + ",200",
				rows("select CommitType, Money from bank order by BankID"));
		assertEquals(StringTable.COMMIT_DEPOSIT + ",500;" + StringTable.COMMIT_WITHDRAW + ",-200",
				rows("select CommitType, Money from balance order by BalanceID"));
	}
}
