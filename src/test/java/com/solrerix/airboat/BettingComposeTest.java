/*
 * Drives BettingActivity through Robolectric against race data served over HTTP, and checks the
 * screen against the same data read directly with fetch. start accepts the policy, picks a date
 * and a venue that holds races, passes the extras the venue menu passes, and waits for the first
 * load. The helpers click only controls a user could reach, pick boats by column, and compute the
 * expected odds rank and payout; each test then builds rows, edits or sorts them, and checks the
 * list, the totals or the saved purchase.
 */
package com.solrerix.airboat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrerix.airboat.Beans.PurchaseBean;
import com.solrerix.airboat.DB.BalanceDao;
import com.solrerix.airboat.DB.PurchaseDao;
import com.solrerix.airboat.Utility.IdTable;
import com.solrerix.utility.AppUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** J5 compose bets, J6 odds dialog, J7 memo and tags on BettingActivity. */
public class BettingComposeTest extends AppTestBase {

	/**
	 * clickMenuItem finds items by id, so these must equal the ids BettingActivity gives its memo
	 * and tag items.
	 */
	static final int MENU_MEMO = 500, MENU_TAG = 22000; // BettingActivity's menu ids
	/**
	 * WAYS[k] is bet type k + 1, as eachMethodMakesItsCombinations asserts on each row's _way.
	 */
	static final int[] WAYS = IdTable.BUY_BET_WAY; // ３連単 ３連複 ２連単 ２連複 拡連複 単勝 複勝
	/**
	 * ODDS[k] gives, for WAYS[k], the type parameter, the array under maindata and the field read
	 * from each element. ２連複 reads oddsflist from the odds2t answer, and 拡連複 and 複勝 read minodds.
	 */
	static final String[][] ODDS = {{"odds3t", "odds3tlist", "odds"}, {"odds3f", "odds3flist", "odds"},
			{"odds2t", "odds2tlist", "odds"}, {"odds2t", "oddsflist", "odds"}, {"odds2fk", "oddsklist", "minodds"},
			{"oddstf", "oddstlist", "odds"}, {"oddstf", "oddsflist", "minodds"}};

	/**
	 * Set by start and read by odds, so odds can only be used after start.
	 */
	int date, place, round;

	/** Starts the screen with the extras BettingPlaceMenuActivity passes, and waits for its first load. */
	BettingActivity start(int days, int round) throws Exception {
		accept();
		this.date = daysFromToday(days);
		this.place = venue(date, true);
		this.round = round;
		// Rounds count from 1, so round r is element r - 1 of the racelist; its deadline goes into
		// the extras.
		JSONObject race = fetch("racelist", date, place, 1).getJSONObject("maindata")
				.getJSONArray("raceinfolist").getJSONObject(round - 1);
		Intent i = new Intent(context, BettingActivity.class);
		i.putExtra("place", AppUtility.getPlace(place));
		i.putExtra("deadLine", race.getString("deadline"));
		i.putExtra("round", round);
		i.putExtra("date", date);
		i.putExtra("jid", AppUtility.getPlaceIdStr(AppUtility.getPlace(place)));
		BettingActivity a = Robolectric.buildActivity(BettingActivity.class, i).setup().get();
		// the empty list disables 全選択 once every answer (racers and odds) has been handled
		waitFor(() -> !a.findViewById(R.id.button_select_all).isEnabled());
		return a;
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// The assertion keeps every click to one a user could make: the view must be shown and
		// enabled.
		assertTrue(v.isShown() && v.isEnabled());
		v.performClick();
	}

	/** Method or bet type: these reload the odds. */
	static void choose(BettingActivity a, int id) throws Exception {
		click(a, id);
		// Odds reload in the background, so the helper waits until isLoading turns false.
		waitFor(() -> !a.isLoading());
	}

	static void pick(Activity a, int col, int... boats) {
		// BTN_NUM is indexed from 0 by column and boat: pick(a, 2, 1, 3) clicks boats 1 and 3 in
		// column 2.
		for (int b : boats)
			click(a, IdTable.BTN_NUM[col - 1][b - 1]);
	}

