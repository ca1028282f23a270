/*
 * Tests the race result screen reached from a MainActivity row, for a settled race and for one not
 * yet run. It covers dividends, racer data, line payouts or expected values, marks, tags, the
 * memo, web links and line deletion. open() lets MainActivity settle, starts ResultShowActivity
 * from the intent its row or check button produced, and waits for the loads. setMark() and
 * delete() then work the line dialog, and the DAO helpers read back what was stored. Expected
 * values come from fetch() of the same result and odds data the app uses.
 */
package com.solrerix.airboat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrerix.airboat.Beans.MainBean;
import com.solrerix.airboat.DB.BalanceDao;
import com.solrerix.airboat.DB.BalanceRelationDao;
import com.solrerix.airboat.DB.PurchaseDao;
import com.solrerix.airboat.DB.PurchaseDetailDao;
import com.solrerix.airboat.Utility.IdTable;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.StringTable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class ResultShowTest extends AppTestBase {

	/** The stored lines of a purchase. */
	ArrayList<PurchaseDetailDao> lines(int purchaseId) {
		// load(null) fills _these with the lines of _purchaseId.
		PurchaseDetailDao pd = new PurchaseDetailDao(context);
		pd._purchaseId = purchaseId;
		pd.load(null);
		return pd._these;
	}

	static ListAdapter list(Activity a, int id) {
		return ((ListView) a.findViewById(id)).getAdapter();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String row(Activity a, int i, int id) {
		// Builds a fresh view for line i of the line list and reads one text from it.
		return ((TextView) list(a, R.id.listView_dg).getView(i, null, null).findViewById(id)).getText().toString();
	}

	static int purchaseId(Activity a) {
		// The purchase arrives as the MainBean in the item extra.
		return ((MainBean) a.getIntent().getSerializableExtra("item"))._purchaseID;
	}

	/**
	 * Starts MainActivity, waits until its first row is settled (or marked not run), then taps the
	 * row (or its 結果確認 button) and starts the screen it asks for.
	 */
	ActivityController<ResultShowActivity> open(boolean checkButton) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The wait ends when the row is either in SHOW_STATE_LATER, for a race not run, or
		// counted.
		waitFor(() -> list(main, R.id.listView) != null && (checkButton
				? ((MainBean) list(main, R.id.listView).getItem(0))._showState == StringTable.SHOW_STATE_LATER
				: ((MainBean) list(main, R.id.listView).getItem(0))._counted != StringTable.COUNT_NONE));
		ListView lv = main.findViewById(R.id.listView);
		// The row's view is built so that its check button can be clicked or passed to the item
		// click.
		View mainRow = lv.getAdapter().getView(0, null, lv);
		if (checkButton)
			mainRow.findViewById(R.id.check_result).performClick();
		else
			lv.performItemClick(mainRow, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<ResultShowActivity> c = Robolectric.buildActivity(ResultShowActivity.class, intent).setup();
		ResultShowActivity a = c.get();
		// Waits until the line list has an adapter and santan has text, which is "-" when the race
		// has not run.
		waitFor(() -> list(a, R.id.listView_dg) != null && !text(a, R.id.santan).isEmpty());
		// settle() lets the remaining background loads finish.
		settle();
		return c;
	}

	/** Taps a line, picks a mark in the edit dialog and presses 更新. */
	static void setMark(Activity a, int i, int mark) {
		ListView lv = a.findViewById(R.id.listView_dg);
		// Clicking a line opens its edit dialog.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		Dialog d = ShadowDialog.getLatestDialog();
		((Spinner) d.findViewById(R.id.mark)).setSelection(mark);
		d.findViewById(R.id.update_purchase).performClick();
		// idle() runs the update so that the list shows the new mark.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a line, presses 削除 and confirms. */
	static void delete(Activity a, int i) {
		ListView lv = a.findViewById(R.id.listView_dg);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Each deletion must end with the 削除完了 toast.
		assertEquals("削除完了", ShadowToast.getTextOfLatestToast());
	}

	/** Clicks a menu item and returns the address the WebViewActivity it starts loads. */
	static String webPage(Activity a, int menuId) throws Exception {
		shadowOf(a).clickMenuItem(menuId);
		Intent intent = shadowOf(a).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		settle();
		// The WebView is the first child of the content root, and Robolectric records the last
		// address it was told to load.
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(view).getLastLoadedUrl();
	}

	static String yen(long money) {
		return String.format("%,d円", money);
	}

	static long dividend(JSONObject main, String list) throws Exception {
		// Returns the dividend of the first entry in the named list.
		return main.getJSONArray(list).getJSONObject(0).getLong("dividend");
	}

	/** money x the served odds of a combination, as the app computes it (odds in tenths). */
	static long payout(JSONObject odds, String list, String kumi, String key, long money) throws Exception {
		JSONArray a = odds.getJSONObject("maindata").getJSONArray(list);
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString("kumi").equals(kumi))
				return money * Long.parseLong(a.getJSONObject(i).getString(key).replace(".", "")) / 10;
		}
		// A kumi missing from the odds fails the test.
		throw new AssertionError(kumi);
	}

	@Test
	public void settledRaceShowsResultAndKeepsEdits() throws Exception {
		accept();
		AppUtility.setTaglist(context, new String[] {"本命", "穴"});
		int date = daysFromToday(-2); // two days off, so past in the server's zone (Tokyo) too
		int place = venue(date, true);
		JSONObject result = fetch("raceresult", date, place, 1).getJSONObject("maindata");
		String[] w = result.getJSONArray("infolist3t").getJSONObject(0).getString("winno").split("-");
		int w1 = Integer.parseInt(w[0]), w2 = Integer.parseInt(w[1]), w3 = Integer.parseInt(w[2]);
		// Two 100 lines of way 1: the winning combination w1-w2-w3, and the same with the first
		// two swapped, which misses.
		buyLines(date, place, 1, new int[] {1, w1, w2, w3, 100}, new int[] {1, w2, w1, w3, 100});

		ActivityController<ResultShowActivity> c = open(false);
		ResultShowActivity a = c.get();
		// At a 100 stake the hit line pays exactly the infolist3t dividend.
		long won = dividend(result, "infolist3t");
		assertEquals(yen(won), text(a, R.id.santan));
		assertEquals(yen(dividend(result, "infolist3f")), text(a, R.id.sanfuku));
		assertEquals(yen(dividend(result, "infolist2t")), text(a, R.id.nitan));
		assertEquals(yen(dividend(result, "infolist2f")), text(a, R.id.nifuku));
		// A race with a result has no refund, so returnMoney stays blank.
		assertEquals("", text(a, R.id.returnMoney));
		assertEquals(result.getJSONArray("wintechlist").getString(0), text(a, R.id.winning_way));
		JSONArray racers = result.getJSONArray("teiinfolist");
		JSONArray st = result.getJSONArray("stinfolist");
		for (int i = 0; i < 6; i++) {
			JSONObject r = racers.getJSONObject(i);
			int lane = r.getInt("teino");
			assertEquals(String.valueOf(lane), text(a, IdTable.RACER_STAGE[i]));
			assertEquals(AppUtility.shortenSpace(r.getString("racername")), text(a, IdTable.RACER_NAME_RS[i]));
			assertEquals(r.getString("chk"), text(a, IdTable.RACER_CHK[i]));
			// ST is looked up by lane, at lane - 1, while the other fields follow row i of
			// teiinfolist.
			assertEquals(st.getJSONObject(lane - 1).getString("st"), text(a, IdTable.RACER_ST[i]));
			assertEquals(r.getString("racetime"), text(a, IdTable.RACER_TIME[i]));
		}
		// Two lines and 200 staked; the total won is the hit line's payout.
		assertEquals("点数 2", text(a, R.id.howmany));
		assertEquals("購入 200円", text(a, R.id.howmuch));
		assertEquals("払戻 " + yen(won), text(a, R.id.totalwon));
		assertEquals(yen(won), row(a, 0, R.id.howmuch_won));
		// Only row 0, the hit, carries the hit symbol.
		assertEquals("\uD83C\uDFAF", row(a, 0, R.id.hit));
		assertEquals("0円", row(a, 1, R.id.howmuch_won));
		assertEquals("", row(a, 1, R.id.hit));

		// the mark of the hit line, stored with its payout kept
		setMark(a, 0, 1);
		assertEquals("◎", row(a, 0, R.id.mark));
		int id = purchaseId(a);
		for (PurchaseDetailDao d : lines(id)) {
			// Only the line starting with w1 is the hit; it keeps its payout and the ◎ mark, while
			// the other keeps 0 and an empty memo.
			assertEquals(d._number1 == w1 ? won : 0, d._got);
			assertEquals(d._number1 == w1 ? "◎" : "", d._memo);
		}

		// sort header: ascending by payout puts the miss first
		a.findViewById(R.id.rowbar_wonmoney).performClick();
		assertEquals("0円", row(a, 0, R.id.howmuch_won));

		// a tag ticked and saved
		a.findViewById(R.id.button_edit).performClick();
		Dialog tags = ShadowDialog.getLatestDialog();
		ListView tl = tags.findViewById(R.id.listView_dg);
		// Item 1 of the tag list is 穴, the second tag stored above.
		tl.performItemClick(tl.getAdapter().getView(1, null, tl), 1, 1);
		tags.findViewById(R.id.button_close).performClick();
		assertEquals("穴", text(a, R.id.text_tag));
		PurchaseDao p = new PurchaseDao(context);
		p._purchaseId = id;
		p.load();
		// Tags are stored in Memo2 in brackets.
		assertEquals("[穴]", p._these.get(0)._memo2);

		// web menus on this race's pages
		assertEquals(String.format(StringTable.BOAT_RACE_URL_RACE_RSLT, 1, place, String.valueOf(date)),
				webPage(a, ActivityBase.MENU_TO_SITE));
		// Menu 901 opens the replay page, whose format takes place and race in the opposite order
		// to the result page.
		assertEquals(String.format(StringTable.MOVIE_REPLAY_URL, place, 1, String.valueOf(date)), webPage(a, 901));

		// the memo saved on leaving
		((EditText) a.findViewById(R.id.memo)).setText("外れた");
		// Pausing, stopping and destroying the screen stores the typed memo.
		c.pause().stop().destroy();
		assertEquals("外れた", new PurchaseDao(context).getMemo(id));

		// left again before the background load has shown the stored memo: the memo stays
		ShadowPausedAsyncTask.overrideExecutor(r -> {});
		Robolectric.buildActivity(ResultShowActivity.class, a.getIntent()).setup().pause().stop().destroy();
		assertEquals("外れた", new PurchaseDao(context).getMemo(id));
	}

	@Test
	public void raceNotRunShowsForecastAndExpectedValues() throws Exception {
		accept();
		int date = daysFromToday(2);
		int place = venue(date, true);
		// Three lines on a race two days ahead: way 6 on boat 1 (100), way 1 on 1-2-3 (200) and
		// way 5 on 1-2 (100), 400 in all.
		buyLines(date, place, 1, new int[] {6, 1, 0, 0, 100}, new int[] {1, 1, 2, 3, 200}, new int[] {5, 1, 2, 0, 100});
		// The balance after buying, used later to check that a deletion returns only the deleted
		// line's stake.
		long balance = new BalanceDao(context).getCurrentBalance();
		JSONObject tf = fetch("oddstf", date, place, 1);

		ResultShowActivity a = open(true).get();
		// A race that has not run shows "-" in the dividend fields.
		assertEquals("-", text(a, R.id.santan));
		assertEquals("-", text(a, R.id.nifuku));
		// Racer data comes from the computer forecast, in lane order.
		JSONArray forecast = fetch("computer_forecast", date, place, 1).getJSONObject("maindata").getJSONArray("teiinfolist");
		for (int i = 0; i < 6; i++) {
			assertEquals(String.valueOf(i + 1), text(a, IdTable.RACER_STAGE[i]));
			assertEquals(forecast.getJSONObject(i).getString("classname"), text(a, IdTable.RACER_GRADE_RS[i]));
			assertEquals(AppUtility.shortenSpace(forecast.getJSONObject(i).getString("racername")),
					text(a, IdTable.RACER_NAME_RS[i]));
			assertEquals("-", text(a, IdTable.RACER_CHK[i]));
		}
		// the expected value of a line: its stake x the served odds, less the purchase's total
		assertEquals("期待額", text(a, R.id.rowbar_wonmoney));
		assertEquals("(" + yen(payout(tf, "oddstlist", "1", "odds", 100) - 400) + ")", row(a, 0, R.id.howmuch_won));
		assertEquals("(" + yen(payout(fetch("odds3t", date, place, 1), "odds3tlist", "123", "odds", 200) - 400) + ")",
				row(a, 1, R.id.howmuch_won));
		// The way 5 line is valued at minodds of kumi 12.
		assertEquals("(" + yen(payout(fetch("odds2fk", date, place, 1), "oddsklist", "12", "minodds", 100) - 400) + ")",
				row(a, 2, R.id.howmuch_won));
		assertEquals("", row(a, 0, R.id.hit));
		// For a race not run, the site menu leads to the race page with the venue zero-padded: 4
		// becomes 04.
		assertEquals(String.format(StringTable.BOAT_RACE_URL_RACE_HP, 1, String.format("%02d", place), date),
				webPage(a, ActivityBase.MENU_TO_SITE));

		// a mark edit stores no expected value as the payout
		setMark(a, 1, 2);
		int id = purchaseId(a);
		// No stored line gets a payout, because the race has no result.
		for (PurchaseDetailDao d : lines(id))
			assertEquals(0, d._got);

		// deleting a line returns only its stake; the others' expected values follow the new total
		delete(a, 1);
		assertEquals(balance + 200, new BalanceDao(context).getCurrentBalance());
		assertEquals(2, lines(id).size());
		assertEquals("点数 2", text(a, R.id.howmany));
		assertEquals("購入 200円", text(a, R.id.howmuch));
		assertEquals("(" + yen(payout(tf, "oddstlist", "1", "odds", 100) - 200) + ")", row(a, 0, R.id.howmuch_won));
	}

	@Test
	public void deletingLinesOfSettledRaceReversesBalanceAndLastRemovesPurchase() throws Exception {
		accept();
		int date = daysFromToday(-2);
		int place = venue(date, true);
		JSONObject result = fetch("raceresult", date, place, 1).getJSONObject("maindata");
		int winner = result.getJSONArray("infolistt").getJSONObject(0).getInt("winno");
		// The hit line stakes 200, so it pays twice the per-100 dividend.
		long won = dividend(result, "infolistt") * 2;
		// Way 6 lines: 200 on the winner and 100 on winner % 6 + 1, which is always another boat.
		buyLines(date, place, 1, new int[] {6, winner, 0, 0, 200}, new int[] {6, winner % 6 + 1, 0, 0, 100});

		ResultShowActivity a = open(false).get();
		int id = purchaseId(a);
		long balance = new BalanceDao(context).getCurrentBalance();
		// 300 is staked, and won is paid out.
		assertEquals(-300 + won, balance);

		// the hit line: its payout taken back, its stake returned
		delete(a, 0);
		// The hit line's payout leaves and its stake returns, which leaves one 100 line with no
		// payout.
		assertEquals(balance - won + 200, new BalanceDao(context).getCurrentBalance());
		assertEquals("点数 1", text(a, R.id.howmany));
		assertEquals("購入 100円", text(a, R.id.howmuch));
		assertEquals("払戻 0円", text(a, R.id.totalwon));

		// the last line: the purchase and its balance relation go with it
		delete(a, 0);
		// With both stakes back and the payout gone, the balance is -300 + won - won + 300 = 0.
		assertEquals(balance - won + 300, new BalanceDao(context).getCurrentBalance());
		assertTrue(lines(id).isEmpty());
		PurchaseDao p = new PurchaseDao(context);
		p._purchaseId = id;
		p.load();
		assertTrue(p._these.isEmpty());
		// getBalanceId gives -1 once the purchase's balance relation has been removed.
		assertEquals(-1, new BalanceRelationDao(context).getBalanceId(id));
	}
}
