/*
 * Supplies the rows of a list of installed apps, each showing icon, name, version, size and a
 * checkbox whose state lives on that app's entry in MainActivity.arrApp. The row count and getItem
 * come from the list given to the constructor, while getView and the check helpers read
 * MainActivity.arrApp at the same position. Tapping a row clicks its checkbox, which reaches
 * onCheckedChanged and writes the new state back through the position kept in the checkbox tag.
 * Long-pressing a row opens a dialog offering launch, uninstall, app info or a store page for that
 * package.
 */
package com.norlanex.uninstaller.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlanex.uninstaller.MainActivity;
import com.norlanex.uninstaller.R;
import com.norlanex.uninstaller.bean.AppDetails;

import java.util.ArrayList;
import java.util.Date;

/**
 * The adapter is itself the checkbox listener, so every row shares one listener and learns its row
 * only from the checkbox tag.
 */
public class AppListAdpter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Extra key read by the Settings details screen on Froyo only, as chosen in the app-info
	 * branch; other pre-Gingerbread levels use the longer key below.
	 */
	private static final String APP_PKG_NAME_22 = "pkg";
	private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
	private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
	private static final String SCHEME = "package";
	
	ArrayList<AppDetails> arrList;
	Context context;

	public AppListAdpter(Context c, ArrayList<AppDetails> apps) {
		this.context = c;
		this.arrList = apps;
	}

	@Override
	public int getCount() {
		return this.arrList.size();
	}

	@Override
	public String getItem(int position) {
		return this.arrList.get(position).getAppName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Views are inflated and looked up only for new rows; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.app_list_row_new, null);
			holder.appIcon = (ImageView) convertView
					.findViewById(R.id.ivAppIcon);
			holder.appName = (TextView) convertView
					.findViewById(R.id.tvAppName);
			holder.selectBox = (CheckBox) convertView
					.findViewById(R.id.cbSelect);
			holder.appVersion = (TextView) convertView
					.findViewById(R.id.tvAppVersion);
			holder.appSize = (TextView) convertView
					.findViewById(R.id.tvAppSize);
			holder.row = (RelativeLayout) convertView
					.findViewById(R.id.rel_top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.appIcon
				.setImageDrawable(MainActivity.arrApp.get(position).getAppIcon());
		holder.appName.setText(MainActivity.arrApp.get(position).getAppName());
		holder.appVersion.setText(MainActivity.arrApp.get(position)
				.getVersionName());
		holder.appSize.setText(MainActivity.arrApp.get(position)
				.getInstallSize());
		// The tag is set before setChecked because a recycled checkbox still has this listener
		// attached, so setChecked may fire onCheckedChanged, which must resolve to this position
		// and then just writes back the value it read.
		holder.selectBox.setTag(position);
		holder.selectBox.setChecked(MainActivity.arrApp.get(position).isChecked());

		holder.selectBox.setOnCheckedChangeListener(this);

		// Final copy so the anonymous click listener can reach this row's holder.
		final ViewHolder rowHolder = holder;

		holder.row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// performClick toggles the box, so a row tap is stored through onCheckedChanged
				// exactly like a direct tap on the checkbox.
				rowHolder.selectBox.performClick();
			}
		});

		holder.row.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// The chosen item's index selects the switch case: 0 launch, 1 uninstall, 2 app
				// info, 3 store page.
				final CharSequence[] items = { "Lunch", "Uninstall",
						"App info", "Share" };

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(MainActivity.arrApp.get(position).getAppName());
				builder.setIcon(MainActivity.arrApp.get(position).getAppIcon());
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						String packageName = MainActivity.arrApp.get(position)
								.getPackageName();

						switch (item) {

						case 0:
							Intent launchIntent = context.getPackageManager()
									.getLaunchIntentForPackage(
											MainActivity.arrApp.get(position)
													.getPackageName());
							// Packages without a launcher activity have no launch intent
							if (launchIntent != null) {
								context.startActivity(launchIntent);
							}

							break;

						case 1:
							// ACTION_DELETE with a package: URI hands that package to the system
							// uninstall screen.
							Uri packageURI = Uri.parse("package:"+MainActivity.arrApp.get(position).getPackageName());
							Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
							context.startActivity(uninstallIntent);
							
							break;

						case 2:
							//Open the specific App Info page:
							Intent intent = new Intent();
							final int apiLevel = Build.VERSION.SDK_INT;
							// API 9 and later have a public settings action that takes the package
							// as a package: URI.
							if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3 and above
							    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							    Uri uri = Uri.fromParts(SCHEME, packageName, null);
							    intent.setData(uri);
							} else { // below 2.3
							    // Older releases get the Settings details activity by explicit
							    // class name, with the package passed as an extra whose key
							    // depends on the level.
							    final String APP_PKG_NAME = (apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22: APP_PKG_NAME_21);
							    intent.setAction(Intent.ACTION_VIEW);
							    intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
							    intent.putExtra(APP_PKG_NAME, packageName);
							}
							context.startActivity(intent);
							
							break;

						case 3:

							// Opens the package's store details page in whatever app handles the
							// view action for that web address.
							String BaseUrl = "https://play.google.com/store/apps/details?id=";
							String appId = MainActivity.arrApp.get(position)
									.getPackageName();

							Intent shareint = new Intent(Intent.ACTION_VIEW);
							shareint.setData(Uri.parse(BaseUrl + appId));
							context.startActivity(shareint);
							
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

				// Returning true consumes the long press, so the row's click listener does not
				// also toggle the checkbox.
				return true;
			}
		});

		return convertView;

	}

	class ViewHolder {
		RelativeLayout row;
		ImageView appIcon;
		TextView appName, appSize, appVersion;
		CheckBox selectBox;
	}

	private CharSequence getDate(String dateInMillis) {
		return DateFormat.format("yyyy-MM-dd", new Date(Long.parseLong(dateInMillis))).toString();
	}

	/**
	 * These helpers change only MainActivity.arrApp; visible checkboxes show the new state once
	 * getView binds those rows again.
	 */
	public boolean isChecked(int position) {

		return MainActivity.arrApp.get(position).isChecked();
	}

	public void setChecked(int position, boolean isChecked) {

		MainActivity.arrApp.get(position).setChecked(isChecked);
	}

	public void toggle(int position) {
		setChecked(position, !isChecked(position));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag holds the position written in getView for the row this checkbox currently shows.
		int position = (Integer) buttonView.getTag();
		MainActivity.arrApp.get(position).setChecked(isChecked);
	}
}
