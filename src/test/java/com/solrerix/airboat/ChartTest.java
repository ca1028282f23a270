/*
 * Checks the balance charts reached from the graph menus of the day, month, year, all-time and
 * recent inquiry screens, plus ChartView's running balance and axis limits. purchases() buys five
 * 単勝 tickets over four past dates, records the balance after each one, and waits for MainActivity
 * to settle them all. graph() opens an inquiry screen and returns the intent its graph menu
 * starts, and chart() builds that chart. Expected headers and points are computed from the same
 * stakes and payouts, and LineChart's private axis limits are read by reflection.
 */
package com.solrerix.airboat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.solrerix.airboat.Beans.GeneralBean;
import com.solrerix.airboat.Beans.IChartBean;
import com.solrerix.airboat.Beans.MainBean;
import com.solrerix.utility.ChartView;
import com.solrerix.utility.StringTable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The balance charts opened from the graph menu of the inquiry screens, and ChartView's running balance. */
public class ChartTest extends AppTestBase {

	/**
	 * Last calendar year, so every date built from it has already passed.
	 */
	static final int Y = Calendar.getInstance().get(Calendar.YEAR) - 1;
	/**
	 * Dates are yyyymmdd integers: Y * 10000 + 310 is March 10 of Y, and D0 is May 5 of the year
	 * before.
	 */
	static final int D0 = (Y - 1) * 10000 + 505, D1 = Y * 10000 + 310, D2 = Y * 10000 + 320, D3 = Y * 10000 + 705;

	/** The balance after each purchase, oldest first, as the app settles them. */
	long[] after;
	/**
	 * Payouts of the two winning tickets, on D1 round 1 and on D3.
	 */
	long pay1, pay3;

	static JSONObject tansho(int date, int place, int round) throws Exception {
		// Reads the first 単勝 entry of the result, which supplies winno and dividend.
		return fetch("raceresult", date, place, round).getJSONObject("maindata").getJSONArray("infolistt").getJSONObject(0);
	}

	/** Buys a 単勝 (way 6) of money yen on the winner or on a loser of the race; returns its payout. */
	long bet(int date, int round, boolean win, int money) throws Exception {
		int place = venue(date, true);
		JSONObject t = tansho(date, place, round);
		// winno is trimmed before parsing; a loser is winner % 6 + 1, so winner 6 gives boat 1 and
		// winner 3 gives boat 4, never the winner.
		int winner = Integer.parseInt(t.getString("winno").trim());
		buy(date, place, round, 6, win ? winner : winner % 6 + 1, 0, 0, money);
		// The dividend is per 100 yen: a "1,230" dividend on 100 yen pays 1230 * 100 / 100 = 1230,
		// multiplying before dividing.
		return win ? Long.parseLong(t.getString("dividend").replace(",", "")) * money / 100 : 0;
	}

	/** One purchase a year before, two on D1, one on D2 and D3, settled by MainActivity. */
	void purchases() throws Exception {
		accept();
		bet(D0, 1, false, 400);
		pay1 = bet(D1, 1, true, 100);
		bet(D1, 2, false, 200);
		bet(D2, 1, false, 300);
		pay3 = bet(D3, 1, true, 100);
		// Running totals of the stakes: 400, then 500 and 700 after the D1 tickets, then 1000
		// after D2 and 1100 after D3, each reduced by the payouts won so far.
		after = new long[] { -400, pay1 - 500, pay1 - 700, pay1 - 1000, pay1 + pay3 - 1100 };

		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Ready when the list holds all five purchases and none is still COUNT_NONE.
		waitFor(() -> {
			ListAdapter l = ((ListView) a.findViewById(R.id.listView)).getAdapter();
			for (int i = 0; l != null && i < l.getCount(); i++)
				if (((MainBean) l.getItem(i))._counted == StringTable.COUNT_NONE)
					return false;
			return l != null && l.getCount() == 5;
		});
	}

