/*
 * Drives MainActivity under Robolectric. It must load nothing before consent, settle finished
 * races into the balance and the row texts, and leave a race that has not run, or one it cannot
 * settle, uncounted. Purchases are placed with buy() and results fetched with fetch() before the
 * screen starts, so expected payouts come from the same data the app reads.
 */
package com.solrerix.airboat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrerix.airboat.Beans.MainBean;
import com.solrerix.airboat.DB.BalanceDao;
import com.solrerix.airboat.DB.FavoriteRacerDao;
import com.solrerix.utility.StringTable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTestBase {

	/**
	 * Builds MainActivity and runs it through setup(), from create to resume.
	 */
	MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static ListAdapter list(MainActivity a) {
		return ((ListView) a.findViewById(R.id.listView)).getAdapter();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void loadsOnlyAfterConsent() throws Exception {
		// Without accept() the consent dialog is still pending, so after settle() the list has no
		// adapter.
		MainActivity a = start();
		settle();
		assertNull(list(a));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		FavoriteRacerDao fr = new FavoriteRacerDao(context);
		fr.load();
		// Accepting stores a FIRST_LAUNCH favourite racer record, which is checked as the first
		// stored record.
		assertEquals(StringTable.FIRST_LAUNCH, fr._these.get(0)._racerId);

		// Loading happens only when the update menu item is clicked.
		shadowOf(a).clickMenuItem(R.id.menu_update);
		waitFor(() -> list(a) != null);
	}

	@Test
	public void settlesFinishedRaces() throws Exception {
		accept();
		int date = daysFromToday(-2);
		int place = venue(date, true);
		// Way 6 on each of the six boats of race 1, 100 each, so exactly one of these lines can
		// hit.
		for (int boat = 1; boat <= 6; boat++)
			buy(date, place, 1, 6, boat, 0, 0, 100);
		JSONObject result = fetch("raceresult", date, place, 2).getJSONObject("maindata");
		String[] first3 = result.getJSONArray("infolist3t").getJSONObject(0).getString("winno").split("-");
		// Race 2 is bet on the top three of infolist3t with first and second swapped, which the
		// test counts as a miss.
		buy(date, place, 2, 1, Integer.parseInt(first3[1]), Integer.parseInt(first3[0]), Integer.parseInt(first3[2]), 100);
		JSONArray tan = fetch("raceresult", date, place, 1).getJSONObject("maindata").getJSONArray("infolistt");
		long payout = Long.parseLong(tan.getJSONObject(0).getString("dividend").replace(",", ""));

		MainActivity a = start();
		// Waits for all seven rows and for the last row to be counted.
		waitFor(() -> list(a) != null && list(a).getCount() == 7
				&& ((MainBean) list(a).getItem(6))._counted != StringTable.COUNT_NONE);

		// Seven stakes of 100 are gone and one payout is back: -700 + payout.
		assertEquals(-700 + payout, new BalanceDao(context).getCurrentBalance());
		int won = 0;
		for (int i = 0; i < 7; i++) {
			MainBean mb = (MainBean) list(a).getItem(i);
			View row = list(a).getView(i, null, null);
			if (mb._won > 0) {
				won++;
				assertEquals(StringTable.COUNT_NOT_CHECKED_WON, mb._counted);
				assertEquals(String.format("%,d円", payout), text(row, R.id.win));
				// The row's balance is the payout less its 100 stake.
				assertEquals(String.format("%,d円", payout - 100), text(row, R.id.balance));
			} else {
				assertEquals(StringTable.COUNT_NOT_CHECKED_LOST, mb._counted);
				assertEquals("0円", text(row, R.id.win));
			}
		}
		assertEquals(1, won);
	}

	@Test
	public void raceNotRunShowsCheckButtonAndUnknownRaceStaysUnsettled() throws Exception {
		accept();
		// Two days ahead, so the race has not run.
		int tomorrow = daysFromToday(2);
		buy(tomorrow, venue(tomorrow, true), 3, 6, 1, 0, 0, 100);
		int yesterday = daysFromToday(-2);
		// The venue is picked with the false flag, and this purchase must stay unsettled.
		buy(yesterday, venue(yesterday, false), 3, 6, 1, 0, 0, 100);

		MainActivity a = start();
		// Waits for row 0 to reach SHOW_STATE_LATER; settle() then lets the remaining work finish.
		waitFor(() -> list(a) != null && ((MainBean) list(a).getItem(0))._showState == StringTable.SHOW_STATE_LATER);
		settle();

		// Only the two stakes are counted, and nothing is paid out.
		assertEquals(-200, new BalanceDao(context).getCurrentBalance());
		for (int i = 0; i < 2; i++) {
			MainBean mb = (MainBean) list(a).getItem(i);
			View row = list(a).getView(i, null, null);
			assertEquals(StringTable.COUNT_NONE, mb._counted);
			if (mb._date == tomorrow) {
				// The race that has not run offers the check button, while the other row shows 未確定
				// as its balance.
				assertEquals(View.VISIBLE, row.findViewById(R.id.check_result).getVisibility());
			} else {
				assertEquals(StringTable.SHOW_STATE_DEFAULT, mb._showState);
				assertEquals("未確定", text(row, R.id.balance));
			}
		}
		assertTrue(list(a).getCount() == 2);
	}
}
