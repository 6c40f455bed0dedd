/*
 * A plain holder with no logic: each field is set through its setter and stays null, 0 or false
 * until then. Nothing ties the fields to one another, so a caller that fills one must also fill
 * any other it needs.
 */
package com.norlanex.uninstaller.bean;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the list shows it, with the check that survives row recycling.
 */
public class AppDetails {

	/**
	 * installSize is display text, and nothing derives it from orginalSize, so both must be set.
	 */
	private String packageName, appName, versionCode, versionName, path, installDir, installSize,
			lastUpdateDate;

	private Drawable appIcon;

	/**
	 * The size as a number, which a formatted string such as "2 KB" cannot give back.
	 */
	private double orginalSize;

	/**
	 * Starts false, so a new AppDetails is unchecked until setChecked runs.
	 */
	private boolean checked;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getInstallDir() {
		return installDir;
	}

	public void setInstallDir(String installDir) {
		this.installDir = installDir;
	}

	public double getOrginalSize() {
		return orginalSize;
	}

	public void setOrginalSize(double orginalSize) {
		this.orginalSize = orginalSize;
	}

	public String getInstallSize() {
		return installSize;
	}

	public void setInstallSize(String installSize) {
		this.installSize = installSize;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
