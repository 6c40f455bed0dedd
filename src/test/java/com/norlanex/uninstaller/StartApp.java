/*
 * install and launch are shared with MainActivityTest. start() reads the app list, installs every
 * line and then launches once. It prints one line per row, then Select all with the uninstall
 * button's text, then the banner state. It needs -Dapps to name a readable file; without that
 * property, Paths.get(null) throws NullPointerException.
 */
package com.norlanex.uninstaller;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;

/**
 * The start. Robolectric is the host and its PackageManager stands in for the device: this installs
 * the apps listed in the file that the system property "apps" names, launches MainActivity as the
 * launcher does and prints what its screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Installs one app from a line "package,label,version name,APK size in bytes,yyyy-MM-dd,system
	 * or user", with an APK file of that size and last-modified date.
	 */
	static void install(String line) throws Exception {
		// All six fields are needed: a blank line or one with fewer fields throws
		// ArrayIndexOutOfBoundsException, and a label containing a comma shifts every field after
		// it.
		String[] f = line.split(",");
		Context context = RuntimeEnvironment.getApplication();
		File apk = new File(context.getCacheDir(), f[0] + ".apk");
		try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
			// The file holds no data, only this length, which the list reports; for example, 2048
			// is shown as 2 KB.
			file.setLength(Long.parseLong(f[3]));
		}
		// The date is parsed in the default time zone and applied as the file's last-modified
		// time.
		apk.setLastModified(new SimpleDateFormat("yyyy-MM-dd").parse(f[4]).getTime());
		PackageInfo p = new PackageInfo();
		p.packageName = f[0];
		p.versionName = f[2];
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = f[0];
		// A non-localized label is what loadLabel returns without looking up any resources.
		p.applicationInfo.nonLocalizedLabel = f[1];
		p.applicationInfo.sourceDir = p.applicationInfo.publicSourceDir = apk.getPath();
		// Any value other than exactly "system" installs a user app.
		p.applicationInfo.flags = f[5].equals("system") ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(context.getPackageManager()).installPackage(p);
	}

	/**
	 * Starts MainActivity with the launcher's intent; its loads run inline, so each one has ended
	 * once the main looper is idle.
	 */
	static ActivityController<MainActivity> launch() {
		// The override is static, so this also ends any queueing executor that a test set earlier.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		Context context = RuntimeEnvironment.getApplication();
		// Uses the app's own launch intent, as a launcher tap would.
		return Robolectric.buildActivity(MainActivity.class,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()))
				.setup();
	}

	private static CharSequence text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText();
	}

	@Test
	public void start() throws Exception {
		for (String line : Files.readAllLines(Paths.get(System.getProperty("apps")))) {
			install(line);
		}
		MainActivity activity = launch().get();
		ListView lv = (ListView) activity.findViewById(R.id.listview);
		for (int i = 0; i < lv.getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			System.out.println((((CheckBox) row.findViewById(R.id.cbSelect)).isChecked() ? "[x] " : "[ ] ")
					+ text(row, R.id.tvAppName) + " | " + text(row, R.id.tvAppVersion) + " | "
					+ text(row, R.id.tvAppSize));
		}
		System.out.println((((CheckBox) activity.findViewById(R.id.checkAll)).isChecked() ? "[x] " : "[ ] ")
				+ "Select all    [" + text(activity.getWindow().getDecorView(), R.id.btnUnistall) + "]");
		System.out.println("Banner: " + (activity.findViewById(R.id.adView).getVisibility() == View.VISIBLE
				? "shown" : "hidden (no ad found)"));
	}
}
