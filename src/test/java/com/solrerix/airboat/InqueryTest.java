/*
 * Checks the inquiry screens against one known betting history. history() places five purchases at
 * a single venue p on three days in three different years and lets MainActivity settle them. It
 * leaves y, jan1, prev, p and pay behind, and every expected total below is computed from them.
 * Screens are started with start(), or after a click or menu item with open(), which takes the
 * intent the previous screen launched through next(). The list, text and dialog helpers then read
 * rows and drive the filter, tag, date and delete dialogs, with idle() or waitFor() wherever a
 * click leaves work queued.
 */
package com.solrerix.airboat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solrerix.airboat.Beans.GeneralBean;
import com.solrerix.airboat.Beans.MainBean;
import com.solrerix.airboat.Beans.TagBean;
import com.solrerix.airboat.DB.BalanceDao;
import com.solrerix.airboat.DB.BankDao;
import com.solrerix.airboat.DB.SubOpenHelper;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.StringTable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The statistics screens (J12–J18), the bank statement (J10) and the settings screen (J24). */
public class InqueryTest extends AppTestBase {

	/** Yesterday, a Jan 1 before it, a day of the year before that, a venue held on all three, the hit's payout. */
	int y, jan1, prev, p, pay;

	/**
	 * Buys at venue p and lets MainActivity settle: on y #1 hits (100, tag 本命), #2 misses (200), #3 misses (300,
	 * line marked ◎); #4 misses on jan1 (400), #5 on prev (500), the last day before jan1 that p held races.
	 */
	MainActivity history() throws Exception {
		// Consent comes first: without it MainActivity leaves its list without an adapter, and
		// settleInApp would wait in vain.
		accept();
		y = daysFromToday(-1);
		// The loop body is empty because the condition assigns p. It starts at Jan 1 of the year
		// before y's and steps back a whole year until some venue raced on both days; e.g. y =
		// 20240315 tries 20230101, then 20220101, and so on.
		for (jan1 = (y / 10000 - 1) * 10000 + 101; (p = common(y, jan1)) == 0; jan1 -= 10000);
		// Starts at Dec 31 of the year before jan1, e.g. 20230101 - 10000 + 1130 = 20221231, and
		// decrements the yyyymmdd number until p lists a race 1. This puts prev in a third,
		// earlier year.
		for (prev = jan1 - 10000 + 1130; fetch("racelist", prev, p, 1) == null; prev--);
		// The dividend arrives as text with thousands commas, so they are stripped before parsing;
		// at a 100 stake the payout equals this dividend.
		pay = Integer.parseInt(tan(y, 1).getString("dividend").replace(",", ""));
		// Purchase #1 is way 6 on the winning boat of race 1 with a stake of 100, the only hit of
		// the history.
		buy(y, p, 1, 6, tan(y, 1).getInt("winno"), 0, 0, 100);
		miss(y, 1, 200);
		miss(y, 2, 300);
		miss(jan1, 1, 400);
		miss(prev, 1, 500);
		// The tag goes into purchase 1's Memo2 in brackets and the mark into the line of purchase
		// 3, both written before settleInApp starts MainActivity.
		SQLiteDatabase db = SubOpenHelper.getInstance(context).getWritableDatabase();
		db.execSQL("update purchaseInfo set Memo2=? where PurchaseID=1", new Object[] {"[本命]"});
		db.execSQL("update purchaseInfoDetail set Memo=? where PurchaseID=3", new Object[] {"◎"});
		return settleInApp(5);
	}

	/** A venue held on both days, or 0. */
	static int common(int day1, int day2) throws Exception {
		// Tries venue numbers 1 to 24 in order and returns the lowest one that lists a race 1 on
		// both days.
		for (int place = 1; place <= 24; place++)
			if (fetch("racelist", day1, place, 1) != null && fetch("racelist", day2, place, 1) != null)
				return place;
		return 0;
	}

