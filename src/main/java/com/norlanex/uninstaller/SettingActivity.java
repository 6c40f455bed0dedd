/*
 * Shows the preferences defined in R.xml.settings and stores them in the named file rather than
 * the app's default one.
 */
package com.norlanex.uninstaller;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen for the sort order, kept as "val" in the same "prefrences" file that
 * MainActivity reads.
 */
public class SettingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// This must come before the inflation on the next line, because inflation binds each
		// preference to the manager's file.
		getPreferenceManager().setSharedPreferencesName("prefrences");
		addPreferencesFromResource(R.xml.settings);
	}
}