	static void money(Activity a, String hundreds) {
		((EditText) a.findViewById(R.id.money_all)).setText(hundreds);
	}

	static String text(Object from, int id) {
		// Finds the view in an activity, a dialog or a view, whichever is passed.
		View v = from instanceof Activity ? ((Activity) from).findViewById(id)
				: from instanceof Dialog ? ((Dialog) from).findViewById(id) : ((View) from).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static ListView list(BettingActivity a) {
		return a.findViewById(R.id.listView);
	}

	static PurchaseBean row(ListView lv, int i) {
		return (PurchaseBean) lv.getAdapter().getItem(i);
	}

	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Served odds of bet type k (index of WAYS) by kumi. */
	Map<String, String> odds(int k) throws Exception {
		JSONArray arr = fetch(ODDS[k][0], date, place, round).getJSONObject("maindata").getJSONArray(ODDS[k][1]);
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < arr.length(); i++)
			m.put(arr.getJSONObject(i).getString("kumi"), arr.getJSONObject(i).getString(ODDS[k][2]));
		return m;
	}

	static int popularity(Map<String, String> odds, String kumi) {
		// Rank is 1 plus the count of combinations with strictly lower odds, so ties share a rank:
		// with odds 2.0, 3.5 and 3.5, both 3.5 entries rank 2.
		int rank = 1;
		for (String o : odds.values())
			rank += Double.parseDouble(o) < Double.parseDouble(odds.get(kumi)) ? 1 : 0;
		return rank;
	}

	/** Payout in yen of a stake at odds with one decimal place. */
	static long payout(String odds, long stake) {
		// Removing the point turns one-decimal odds into tenths, keeping the sum in exact
		// integers: odds "12.3" at 100 yen gives 123 * 100 / 10 = 1230.
		return Long.parseLong(odds.replace(".", "")) * stake / 10;
	}

	static String yen(long v) {
		return NumberFormat.getNumberInstance().format(v) + "円";
	}

