/*
 * Drives MainActivity through its views, dialogs and lifecycle, then reads back what its list
 * shows. The @Before step installs three user apps and one system app and launches with an inline
 * executor, so every load has ended before a test body runs. rows() and row() rebuild each row
 * from the adapter, so any check mark they report comes from the app's data. Tests that relaunch
 * reassign activity, and later view lookups must go through the new one.
 */
package com.norlanex.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The list's jobs, driven through MainActivity's views and menus on apps installed in Robolectric's PackageManager. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;

	private MainActivity activity;

	@Before
	public void installAndLaunch() throws Exception {
		// Names, sizes and dates each give another order; the app under test is newest and largest.
		StartApp.install("com.example.alpha,Alpha,2.0,2048,2025-02-01,user");
		StartApp.install("com.example.beta,beta,1.1,307200,2023-05-01,user");
		StartApp.install("com.example.camera,Camera,3.2,1000,2024-07-01,user");
		// Phone is the only system app and never appears in an expected list, while Uninstaller,
		// the app under test, always does.
		StartApp.install("com.android.phone,Phone,15,4096,2024-01-01,system");
		controller = StartApp.launch();
		activity = controller.get();
	}

	/** Renders every row as the list shows it: "[x] name" or "[ ] name". */
	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < ((ListView) activity.findViewById(R.id.listview)).getCount(); i++) {
			View row = row(i);
			rows.add((((CheckBox) row.findViewById(R.id.cbSelect)).isChecked() ? "[x] " : "[ ] ")
					+ ((TextView) row.findViewById(R.id.tvAppName)).getText());
		}
		return rows;
	}

	private View row(int position) {
		ListView lv = (ListView) activity.findViewById(R.id.listview);
		// A null convertView makes the adapter inflate a fresh row, so nothing carries over from
		// an earlier call.
		return lv.getAdapter().getView(position, null, lv);
	}

	private void idle() {
		// Runs everything queued on the paused main looper; the tests call it after clicks and
		// loads so that rows() sees the updated list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsUserAppsByName() {
		// beta sits between Alpha and Camera, which shows that name order ignores case; a
		// case-sensitive order would put lowercase beta last.
		assertEquals(Arrays.asList("[ ] Alpha", "[ ] beta", "[ ] Camera", "[ ] Uninstaller"), rows());
		View row = row(0);
		assertEquals("2.0", ((TextView) row.findViewById(R.id.tvAppVersion)).getText().toString());
		// Alpha's 2048-byte APK is shown as 2 KB.
		assertEquals("2 KB", ((TextView) row.findViewById(R.id.tvAppSize)).getText().toString());
		// The stub banner never finds an ad, and after that the view is expected to be GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		Dialog wait = ShadowDialog.getLatestDialog();
		assertEquals("Please wait", shadowOf(wait).getTitle().toString());
		assertFalse(wait.isShowing());
	}

	@Test
	public void loadsThatOutliveTheirScreenOrOverlapEndWithEachAppOnce() {
		// Each load's background fill now waits here until it is run.
		ArrayDeque<Runnable> loads = new ArrayDeque<>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		// Leaving and coming back twice starts a second load before the first one's fill has run.
		controller.pause().stop().restart().resume().pause().stop().restart().resume();
		// The first queued fill runs, and its result is delivered before the second fill runs.
		loads.poll().run();
		idle();
		loads.poll().run();
		// Four rows for four user apps: the overlapping second fill has not added the same apps
		// again.
		assertEquals(4, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
		idle();
		// Rotated mid-load: the platform closes the old screen's windows, the dialog's among them.
		controller.pause().stop().restart().resume().pause().stop().destroy();
		WindowManagerGlobal.getInstance().closeAll(activity.getActivityToken(), "MainActivity", "Activity");
		// The new screen loads inline at launch, so the queue now holds only the old screen's
		// third fill.
		activity = StartApp.launch().get();
		loads.poll().run();
		idle();
		// Running that stale fill after its screen is gone still leaves the new list with each app
		// once.
		assertEquals(Arrays.asList("[ ] Alpha", "[ ] beta", "[ ] Camera", "[ ] Uninstaller"), rows());
	}

	@Test
	public void sortMenuSavesAndReorders() {
		// Choices 1 to 6 are name A to Z, name Z to A, size smallest first, size largest first,
		// date oldest first and date newest first; for choice 3: Camera 1000 bytes, Alpha 2048,
		// beta 307200, then Uninstaller.
		String[] orders = { "Alpha beta Camera Uninstaller", "Uninstaller Camera beta Alpha",
				"Camera Alpha beta Uninstaller", "Uninstaller beta Alpha Camera",
				"beta Camera Alpha Uninstaller", "Uninstaller Alpha Camera beta" };
		for (int i = 0; i < 6; i++) {
			activity.findViewById(R.id.ivSort).performClick();
			AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Sort Application By", shadowOf(menu).getTitle().toString());
			// The menu marks the saved choice; before any choice is saved, it marks the first one,
			// name order.
			int previous = i == 0 ? 0 : i - 1;
			for (int j = 0; j < 6; j++) {
				assertEquals(j == previous, ((MenuItem) menu.getListView().getAdapter().getItem(j)).isChecked());
			}
			shadowOf(menu).clickOnItem(i);
			idle();
			// The choice is saved as its 1-based position in text, so item 0 stores "1".
			assertEquals(String.valueOf(i + 1), activity.getSharedPreferences("prefrences", 0).getString("val", null));
			assertEquals(orders[i], String.join(" ", rows()).replace("[ ] ", ""));
		}
	}

	@Test
	public void selectAllChecksEveryRowThenNone() {
		CheckBox checkAll = (CheckBox) activity.findViewById(R.id.checkAll);
		checkAll.performClick();
		idle();
		assertEquals(Arrays.asList("[x] Alpha", "[x] beta", "[x] Camera", "[x] Uninstaller"), rows());
		checkAll.performClick();
		idle();
		assertEquals(Arrays.asList("[ ] Alpha", "[ ] beta", "[ ] Camera", "[ ] Uninstaller"), rows());
		// A screen started anew shows Select all unchecked, and so every row.
		checkAll.performClick();
		controller.pause().stop().destroy();
		activity = StartApp.launch().get();
		assertFalse(((CheckBox) activity.findViewById(R.id.checkAll)).isChecked());
		assertEquals(Arrays.asList("[ ] Alpha", "[ ] beta", "[ ] Camera", "[ ] Uninstaller"), rows());
	}

	@Test
	public void rowTapAndBoxTapToggleOneApp() {
		// Tapping the row area toggles its app just as tapping the box does; fresh rows read back
		// through rows() show that the change is kept in the data.
		row(1).findViewById(R.id.rel_top).performClick();
		row(2).findViewById(R.id.cbSelect).performClick();
		assertEquals(Arrays.asList("[ ] Alpha", "[x] beta", "[x] Camera", "[ ] Uninstaller"), rows());
		row(1).findViewById(R.id.rel_top).performClick();
		assertEquals(Arrays.asList("[ ] Alpha", "[ ] beta", "[x] Camera", "[ ] Uninstaller"), rows());
	}

	@Test
	public void uninstallAsksOnlyForCheckedApps() {
		row(0).findViewById(R.id.cbSelect).performClick();
		row(2).findViewById(R.id.cbSelect).performClick();
		activity.findViewById(R.id.btnUnistall).performClick();
		List<Uri> asked = new ArrayList<>();
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			assertEquals(Intent.ACTION_DELETE, intent.getAction());
			asked.add(intent.getData());
		}
		assertEquals(new HashSet<>(Arrays.asList(Uri.parse("package:com.example.alpha"),
				Uri.parse("package:com.example.camera"))), new HashSet<>(asked));
		assertEquals(2, asked.size());
	}

	@Test
	public void rowMenuLaunchesUninstallsShowsInfoAndShares() {
		ComponentName main = new ComponentName("com.example.beta", "com.example.beta.Main");
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Gives beta a launcher activity so it has a launch intent; Alpha gets none.
		pm.addIntentFilterForActivity(main, filter);

		// Item 0 has no expected intent and is checked by the component it starts; items 1 to 3
		// uninstall beta, open its app details and open its store page.
		Intent[] expected = {
				null,
				new Intent(Intent.ACTION_DELETE, Uri.parse("package:com.example.beta")),
				new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.example.beta")),
				new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.beta")) };
		for (int item = 0; item < 4; item++) {
			row(1).findViewById(R.id.rel_top).performLongClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("beta", shadowOf(dialog).getTitle().toString());
			shadowOf(dialog).clickOnItem(item);
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (item == 0) {
				assertEquals(main, started.getComponent());
			} else {
				assertEquals(expected[item].getAction(), started.getAction());
				assertEquals(expected[item].getData(), started.getData());
			}
		}
		// Alpha has no launch intent, so Lunch starts nothing.
		row(0).findViewById(R.id.rel_top).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void settingsItemOpensTheSortChoiceThatTheListUsesOnReturn() {
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		controller.pause().stop();
		// Starts the settings screen by hand from the intent MainActivity sent, since Robolectric
		// only records started intents.
		ListView settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get().getListView();
		settings.performItemClick(null, 0, 0);
		idle();
		// Option 3, the fourth, gives the same order as the sort menu's fourth choice: largest APK
		// first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		idle();
		// Coming back must reread the saved choice; the rows below follow that order, not the name
		// order the screen started with.
		controller.restart().resume();
		idle();
		assertEquals(Arrays.asList("[ ] Uninstaller", "[ ] beta", "[ ] Alpha", "[ ] Camera"), rows());
	}
}