	/** Opens the inquiry screen and picks its graph menu; the intent it starts, or null. */
	static Intent graph(Class<? extends GeneralInqueryActivity> screen, int timeStampUpper) throws Exception {
		// timeStampUpper selects the period shown; the all-time and recent screens get 0.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("timeStampUpper", timeStampUpper);
		GeneralInqueryActivity a = Robolectric.buildActivity(screen, in).setup().get();
		waitFor(() -> ((ListView) a.findViewById(R.id.listView)).getAdapter() != null);
		settle();
		shadowOf(a).clickMenuItem(a.MENU_GRAPH);
		// Null when the menu starts nothing, which is what happens on a date with no purchases.
		return shadowOf(a).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	static ActivityController<ChartActivity> chart(Intent intent) throws Exception {
		// The chart class is resolved from whatever component the intent names, hence the
		// unchecked cast.
		Class<ChartActivity> c = (Class<ChartActivity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<ChartActivity> ctl = Robolectric.buildActivity(c, intent).setup();
		settle();
		return ctl;
	}

	static String header(Activity a) {
		// Same order as the values in expected's format string.
		int[] ids = { R.id.howmuch, R.id.totalwon, R.id.difference, R.id.wonSum, R.id.howmanybuy, R.id.howmanywon,
				R.id.won_percent, R.id.start_end_percent, R.id.start_money, R.id.end_money, R.id.maxmoney, R.id.minmoney };
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(((TextView) a.findViewById(id)).getText()).append(' ');
		return b.toString().trim();
	}

	static int pct(long a, long b) {
		// Truncates toward zero and gives 0 when the base is 0; pct(1, 3) is 33, and two negative
		// balances give a positive percentage.
		return b == 0 ? 0 : (int) ((double) a / b * 100);
	}

	/** The header as it must read: stakes, payout, counts, the balance before and after, and the high and low of the points. */
	static String expected(long spent, long won, int buys, int hits, long start, List<Long> points) {
		long end = start + won - spent;
		// The balance before the period counts toward the high and the low as well as the points.
		long max = Math.max(start, Collections.max(points)), min = Math.min(start, Collections.min(points));
		return String.format("%,d円 %,d円 %,d円 %d%% %d %d %d%% %d%% %,d円 %,d円 %,d円 %,d円", spent, won, won - spent,
				pct(won, spent), buys, hits, pct(hits, buys), pct(end, start), start, end, max, min);
	}

	/** The y of each chart point, oldest first: the running balance ChartView writes to each bean. */
	static List<Long> points(List<? extends IChartBean> beans) throws Exception {
		List<Long> ys = new ArrayList<>();
		for (IChartBean b : beans)
			ys.add(b.getClass().getField("_baseMoney").getLong(b));
		return ys;
	}

	/** The left axis limits ChartView handed to the chart. */
	static List<Float> axis(Object chart) throws Exception {
		List<Float> lim = new ArrayList<>();
		for (String name : new String[] { "yMin", "yMax" }) {
			// yMin and yMax are private to LineChart, so setAccessible is needed to read them.
			Field f = LineChart.class.getDeclaredField(name);
			f.setAccessible(true);
			lim.add(f.getFloat(chart));
		}
		return lim;
	}

	@Test
	public void dayChartStartsFromTheBalanceBeforeTheDay() throws Exception {
		purchases();
		// D1 + 1, March 11, has no purchase, so the menu refuses with a toast.
		assertNull(graph(InqueryActivity.class, D1 + 1));
		assertEquals("データがありません", ShadowToast.getTextOfLatestToast());

		ChartActivity c = chart(graph(InqueryActivity.class, D1)).get();
		assertEquals(Y + "/3/10", ((TextView) c.findViewById(R.id.inquery_title)).getText().toString());
		List<Long> pts = Arrays.asList(after[1], after[2]);
		// D1 holds the 100 and 200 tickets with one hit, starting from -400 carried over from D0.
		assertEquals(expected(300, pay1, 2, 1, -400, pts), header(c));
		assertEquals(pts, points(c._beanData));
	}

	@Test
	public void monthChartHasOnePointADay() throws Exception {
		purchases();
		ChartActivity c = chart(graph(MonthInqueryActivity.class, D1)).get();
		List<Long> pts = new ArrayList<>();
		for (int day = 1; day <= 31; day++)
			pts.add(day < 10 ? -400 : day < 20 ? after[2] : after[3]);
		assertEquals(expected(600, pay1, 3, 1, -400, pts), header(c));
		assertEquals(pts, points(c._beanData));
	}

	@Test
	public void yearChartHasOnePointAMonth() throws Exception {
		purchases();
		ChartActivity c = chart(graph(YearInqueryActivity.class, D1)).get();
		List<Long> pts = new ArrayList<>();
		for (int month = 1; month <= 12; month++)
			pts.add(month < 3 ? -400 : month < 7 ? after[3] : after[4]);
		assertEquals(expected(700, pay1 + pay3, 4, 2, -400, pts), header(c));
		assertEquals(pts, points(c._beanData));
	}

	@Test
	public void allChartHasOnePointAYearAndKeepsItAfterAResume() throws Exception {
		purchases();
		ActivityController<ChartActivity> ctl = chart(graph(AllInqueryActivity.class, 0));
		// One point per year: the year of D0 ends at -400 and year Y at after[4], starting from 0.
		List<Long> pts = Arrays.asList(-400L, after[4]);
		String header = expected(1100, pay1 + pay3, 5, 2, 0, pts);
		assertEquals(header, header(ctl.get()));
		assertEquals(pts, points(ctl.get()._beanData));
		List<Float> axis = axis(ctl.get().findViewById(R.id.lineChartExample));

		// A full stop and restart must leave points, axis limits and header exactly as before.
		ctl.pause().stop().restart().start().resume();
		settle();
		assertEquals(pts, points(ctl.get()._beanData));
		assertEquals(axis, axis(ctl.get().findViewById(R.id.lineChartExample)));
		assertEquals(header, header(ctl.get()));
	}

	@Test
	public void recentChartHasOnePointAPurchase() throws Exception {
		purchases();
		ChartActivity c = chart(graph(RecentInqueryActivity.class, 0)).get();
		// One point per purchase, in order, starting from 0.
		List<Long> pts = Arrays.asList(after[0], after[1], after[2], after[3], after[4]);
		assertEquals(expected(1100, pay1 + pay3, 5, 2, 0, pts), header(c));
		assertEquals(pts, points(c._beanData));
	}

	static GeneralBean day(long spent, long won) {
		// Only the stake and the payout matter to ChartView's running balance.
		GeneralBean b = new GeneralBean();
		b._howmuch = spent;
		b._howmuchWon = won;
		return b;
	}

	@Test
	public void chartViewRunsTheBalanceBothWaysAndPadsTheAxis() throws Exception {
		LineChart chart = new LineChart(context);
		// Backwards, newest bean first, from the balance after it.
		ArrayList<IChartBean> beans = new ArrayList<>(Arrays.asList(day(0, 2000), day(8000, 0), day(0, 500)));
		new ChartView(context, true, 5000).initialize(chart, "", beans);
		// Stepping back from 5000: 5000 - 2000 = 3000, then 3000 + 8000 = 11000, and 10500 before
		// the oldest bean; the 8000 spread is padded by 1000, giving 2000 to 12000.
		assertEquals(Arrays.asList(5000L, 3000L, 11000L), points(beans));
		assertEquals(Arrays.asList(2000f, 12000f), axis(chart));

		// The balance before the oldest bean counts for the limits; a spread over 10,000 pads by 10,000.
		beans = new ArrayList<>(Arrays.asList(day(0, 2000), day(0, 500), day(12000, 0)));
		new ChartView(context, true, 5000).initialize(chart, "", beans);
		// 5000 - 2000 = 3000 and 3000 - 500 = 2500, with 14500 before the oldest bean; that spread
		// of 12000 gives -7500 to 24500.
		assertEquals(Arrays.asList(5000L, 3000L, 2500L), points(beans));
		assertEquals(Arrays.asList(-7500f, 24500f), axis(chart));

		// Forwards, oldest bean first, from 0.
		beans = new ArrayList<>(Arrays.asList(day(0, 2000), day(8000, 0), day(0, 500)));
		new ChartView(context, false, 5000).initialize(chart, "", beans);
		// 0 + 2000 = 2000, 2000 - 8000 = -6000 and -6000 + 500 = -5500; the passed 5000 plays no
		// part, and the range -6000 to 2000 is padded by 1000.
		assertEquals(Arrays.asList(2000L, -6000L, -5500L), points(beans));
		assertEquals(Arrays.asList(-7000f, 3000f), axis(chart));
	}
}