	@Test
	public void composesBetsFromTheServedOddsAndEditsTheList() throws Exception {
		BettingActivity a = start(1, 1);
		JSONObject lane1 = fetch("computer_forecast", date, place, round).getJSONObject("maindata")
				.getJSONArray("teiinfolist").getJSONObject(0);
		// The label has text before the name, so only its end is compared, after shortenSpace as
		// the screen applies it.
		assertTrue(text(a, R.id.text_1racer).endsWith(AppUtility.shortenSpace(lane1.getString("racername"))));
		assertEquals(lane1.getString("classname"), text(a, R.id.text_1racer_grade));
		assertEquals(lane1.getString("mark"), text(a, R.id.text_1racer_fortune));
		assertTrue(Arrays.asList("あり", "なし").contains(text(a, R.id.maezuke)));

		// 通常 ３連単 1-2-3 at 100 yen: odds, 人気 and expected value of the served odds
		Map<String, String> odds3t = odds(0);
		String o = odds3t.get("123");
		money(a, "1");
		pick(a, 1, 1);
		pick(a, 2, 2);
		pick(a, 3, 3);
		// The odds are shown as parsed to a double, followed by the popularity rank.
		assertEquals(Double.parseDouble(o) + " 人気 " + popularity(odds3t, "123"), text(a, R.id.buy_num));
		// The expected value is the payout less the stake: odds 12.3 at 100 yen give 1230 - 100 =
		// 1130.
		assertEquals("期待額 " + yen(payout(o, 100) - 100), text(a, R.id.expext2));
		click(a, R.id.button_set);
		ListView lv = list(a);
		assertEquals("1-2-3", row(lv, 0)._buyNum);
		assertEquals(o, row(lv, 0)._ozzu);
		assertEquals(String.valueOf(payout(o, 100) - 100), row(lv, 0)._expect);

		// BOX ２連単 of 1,2,3 adds six rows; 全選択 at once, before the rows have views, then 編集 of many
		choose(a, R.id.button_boxbuy);
		choose(a, R.id.button_2tan);
		pick(a, 1, 1, 2, 3);
		click(a, R.id.button_set);
		// The earlier 1-2-3 row plus six BOX orders of 1, 2 and 3 make seven rows.
		assertEquals(7, lv.getAdapter().getCount());
		// Fewer child views than rows shows that 全選択 marks every bean, not only the rows on
		// screen.
		assertTrue(lv.getChildCount() < 7);
		click(a, R.id.button_select_all);
		for (int i = 0; i < 7; i++)
			assertTrue(row(lv, i)._selected);
		click(a, R.id.button_select_edit);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.money_all)).setText("2");
		((Spinner) d.findViewById(R.id.mark)).setSelection(1);
		d.findViewById(R.id.update_purchase).performClick();
		for (int i = 0; i < 7; i++)
			assertTrue(row(lv, i)._money.equals("200") && row(lv, i)._mark.equals("◎") && !row(lv, i)._selected);
		assertEquals(yen(1400), text(a, R.id.money_amount));

		// tap one row, 編集 of one
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).performItemClick(3);
		assertTrue(row(lv, 3)._selected);
		click(a, R.id.button_select_edit);
		d = ShadowDialog.getLatestDialog();
		// The dialog opens with the row's amount in hundreds.
		assertEquals("2", text(d, R.id.money_all));
		((EditText) d.findViewById(R.id.money_all)).setText("5");
		d.findViewById(R.id.update_purchase).performClick();
		assertEquals("500", row(lv, 3)._money);

		// 金額 header: ascending, then descending
		click(a, R.id.rowbar_buymoney);
		// Ascending puts the one 500 row last, descending puts it first.
		assertEquals("500", row(lv, 6)._money);
		click(a, R.id.rowbar_buymoney);
		assertEquals("500", row(lv, 0)._money);

		// delete the selected row, then clear the list
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).performItemClick(0);
		click(a, R.id.button_select_edit);
		ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
		// Row 0 was the 500 row, so six rows of 200 remain, totalling 1200.
		assertEquals(6, lv.getAdapter().getCount());
		assertEquals(yen(1200), text(a, R.id.money_amount));
		click(a, R.id.button_clear_list);
		// Clearing asks first; ok presses the positive button.
		ok();
		assertEquals(0, lv.getAdapter().getCount());
		assertFalse(a.findViewById(R.id.button_select_all).isEnabled());
	}

	@Test
	public void oddsHeaderSortsARowSetBeforeItsOddsArrived() throws Exception {
		BettingActivity a = start(1, 7);
		Map<String, String> odds = odds(0);
		ArrayList<String> k = new ArrayList<>(odds.keySet());
		// Ascending by odds: k.get(0) is the favourite and the last key has the longest odds.
		k.sort((x, y) -> Double.compare(Double.parseDouble(odds.get(x)), Double.parseDouble(odds.get(y))));
		money(a, "1");
		// ３連単 longest odds, ２連単 1-2 set before its odds have arrived (no odds), ３連単 favourite
		String[] kumis = {k.get(k.size() - 1), "12", k.get(0)};
		int[] ways = {R.id.button_3tan, R.id.button_2tan, R.id.button_3tan};
		for (int i = 0; i < 3; i++) {
			// The first row uses the type already selected when the screen opens, and its
			// three-digit kumi fills three columns.
			if (i > 0)
				click(a, ways[i]);
			for (int col = 1; col <= kumis[i].length(); col++)
				pick(a, col, kumis[i].charAt(col - 1) - '0');
			click(a, R.id.button_set);
		}
		click(a, R.id.rowbar_ozzu);
		ListView lv = list(a);
		// The row without odds holds "" and sorts first, then the favourite, then the longest
		// odds.
		assertEquals(Arrays.asList("", odds.get(kumis[2]), odds.get(kumis[0])),
				Arrays.asList(row(lv, 0)._ozzu, row(lv, 1)._ozzu, row(lv, 2)._ozzu));
	}

	@Test
	public void oddsDialogListsEveryCombinationAndAddsPickedRows() throws Exception {
		BettingActivity a = start(-1, 2);
		for (int k = 0; k < WAYS.length; k++) {
			choose(a, WAYS[k]);
			click(a, R.id.odds);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("オッズ投票(" + text(a, WAYS[k]) + ")", text(d, R.id.title));
			ListView olv = d.findViewById(R.id.listView_dg);
			Map<String, String> served = odds(k);
			// The dialog lists exactly one row per served combination, each with its served odds
			// and rank.
			assertEquals(served.size(), olv.getAdapter().getCount());
			for (int i = 0; i < served.size(); i++) {
				String kumi = row(olv, i)._buyNum;
				assertEquals(served.get(kumi), row(olv, i)._ozzu);
				assertEquals(String.valueOf(popularity(served, kumi)), row(olv, i)._popur);
				// Rows come ordered by rank, never decreasing.
				assertTrue(i == 0 || Integer.parseInt(row(olv, i - 1)._popur) <= Integer.parseInt(row(olv, i)._popur));
			}
			d.findViewById(R.id.button_close).performClick();
		}

		// BOX ２連単, then 通常 ３連単: the title follows (the dialog is closed by its own button, never dismissed)
		choose(a, R.id.button_boxbuy);
		choose(a, R.id.button_2tan);
		choose(a, R.id.button_normalbuy);
		choose(a, R.id.button_3tan);
		click(a, R.id.odds);
		assertEquals("オッズ投票(３連単)", text(ShadowDialog.getLatestDialog(), R.id.title));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_close).performClick();

		choose(a, R.id.button_2tan);
		click(a, R.id.odds);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView olv = d.findViewById(R.id.listView_dg);
		// Sorting by number puts the thirty ２連単 combinations from 12 to 65.
		d.findViewById(R.id.num).performClick();
		assertEquals("12", row(olv, 0)._buyNum);
		assertEquals("65", row(olv, 29)._buyNum);
		// The first popularity click puts rank 1 at the top and the second puts it at the bottom.
		d.findViewById(R.id.pop).performClick();
		assertEquals("1", row(olv, 0)._popur);
		d.findViewById(R.id.pop).performClick();
		assertEquals("1", row(olv, 29)._popur);
		d.findViewById(R.id.pop).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		d.findViewById(R.id.add_set).performClick();
		// Adding with nothing picked only shows a toast.
		assertEquals("組番を選択してください", ShadowToast.getTextOfLatestToast());
		shadowOf(olv).performItemClick(0);
		shadowOf(olv).performItemClick(1);
		((EditText) d.findViewById(R.id.money_all)).setText("3");
		// Amount "3" stakes 300 on each picked row; ２連単 is the third type, so _way is 3 and kumi
		// "12" is stored as "1-2".
		d.findViewById(R.id.add_set).performClick();
		assertEquals("セット完了", ShadowToast.getTextOfLatestToast());
		ListView lv = list(a);
		assertEquals(2, lv.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			String kumi = row(olv, i)._buyNum;
			assertEquals(kumi.charAt(0) + "-" + kumi.charAt(1), row(lv, i)._buyNum);
			assertTrue(row(lv, i)._way == 3 && row(lv, i)._money.equals("300"));
			assertEquals(row(olv, i)._ozzu, row(lv, i)._ozzu);
		}
	}

	@Test
	public void memoAndTickedTagsAreSavedWithThePurchase() throws Exception {
		// The balance gets 10000 before the screen opens, so the purchase at the end has money to
		// draw on.
		BalanceDao balance = new BalanceDao(context);
		balance._money = 10000;
		balance.deposit();
		BettingActivity a = start(1, 2);
		shadowOf(a).clickMenuItem(MENU_MEMO);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.memo)).setText("本命は1号艇");
		ok();
		assertEquals("メモ設定", ShadowToast.getTextOfLatestToast());

		shadowOf(a).clickMenuItem(MENU_TAG);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView tags = d.findViewById(R.id.listView_dg);
		// Tags are stored in the order added.
		for (String t : new String[] {"朝", "夜", "穴"}) {
			((EditText) d.findViewById(R.id.new_tag)).setText(t);
			d.findViewById(R.id.button_add_tag).performClick();
		}
		assertEquals(Arrays.asList("朝", "夜", "穴"), Arrays.asList(AppUtility.getTaglist(context)));
		// The up button on the second tag swaps it with the first.
		tags.getAdapter().getView(1, null, tags).findViewById(R.id.button_up).performClick();
		assertEquals(Arrays.asList("夜", "朝", "穴"), Arrays.asList(AppUtility.getTaglist(context)));
		// A long press on the third tag asks to delete it; ok removes 穴.
		tags.getOnItemLongClickListener().onItemLongClick(tags, null, 2, 0);
		ok();
		assertEquals(Arrays.asList("夜", "朝"), Arrays.asList(AppUtility.getTaglist(context)));
		assertEquals(2, tags.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the second tag, 朝, ticks it; only ticked tags are saved, giving "[朝]" in _memo2.
		shadowOf(tags).performItemClick(1);
		assertEquals("✔", text(tags.getAdapter().getView(1, null, tags), R.id.check));
		d.findViewById(R.id.button_close).performClick();

		// One 単勝 row on boat 1 at 100 yen is bought, saving the memo and tag with the purchase.
		choose(a, R.id.button_tan);
		money(a, "1");
		pick(a, 1, 1);
		click(a, R.id.button_set);
		click(a, R.id.button_go_buy);
		ShadowDialog.getLatestDialog().findViewById(R.id.buy).performClick();
		PurchaseDao purchases = new PurchaseDao(context);
		purchases.load("");
		assertEquals(1, purchases._these.size());
		assertEquals("本命は1号艇", purchases._these.get(0)._memo);
		assertEquals("[朝]", purchases._these.get(0)._memo2);
	}

	@Test
	public void eachMethodMakesItsCombinations() throws Exception {
		BettingActivity a = start(1, 3);
		money(a, "1");
		ListView lv = list(a);
		// 通常: boats 3, 1, 2 in the columns the bet type shows; unordered types are stored sorted
		String[] normal = {"3-1-2", "1-2-3", "3-1", "1-3", "1-3", "3", "3"};
		for (int k = 0; k < WAYS.length; k++) {
			choose(a, WAYS[k]);
			// Types 0 and 1 use three columns, 2 to 4 use two, and 5 and 6 use one.
			int cols = k < 2 ? 3 : k < 5 ? 2 : 1;
			pick(a, 1, 3);
			if (cols > 1)
				pick(a, 2, 1);
			if (cols > 2)
				pick(a, 3, 2);
			click(a, R.id.button_set);
			PurchaseBean b = row(lv, lv.getAdapter().getCount() - 1);
			assertEquals(normal[k], b._buyNum);
			assertEquals(k + 1, b._way);
		}
		// 流し 1-全-2, BOX 1,2,3, フォーメーション 12-123-34 (two-boat types use the first two columns)
		int[] hows = {R.id.button_flowbuy, R.id.button_boxbuy, R.id.button_formationbuy};
		// Rows each method makes per type. BOX 1,2,3 gives 3 × 2 × 1 = 6 for ３連単, 1 for ３連複, 3 × 2
		// = 6 for ２連単 and 3 each for ２連複 and 拡連複. Formation 12-123-34 gives six distinct ３連単
		// orders: 1-2-3, 1-2-4, 1-3-4, 2-1-3, 2-1-4 and 2-3-4.
		int[][] counts = {{4, 4, 5, 5, 5}, {6, 1, 6, 3, 3}, {6, 4, 4, 3, 3}};
		for (int h = 0; h < hows.length; h++) {
			choose(a, hows[h]);
			// 単勝 and 複勝 are hidden for these methods, so only the first five types are tried.
			assertEquals(View.GONE, a.findViewById(R.id.button_tan).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.button_fuku).getVisibility());
			for (int k = 0; k < 5; k++) {
				choose(a, WAYS[k]);
				if (h == 0) {
					pick(a, 1, 1);
					if (k < 2) {
						pick(a, 2, 2);
						pick(a, 3, 3);
						assertFalse(a.findViewById(R.id.button_set).isEnabled()); // 流し needs a whole column
						// Clicking boats 2 and 3 again unpicks them, and column 3 takes boat 2;
						// flow2 then fills column 2 with every other boat, so ３連単 gives 1-x-2 for
						// x from 3 to 6, four rows.
						pick(a, 2, 2);
						pick(a, 3, 3);
						pick(a, 3, 2);
					}
					click(a, R.id.flow2);
				} else if (h == 1) {
					pick(a, 1, 1, 2, 3);
				} else {
					pick(a, 1, 1, 2);
					pick(a, 2, 1, 2, 3);
					if (k < 2)
						pick(a, 3, 3, 4);
				}
				// The count is shown before the rows are set, and the list grows by exactly that
				// count.
				assertEquals(String.valueOf(counts[h][k]), text(a, R.id.buy_num));
				int before = lv.getAdapter().getCount();
				click(a, R.id.button_set);
				assertEquals(counts[h][k], lv.getAdapter().getCount() - before);
			}
		}
		ArrayList<String> box3f = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (row(lv, i)._way == 2)
				box3f.add(row(lv, i)._buyNum);
		// The ３連複 rows in order: the single bet, the four 流し rows stored sorted, the one BOX row,
		// then the four formation sets.
		assertEquals(Arrays.asList("1-2-3", "1-2-3", "1-2-4", "1-2-5", "1-2-6", "1-2-3", "1-2-3", "1-2-4", "1-3-4", "2-3-4"), box3f);
	}

	@Test
	public void expectedValueIsThePayoutLessTheWholeList() throws Exception {
		BettingActivity a = start(1, 4);
		choose(a, R.id.button_2tan);
		Map<String, String> odds = odds(2);
		money(a, "2");
		pick(a, 1, 1);
		pick(a, 2, 2);
		// With an empty list, the expected value is the payout less this stake of 200.
		assertEquals("期待額 " + yen(payout(odds.get("12"), 200) - 200), text(a, R.id.expext2));
		click(a, R.id.button_set);
		money(a, "1");
		pick(a, 1, 2);
		pick(a, 2, 1);
		// The 200 row already listed is subtracted along with the new 100 stake.
		assertEquals("期待額 " + yen(payout(odds.get("21"), 100) - 100 - 200), text(a, R.id.expext2));
		click(a, R.id.button_set);
		ListView lv = list(a);
		for (int i = 0; i < 2; i++) {
			PurchaseBean b = row(lv, i);
			// Once both rows are set, each row's expected value is its own payout less the whole
			// list of 300.
			assertEquals(String.valueOf(payout(odds.get(b._buyNum.replace("-", "")), Long.parseLong(b._money)) - 300), b._expect);
		}
		// BOX of 1,2,3: best and worst of the six, less the six stakes and the list
		choose(a, R.id.button_boxbuy);
		pick(a, 1, 1, 2, 3);
		long max = Long.MIN_VALUE, min = Long.MAX_VALUE;
		for (String kumi : new String[] {"12", "13", "21", "23", "31", "32"}) {
			// Each of the six BOX bets is set against the six stakes of 100 plus the 300 already
			// listed.
			max = Math.max(max, payout(odds.get(kumi), 100) - 600 - 300);
			min = Math.min(min, payout(odds.get(kumi), 100) - 600 - 300);
		}
		assertEquals("最高期待額 " + yen(max) + "\n最低期待額 " + yen(min), text(a, R.id.expext2));
	}

	@Test
	public void autoAllocationRaisesLosingRowsUntilNoneIsNegative() throws Exception {
		BettingActivity a = start(1, 5);
		Map<String, String> odds = odds(0);
		ArrayList<String> kumis = new ArrayList<>(odds.keySet());
		kumis.sort((x, y) -> Double.compare(Double.parseDouble(odds.get(x)), Double.parseDouble(odds.get(y))));
		ListView lv = list(a);
		// the favourite at 100 yen and the second at more than its odds make the favourite lose
		String[] stakes = {"1", String.valueOf((int) Double.parseDouble(odds.get(kumis.get(0))) + 2)};
		for (int i = 0; i < 2; i++) {
			money(a, stakes[i]);
			for (int col = 1; col <= 3; col++)
				pick(a, col, kumis.get(i).charAt(col - 1) - '0');
			click(a, R.id.button_set);
		}
		assertTrue(Long.parseLong(row(lv, 0)._expect) < 0);
		// ok confirms the allocation dialog.
		click(a, R.id.button_auto_set);
		ok();
		long total = 0;
		for (int i = 0; i < 2; i++) {
			assertTrue(Long.parseLong(row(lv, i)._expect) >= 0);
			total += Long.parseLong(row(lv, i)._money);
		}
		// Only the losing favourite's stake rises; the second keeps its stake, for example "500".
		assertTrue(Long.parseLong(row(lv, 0)._money) > 100 && row(lv, 1)._money.equals(stakes[1] + "00"));
		assertEquals(yen(total), text(a, R.id.money_amount));

		// nothing negative: refused
		click(a, R.id.button_auto_set);
		assertEquals("期待額のマイナスがないため、資金自動配分(トリガミ防止) は行えません",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ok();

		// all thirty ２連単 cannot all win: it fails and the list stays as it was
		click(a, R.id.button_clear_list);
		ok();
		choose(a, R.id.button_boxbuy);
		choose(a, R.id.button_2tan);
		money(a, "1");
		// flow1 here yields all thirty ２連単 rows at 100 yen each.
		click(a, R.id.flow1);
		click(a, R.id.button_set);
		assertEquals(30, lv.getAdapter().getCount());
		click(a, R.id.button_auto_set);
		ok();
		assertEquals("資金自動配分失敗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// A failed allocation leaves every stake at 100.
		for (int i = 0; i < 30; i++)
			assertEquals("100", row(lv, i)._money);
	}

	@Test
	public void tagInputIsChecked() throws Exception {
		BettingActivity a = start(1, 6);
		shadowOf(a).clickMenuItem(MENU_TAG);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText in = d.findViewById(R.id.new_tag);
		String forty = "あいうえおかきくけこ".repeat(4);
		// The empty string fails first, the next seven each hold a half-width symbol, and the last
		// is 41 characters, since forty is ten characters repeated four times.
		String[] refused = {"", "a,b", "\"", "'", "a=b", "\\", "[a", "a]", forty + "さ"};
		for (int i = 0; i < refused.length; i++) {
			in.setText(refused[i]);
			d.findViewById(R.id.button_add_tag).performClick();
			assertEquals(i == 0 ? "入力してください" : i < 8 ? "半角記号は入力できません" : "文字数が多すぎます",
					ShadowToast.getTextOfLatestToast());
			// No refusal stores anything, so the tag list stays null.
			assertNull(AppUtility.getTaglist(context));
		}
		in.setText(forty);
		d.findViewById(R.id.button_add_tag).performClick();
		// Exactly forty characters are accepted, and accepting clears the field.
		assertEquals("", in.getText().toString());
		in.setText(forty);
		d.findViewById(R.id.button_add_tag).performClick();
		// Adding the same tag again is refused, and the list keeps the one tag.
		assertEquals("既にタグが存在します", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(forty), Arrays.asList(AppUtility.getTaglist(context)));
	}
}
