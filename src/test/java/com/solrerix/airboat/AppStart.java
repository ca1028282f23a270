/*
 * Starts the app the way the launcher would and prints what its first screen shows. It reads the
 * launcher activity from the package manager, builds it through Robolectric, presses the positive
 * button of the latest alert dialog, refreshes through menu_update, and runs the main looper with
 * settle after each step so background loads and network answers land. print then writes each
 * visible non-empty text, one list row per line, and the options menu titles are appended.
 */
package com.solrerix.airboat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (README): plays the host's part. It launches the manifest's launcher activity
 * as Android would, accepts the privacy policy as a user does, refreshes, and prints the screen.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		shadowOf(activity).clickMenuItem(R.id.menu_update);
		settle();

		StringBuilder screen = new StringBuilder("== " + activity.getTitle() + " ==\n");
		print(activity.findViewById(android.R.id.content), screen);
		Menu menu = new RoboMenu(context);
		activity.onCreateOptionsMenu(menu);
		screen.append("menu:");
		for (int i = 0; i < menu.size(); i++)
			screen.append(" [").append(menu.getItem(i).getTitle()).append("]");
		System.out.println(screen);
	}

	/** The texts of the visible views, and of each row of a list. */
	static void print(View v, StringBuilder out) {
		// Hidden views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(((TextView) v).getText()).append('\n');
		// A ListView's children are only the rows on screen, so rows are built from the adapter
		// instead. Each row's texts are joined on one line: texts "A" and "B" give "- A B".
		if (v instanceof ListView) {
			ListAdapter adapter = ((ListView) v).getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			out.append(count == 0 ? "(購入なし)\n" : "");
			for (int i = 0; i < count; i++) {
				StringBuilder row = new StringBuilder();
				print(adapter.getView(i, null, (ListView) v), row);
				out.append("- ").append(row.toString().trim().replace('\n', ' ')).append('\n');
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