	/** The 単勝 payout of a race at p. */
	JSONObject tan(int date, int round) throws Exception {
		return fetch("raceresult", date, p, round).getJSONObject("maindata").getJSONArray("infolistt").getJSONObject(0);
	}

	/**
	 * Stakes money on another boat: winno % 6 + 1 maps 1..5 to the next boat and 6 to 1, so it
	 * never equals a winner from 1 to 6.
	 */
	void miss(int date, int round, int money) throws Exception {
		buy(date, p, round, 6, tan(date, round).getInt("winno") % 6 + 1, 0, 0, money);
	}

	/**
	 * Starts MainActivity and waits until the list holds exactly the given number of purchases and
	 * no row is still COUNT_NONE. The count check keeps it from returning on a list that has not
	 * loaded every row yet.
	 */
	MainActivity settleInApp(int purchases) throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> {
			for (int i = 0; list(a) != null && i < list(a).getCount(); i++)
				if (((MainBean) list(a).getItem(i))._counted == StringTable.COUNT_NONE)
					return false;
			return list(a) != null && list(a).getCount() == purchases;
		});
		return a;
	}

	<T extends Activity> T start(Class<T> c, int timeStampUpper) {
		// Passes the day as timeStampUpper and venue p as extras; the tests pass y, jan1, or 0 for
		// the all-time screen.
		return Robolectric.buildActivity(c, new Intent(context, c).putExtra("timeStampUpper", timeStampUpper)
				.putExtra("place", p)).setup().get();
	}

	/** Starts the screen that the last click asked for. */
	static <T extends Activity> T open(Activity from, Class<T> c) {
		// next() both takes and checks the launched intent, so each launch can be opened only
		// once.
		return Robolectric.buildActivity(c, next(from, c)).setup().get();
	}

	static Intent next(Activity from, Class<?> c) {
		// getNextStartedActivity removes the intent from the queue, so successive calls see
		// successive launches in order. The assertion fails if the click started a different
		// screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static ListAdapter list(Activity a) {
		// Stays null until the screen has set its adapter, which many of the waits below test for.
		return ((ListView) a.findViewById(R.id.listView)).getAdapter();
	}

	@SuppressWarnings("unchecked")
	static <B> B bean(Activity a, int i) {
		return (B) list(a).getItem(i);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Polls for the text. If waitFor gives up with an AssertionError, assertEquals fails again so
	 * that the report shows both the wanted and the actual text.
	 */
	static void expect(Activity a, int id, String want) throws InterruptedException {
		try {
			waitFor(() -> want.equals(text(a, id)));
		} catch (AssertionError e) {
			assertEquals(want, text(a, id));
		}
	}

	static void idle() {
		// Runs the tasks queued on the main looper, such as a dialog being shown or work posted by
		// a button.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the row with a null view, which still reaches the list's item click listener.
	 */
	static void click(Activity a, int position) {
		((ListView) a.findViewById(R.id.listView)).performItemClick(null, position, 0);
	}

	/**
	 * The long press opens a confirmation dialog. The first idle() lets it show, and the second
	 * lets the deletion's follow-up work run before the caller checks the count and balance.
	 */
	static void delete(Activity a, int position) {
		ListView lv = a.findViewById(R.id.listView);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, 0);
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The row of the purchase that staked the money. */
	static int row(Activity a, long money) {
		// A linear search for the first row whose stake equals money; it assumes such a row
		// exists.
		int i = 0;
		while (((MainBean) list(a).getItem(i))._money != money)
			i++;
		return i;
	}

	/**
	 * Opens the mark filter dialog, clicks the item at index and confirms. idle() then lets the
	 * screen reload with the new filter.
	 */
	static void mark(Activity a, int index) {
		a.findViewById(R.id.mark).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(index);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Ticks or unticks the first stored tag. */
	static void tag(Activity a) {
		a.findViewById(R.id.tag).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((ListView) d.findViewById(R.id.listView_dg)).performItemClick(null, 0, 0);
		d.findViewById(R.id.button_close).performClick();
	}

	static void pick(Activity a, int year, int month) {
		// Sets the year and month pickers of the period dialog and confirms with the positive
		// button.
		a.findViewById(R.id.button_pickup_date).performClick();
		idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) d.findViewById(R.id.picker_year)).setValue(year);
		((NumberPicker) d.findViewById(R.id.picker_month)).setValue(month);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String yen(long money) {
		// For example, 1500 becomes 1,500円 and -50 becomes -50円.
		return String.format("%,d円", money);
	}

	@Test
	public void dayInquiryShowsSettledTotalsAndOpensResultAndChart() throws Exception {
		history();
		InqueryActivity a = start(InqueryActivity.class, y);
		// The three purchases on y stake 100 + 200 + 300 = 600, and pay comes from #1.
		expect(a, R.id.buy_num, "3");
		assertEquals(yen(600), text(a, R.id.howmuch));
		assertEquals(yen(pay), text(a, R.id.totalwon));
		assertEquals(yen(pay - 600), text(a, R.id.difference));
		// The return rate is truncated to a whole percent: pay = 450 gives 450 / 600 * 100 = 75%.
		assertEquals((long) ((double) pay / 600 * 100) + "%", text(a, R.id.money_percent));
		assertEquals("1", text(a, R.id.hit));
		// One hit in three purchases shows as 33%, with the fraction cut off.
		assertEquals("33%", text(a, R.id.hit_per));

		// No purchase was made today, so the today button brings the count to 0.
		a.findViewById(R.id.today).performClick();
		expect(a, R.id.buy_num, "0");
		a.findViewById(R.id.button_pickup_date).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so this picks January 1 of jan1's year, where only #4
		// (400) lies.
		d.updateDate(jan1 / 10000, 0, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		expect(a, R.id.howmuch, yen(400));
		a.findViewById(R.id.yesterday).performClick();
		expect(a, R.id.buy_num, "3");

		// The stake header sorts ascending on the first click and descending on the second, so row
		// 0 is first #1 (100) and then #3 (300).
		a.findViewById(R.id.rowbar_buymoney).performClick();
		assertEquals(100, this.<MainBean>bean(a, 0)._money);
		a.findViewById(R.id.rowbar_buymoney).performClick();
		assertEquals(300, this.<MainBean>bean(a, 0)._money);

		click(a, 0);
		// Row 0 is now #3, whose MainBean travels as the item extra.
		assertEquals(3, ((MainBean) next(a, ResultShowActivity.class).getSerializableExtra("item"))._purchaseID);
		// Menu item 400 must start the day chart.
		shadowOf(a).clickMenuItem(400);
		next(a, InqueryChartActivity.class);
	}

	@Test
	public void allYearAndMonthRowsOpenTheFinerScreenWithTheirFilters() throws Exception {
		history();
		// timeStampUpper 0 opens the all-time screen, which lists one row per year.
		AllInqueryActivity all = start(AllInqueryActivity.class, 0);
		waitFor(() -> list(all) != null && list(all).getCount() == 3);
		Map<Integer, Long> years = new HashMap<>();
		for (int i = 0; i < 3; i++)
			years.put(this.<GeneralBean>bean(all, i)._date, this.<GeneralBean>bean(all, i)._howmuch);
		// Each day lies in its own year: y's year holds #1 to #3 (600), jan1's holds #4 (400) and
		// prev's holds #5 (500).
		assertEquals(Map.of(y / 10000, 600L, jan1 / 10000, 400L, prev / 10000, 500L), years);
		shadowOf(all).clickMenuItem(400);
		next(all, AllChartActivity.class);

		// a row of the empty list (no ○ line), recycled once ◎ is ticked too, shows the year's figures
		mark(all, 2);
		waitFor(() -> this.<GeneralBean>bean(all, 0)._isNull);
		// The view built for the placeholder row is kept so it can be passed back as convertView
		// below.
		View empty = list(all).getView(0, null, null);
		// Adding index 1 matches the ◎ line of #3 on y, so one real row returns.
		mark(all, 1);
		waitFor(() -> !this.<GeneralBean>bean(all, 0)._isNull);
		// Passing the placeholder's view as convertView checks that the recycled view shows the
		// balance again.
		assertEquals(View.VISIBLE, list(all).getView(0, empty, null).findViewById(R.id.balance).getVisibility());
		assertEquals(1, list(all).getCount());
		click(all, 0);
		// The row click carries the mark filter on, so the year screen totals only #3's 300.
		YearInqueryActivity year = open(all, YearInqueryActivity.class);
		expect(year, R.id.howmuch, yen(300));
		// Takes the month and day from y's yyyymmdd digits; e.g. 20240315 gives 3 and 15.
		int month = y / 100 % 100, day = y % 100;
		// The year screen has a row for every month, so y's month is row month - 1.
		assertEquals(12, list(year).getCount());
		assertEquals(300, this.<GeneralBean>bean(year, month - 1)._howmuch);
		shadowOf(year).clickMenuItem(400);
		next(year, YearChartActivity.class);

		click(year, month - 1);
		MonthInqueryActivity days = open(year, MonthInqueryActivity.class);
		expect(days, R.id.howmuch, yen(300));
		// There is one row per calendar day of y's month, e.g. 29 for February 2024.
		assertEquals(YearMonth.of(y / 10000, month).lengthOfMonth(), list(days).getCount());
		assertEquals(300, this.<GeneralBean>bean(days, day - 1)._howmuch);
		shadowOf(days).clickMenuItem(400);
		next(days, MonthChartActivity.class);

		click(days, day - 1);
		// The day screen reached by this path shows only #3, the single ◎ purchase.
		InqueryActivity one = open(days, InqueryActivity.class);
		expect(one, R.id.howmuch, yen(300));
		assertEquals("1", text(one, R.id.buy_num));
	}

	@Test
	public void placeInquiryOpensAllYearOrMonthForTheVenueAndPeriod() throws Exception {
		MainActivity main = history();
		// Menu item 1002 must open the venue inquiry.
		shadowOf(main).clickMenuItem(1002);
		PlaceInqueryActivity a = open(main, PlaceInqueryActivity.class);
		// There is one row per venue number from 1 to 24, so venue p is row p - 1.
		waitFor(() -> list(a) != null && list(a).getCount() == 24);
		GeneralBean row = bean(a, p - 1);
		assertEquals(p, row._placeNum);
		// All five purchases were at p: 100 + 200 + 300 + 400 + 500 = 1500.
		assertEquals(1500, row._howmuch);
		assertEquals(pay, row._howmuchWon);
		assertEquals(yen(1500), text(a, R.id.howmuch));
		click(a, p - 1);
		// The all-period row opens AllInqueryActivity with its venue as the place extra.
		assertEquals(p, next(a, AllInqueryActivity.class).getIntExtra("place", 0));

		// The year view starts on this year; chosen is jan1's year, which holds only #4 at p.
		int thisYear = daysFromToday(0) / 10000, chosen = jan1 / 10000;
		a.findViewById(R.id.radiobutton_year).performClick();
		waitFor(() -> text(a, R.id.inquery_title).equals(thisYear + "年") && list(a).getCount() == 24);
		pick(a, chosen, 1);
		waitFor(() -> text(a, R.id.inquery_title).equals(chosen + "年") && list(a).getCount() == 24);
		assertEquals(400, this.<GeneralBean>bean(a, p - 1)._howmuch);
		click(a, p - 1);
		// The year row opens YearInqueryActivity, titled with the year and the venue name.
		expect(open(a, YearInqueryActivity.class), R.id.inquery_title, chosen + "年:" + AppUtility.getPlace(p));

		a.findViewById(R.id.radiobutton_month).performClick();
		// The month view keeps the chosen year and the January picked above.
		waitFor(() -> text(a, R.id.inquery_title).equals(chosen + "年1月") && list(a).getCount() == 24);
		click(a, p - 1);
		MonthInqueryActivity m = open(a, MonthInqueryActivity.class);
		expect(m, R.id.howmuch, yen(400));
		assertEquals(chosen + "年1月:" + AppUtility.getPlace(p), text(m, R.id.inquery_title));

		// The month row passes the ticked tags on, as the all-time and year rows do.
		AppUtility.setTaglist(context, new String[] {"本命"});
		// Ticks 本命 in the screen's tag filter. In y's month only #1 (100) carries it, so the month
		// screen opened next must total 100.
		tag(a);
		pick(a, y / 10000, y / 100 % 100);
		waitFor(() -> text(a, R.id.inquery_title).startsWith(y / 10000 + "年" + y / 100 % 100 + "月") && list(a).getCount() == 24);
		click(a, p - 1);
		expect(open(a, MonthInqueryActivity.class), R.id.howmuch, yen(100));
	}

	@Test
	public void recentInquiryListsTheLastPurchasesAndDeletes() throws Exception {
		history();
		// Seven more misses of 10 on race 3 of y make twelve purchases and 1500 + 70 = 1570
		// staked.
		for (int i = 0; i < 7; i++)
			miss(y, 3, 10);
		MainActivity main = settleInApp(12);
		shadowOf(main).clickMenuItem(1003);
		RecentInqueryActivity a = open(main, RecentInqueryActivity.class);
		expect(a, R.id.buy_num, "12");
		// The default limit of 30 covers all twelve purchases.
		assertEquals("直近照会(30件)", a.getTitle().toString());
		// Menu 40 limits the list to ten purchases, and menu 80 lifts the limit.
		shadowOf(a).clickMenuItem(40);
		expect(a, R.id.buy_num, "10");
		assertEquals("直近照会(10件)", a.getTitle().toString());
		shadowOf(a).clickMenuItem(80);
		expect(a, R.id.buy_num, "12");
		assertEquals("直近照会(全件)", a.getTitle().toString());
		assertEquals(yen(1570), text(a, R.id.howmuch));

		click(a, 0);
		next(a, ResultShowActivity.class);
		shadowOf(a).clickMenuItem(400);
		next(a, RecentChartActivity.class);
		// Deleting the hit (stake 100) must take its payout back and return its stake: balance -
		// pay + 100.
		long balance = new BalanceDao(context).getCurrentBalance();
		delete(a, row(a, 100));
		expect(a, R.id.buy_num, "11");
		assertEquals(balance - pay + 100, new BalanceDao(context).getCurrentBalance());
	}

	@Test
	public void highInquiryListsPurchasesByBestBalance() throws Exception {
		MainActivity main = history();
		// Menu 1004 must open the list ordered by won minus staked.
		shadowOf(main).clickMenuItem(1004);
		HighInqueryActivity a = open(main, HighInqueryActivity.class);
		waitFor(() -> list(a) != null && list(a).getCount() == 5);
		assertEquals(daysFromToday(0) / 10000 + "年", text(a, R.id.text_date));
		// Only #1 gained (pay - 100), and the misses follow from the smallest loss down. Each
		// purchase used way 6 alone.
		long[] balances = {pay - 100, -200, -300, -400, -500};
		for (int i = 0; i < 5; i++) {
			assertEquals(balances[i], this.<MainBean>bean(a, i)._won - this.<MainBean>bean(a, i)._money);
			assertEquals(List.of(6), this.<MainBean>bean(a, i)._ways);
		}
		click(a, 0);
		// The top row is the hit, purchase 1.
		assertEquals(1, ((MainBean) next(a, ResultShowActivity.class).getSerializableExtra("item"))._purchaseID);
	}

	@Test
	public void bankStatementShowsBorrowingAndRepaymentWithRunningBalance() throws Exception {
		accept();
		// MainActivity serves as the source of the menu click that opens the statement.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Borrows 10000 and then repays 3000 through the withdraw screen.
		WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
		((EditText) w.findViewById(R.id.money_all)).setText("10000");
		w.findViewById(R.id.button_borrow).performClick();
		((EditText) w.findViewById(R.id.money_all)).setText("3000");
		w.findViewById(R.id.button_repay).performClick();

		shadowOf(main).clickMenuItem(1005);
		BankInqueryActivity a = open(main, BankInqueryActivity.class);
		waitFor(() -> list(a) != null);
		// Borrowing shows as a withdrawal and repaying as a deposit, with an empty cell for the
		// unused column: 0 - 10,000 = -10,000, then -10,000 + 3,000 = -7,000.
		assertStatement(a, "", "10,000", "-10,000", "3,000", "", "-7,000");
		// The month view installs a new adapter, so the old one is kept in order to wait for the
		// swap.
		ListAdapter yearList = list(a);
		a.findViewById(R.id.radiobutton_month).performClick();
		waitFor(() -> list(a) != yearList);
		assertStatement(a, "", "10,000", "-10,000", "3,000", "", "-7,000");
	}

	/** Rows of deposit, withdrawal and balance texts. */
	static void assertStatement(Activity a, String... cells) {
		// Cells come in triples, one per row, so the row count must be a third of their number.
		assertEquals(cells.length / 3, list(a).getCount());
		for (int i = 0; i < cells.length / 3; i++) {
			// Builds each row's view with the ListView as its parent, as the list itself would.
			View row = list(a).getView(i, null, a.findViewById(R.id.listView));
			assertEquals(cells[i * 3], text(row, R.id.howmuchDeposit));
			assertEquals(cells[i * 3 + 1], text(row, R.id.howmuchWithdraw));
			assertEquals(cells[i * 3 + 2], text(row, R.id.money));
		}
	}

	@Test
	public void bankStatementOfAPastPeriodRunsFromTheBalanceBeforeIt() throws Exception {
		accept();
		int lastYear = daysFromToday(0) / 10000 - 1;
		// Three withdrawals are stored directly: -2000 on March 1 and -5000 on June 1 of last
		// year, and -10000 today.
		bank(lastYear * 10000 + 301, -2000);
		bank(lastYear * 10000 + 601, -5000);
		bank(daysFromToday(0), -10000);
		BankInqueryActivity a = Robolectric.buildActivity(BankInqueryActivity.class).setup().get();
		waitFor(() -> list(a) != null);
		// This year's statement holds only today's row, but its balance carries last year's
		// -7,000: -7,000 - 10,000 = -17,000.
		assertStatement(a, "", "10,000", "-17,000");
		// Picks June of last year; the year view shows both of last year's rows.
		pick(a, lastYear, 6);
		waitFor(() -> list(a).getCount() == 2);
		assertStatement(a, "", "2,000", "-2,000", "", "5,000", "-7,000");
		ListAdapter yearList = list(a);
		a.findViewById(R.id.radiobutton_month).performClick();
		waitFor(() -> list(a) != yearList);
		// The June month view starts from March's -2,000: -2,000 - 5,000 = -7,000.
		assertStatement(a, "", "5,000", "-7,000");
	}

	void bank(int date, long money) {
		// Stores a withdrawal with a negative amount; the statement shows it unsigned in the
		// withdrawal column, e.g. 2,000.
		BankDao b = new BankDao(context);
		b._bankId = b.getBankID();
		b._commitType = StringTable.COMMIT_WITHDRAW;
		b._money = money;
		b._timeStampUpper = date;
		b.insert();
	}

	@Test
	public void chartsStartFromTheBalanceBeforeTheDayMonthOrYear() throws Exception {
		history();
		// The day, month and year screens are all started at jan1, where each period holds only
		// #4.
		for (Activity a : new Activity[] {start(InqueryActivity.class, jan1), start(MonthInqueryActivity.class, jan1),
				start(YearInqueryActivity.class, jan1)}) {
			expect(a, R.id.howmuch, yen(400));
			// settle() lets the screen's background work finish before the chart menu reads its
			// figures.
			settle();
			shadowOf(a).clickMenuItem(400);
			// The class name labels any failure. -900 equals the stakes of prev (500) and jan1
			// (400) counted together as losses.
			assertEquals(a.getClass().getName(), -900, shadowOf(a).getNextStartedActivity().getLongExtra("baseMoney", 0));
		}
	}

	@Test
	public void markAndTagFiltersNarrowThePurchasesAndTotals() throws Exception {
		history();
		// Stores 本命 as the only tag, so it is the first item of the tag dialog.
		AppUtility.setTaglist(context, new String[] {"本命"});
		InqueryActivity a = start(InqueryActivity.class, y);
		expect(a, R.id.buy_num, "3");
		tag(a);
		// With 本命 ticked only #1 counts: 100 staked, pay won, and one hit in one, which is 100%.
		expect(a, R.id.howmuch, yen(100));
		assertEquals(yen(pay), text(a, R.id.totalwon));
		assertEquals("100%", text(a, R.id.hit_per));
		// A second tag() unticks it, and all three purchases return.
		tag(a);
		expect(a, R.id.buy_num, "3");
		// Mark index 1 leaves only #3, the ◎ line: 300 staked and no hit.
		mark(a, 1);
		expect(a, R.id.howmuch, yen(300));
		assertEquals("0", text(a, R.id.hit));

		// A checked TagBean passed as the tagItems extra must filter the month screen just as the
		// dialog does.
		TagBean tag = new TagBean(false);
		tag._tagName = "本命";
		tag._check = true;
		ArrayList<TagBean> tags = new ArrayList<>();
		tags.add(tag);
		MonthInqueryActivity m = Robolectric.buildActivity(MonthInqueryActivity.class, new Intent()
				.putExtra("timeStampUpper", y).putExtra("place", p).putExtra("tagItems", tags)).setup().get();
		expect(m, R.id.howmuch, yen(100));
		assertEquals(yen(pay), text(m, R.id.totalwon));
	}

	@Test
	public void deletingAPurchaseTakesItsStakeAndWinOutOfTheBalance() throws Exception {
		history();
		// Deleting the hit takes pay back and returns 100. Deleting the 200 miss then returns its
		// stake too, for a total change of -pay + 300.
		long balance = new BalanceDao(context).getCurrentBalance();
		InqueryActivity a = start(InqueryActivity.class, y);
		expect(a, R.id.buy_num, "3");
		delete(a, row(a, 100));
		expect(a, R.id.buy_num, "2");
		assertEquals(balance - pay + 100, new BalanceDao(context).getCurrentBalance());
		delete(a, row(a, 200));
		expect(a, R.id.buy_num, "1");
		assertEquals(balance - pay + 300, new BalanceDao(context).getCurrentBalance());
	}

	@Test
	public void configOpensWithItsAdHolderHiddenWhenAdsAreOff() throws Exception {
		accept();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(1006);
		// Menu 1006 must start the settings screen, and its intent is reused for both builds.
		Intent config = next(main, ConfigActivity.class);
		// The flag is set before each build, and the ad holder's visibility follows it.
		AppUtility.setNendAdAvailable(false);
		ConfigActivity off = Robolectric.buildActivity(ConfigActivity.class, config).setup().get();
		assertEquals(View.GONE, off.findViewById(R.id.layout_ad_3).getVisibility());
		AppUtility.setNendAdAvailable(true);
		ConfigActivity on = Robolectric.buildActivity(ConfigActivity.class, config).setup().get();
		assertEquals(View.VISIBLE, on.findViewById(R.id.layout_ad_3).getVisibility());
	}
}
