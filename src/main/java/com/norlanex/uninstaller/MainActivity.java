/*
 * Lists the installed non-system apps, lets the user sort and tick them, and opens the system
 * uninstall prompt for each ticked one. onResume, each sort choice and each check-all change run
 * GetInstalledApps, which reads packages off the UI thread, then on the UI thread sorts them by
 * the saved choice and binds a new adapter to the list. The task is static and works only through
 * the static fields mContext, lv, prefs, arrApp and allChecked, which onCreate and onResume set
 * before its first run. The sort choice is kept as a string "1" to "6" under key "val" in the
 * "prefrences" preferences.
 */
package com.norlanex.uninstaller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.norlanex.uninstaller.adapter.AppListAdpter;
import com.norlanex.uninstaller.bean.AppDetails;
import com.norlanex.uninstaller.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends ActionBarActivity {

	static ListView lv;

	/**
	 * Set to this activity in onCreate; the static task uses it for its dialog, the package
	 * manager, preferences and toasts.
	 */
	static Context mContext;

	/**
	 * Read by doInBackground: when true each loaded entry starts checked, otherwise each starts
	 * unchecked.
	 */
	public static boolean allChecked = false;

	int textlength = 0;



	/**
	 * The entries the list shows and the uninstall button walks; onResume makes a fresh list,
	 * onPreExecute empties it and onPostExecute replaces it with the loaded result.
	 */
	public static ArrayList<AppDetails> arrApp;

	static AppListAdpter adapter;

	ArrayList<AppDetails> newBean;

	ImageView ivSort;

	CheckBox checkAll;

	Button btnUnistall;

    private static SharedPreferences prefs;

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        mContext = this;

        // The same preferences file is reopened in onPostExecute, so both places must keep this
        // name to share the sort choice.
        prefs = mContext.getSharedPreferences("prefrences", Context.MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);

        // A banner and an interstitial are requested every time the activity is created.
        AdMobUtils admob = new AdMobUtils(this);
        admob.loadBanner();
        admob.LoadandShowInterstitial();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        lv = (ListView)findViewById(R.id.listview);

        ivSort = (ImageView)findViewById(R.id.ivSort);

        checkAll = (CheckBox)findViewById(R.id.checkAll);

        btnUnistall = (Button)findViewById(R.id.btnUnistall);

        // The static outlives an earlier screen, while checkAll starts unchecked here.
        allChecked = false;

        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The context menu is registered and opened at once, so a plain tap on the sort
                // image shows the sort choices.
                registerForContextMenu(ivSort);
                openContextMenu(ivSort);
            }
        });


        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                // Both branches reload, because doInBackground applies allChecked to every new
                // entry; a row ticked by hand takes the check-all state again after the reload.
                if (isChecked) {
                    allChecked = true;
                    new GetInstalledApps().execute(false);

                } else {
                    allChecked = false;
                    new GetInstalledApps().execute(false);
                }
            }
        });


        btnUnistall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts one delete request per checked entry, each opening the system uninstall
                // prompt for that package; with nothing checked the tap does nothing.
                for (int i=0;i<arrApp.size();i++){

                    if (arrApp.get(i).isChecked()){

                        Uri packageURI = Uri.parse("package:"+arrApp.get(i).getPackageName());
                        Intent uninstallIntent =
                                new Intent(Intent.ACTION_DELETE, packageURI);
                        startActivity(uninstallIntent);
                    }
                }
            }
        });



	}



    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);



        // With nothing saved yet, "1" (name A to Z) is shown as the current choice.
        String sortValue = prefs.getString("val", "1");
        menu.setHeaderTitle("Sort Application By");

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context, menu);

        System.out.println("==VAL:"+sortValue);

        for(int i=0; i<menu.size();i++){
            MenuItem mi = menu.getItem(i);

            // Item i matches the stored number minus one, so "3" ticks the third item (index 2).
            if (i==Integer.parseInt(sortValue)-1){

                mi.setChecked(true);
            }

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Stays true for the six sort items; any other item takes the result of the superclass.
        boolean isSelected=true;

        SharedPreferences.Editor editor = prefs.edit();

        switch (item.getItemId()) {
            case R.id.item1:

                // Each choice stores its number and commits it before the reload, because
                // onPostExecute rereads "val" to choose the sort.
                editor.putString("val", "1");
                editor.commit();
                new GetInstalledApps().execute(false);

                break;
            case R.id.item2:

                editor.putString("val", "2");
                editor.commit();
                new GetInstalledApps().execute(false);

                break;

            case R.id.item3:

                editor.putString("val", "3");
                editor.commit();
                new GetInstalledApps().execute(false);

                break;

            case R.id.item4:

                editor.putString("val", "4");
                editor.commit();
                new GetInstalledApps().execute(false);

                break;

            case R.id.item5:

                editor.putString("val", "5");
                editor.commit();
                new GetInstalledApps().execute(false);

                break;

            case R.id.item6:

                editor.putString("val", "6");
                editor.commit();
                new GetInstalledApps().execute(false);

                break;

            default:
                isSelected = super.onContextItemSelected(item);
                break;
        }
        return isSelected;
    }

    @Override
    protected void onResume() {

        super.onResume();

        // A list must exist before execute, since onPreExecute clears arrApp and arrApp has no
        // list before the first resume.
        arrApp = new ArrayList<AppDetails>();

        newBean = new ArrayList<AppDetails>();

        new GetInstalledApps().execute(false);
    }

	@Override
	protected void onPause() {

		super.onPause();
	}



	/**
	 * Wraps the current arrApp in a new adapter and binds it to the list.
	 */
	public void AppendList(ArrayList<String> names,
                           ArrayList<AppDetails> appDetail) {


        adapter = new AppListAdpter(mContext, arrApp);
        lv.setAdapter(adapter);

	}

	/**
	 * Internal class to load all installed packages in background task Thread
	 * 
	 */
    public static class GetInstalledApps extends AsyncTask<Boolean, String, List<AppDetails>> {

        /**
         * Non-cancelable, so the user waits on it until the load ends.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Empties the shared list before loading.
            arrApp.clear();
        }

        @Override
        protected void onPostExecute(List<AppDetails> result) {

            // A screen rotated or closed while loading has taken the dialog's window with it, and
            // dismissing it then would throw.
            if (progressDialog.getWindow().getDecorView().getWindowToken() != null) {
                progressDialog.dismiss();
            }

            if (result != null) {

                // doInBackground builds an ArrayList, so this cast holds for its result.
                arrApp = (ArrayList<AppDetails>) result;

                prefs = mContext.getSharedPreferences("prefrences", Context.MODE_PRIVATE);

                String sortValue = prefs.getString("val","1");

                // "1" and "2" sort by name ignoring case, "3" and "4" by file size, "5" and "6" by
                // the stored last-modified string; odd numbers ascend, even ones descend, and any
                // other value keeps the package manager's order.
                if (sortValue.equals("1")){


                    Collections.sort(arrApp, new Comparator<AppDetails>() {
                        public int compare(final AppDetails obj1, final AppDetails obj2) {

                            return obj1.getAppName().compareToIgnoreCase(obj2.getAppName());
                        }
                    });


                }else if (sortValue.equals("2")){

                    Collections.sort(arrApp, new Comparator<AppDetails>() {
                        public int compare(final AppDetails obj1, final AppDetails obj2) {

                            return obj2.getAppName().compareToIgnoreCase(obj1.getAppName());
                        }
                    });


                }else if (sortValue.equals("3")){

                    Collections.sort(arrApp, new Comparator<AppDetails>() {
                        public int compare(final AppDetails obj1, final AppDetails obj2) {

                            // The long sizes widen to double here; with sizes 5000 and 2000,
                            // choice "3" puts the 2000 entry first.
                            return Double.compare(obj1.getOrginalSize(),obj2.getOrginalSize());
                        }
                    });


                }else if (sortValue.equals("4")){

                    Collections.sort(arrApp, new Comparator<AppDetails>() {
                        public int compare(final AppDetails obj1, final AppDetails obj2) {

                            return Double.compare(obj2.getOrginalSize(),obj1.getOrginalSize());
                        }
                    });


                }else if (sortValue.equals("5")){

                    Collections.sort(arrApp, new Comparator<AppDetails>() {
                        public int compare(final AppDetails obj1, final AppDetails obj2) {

                            // These are epoch millisecond numbers held as text, so they are
                            // compared character by character, not as numbers.
                            return obj1.getLastUpdateDate().compareToIgnoreCase(obj2.getLastUpdateDate());
                        }
                    });


                }else if (sortValue.equals("6")){

                    Collections.sort(arrApp, new Comparator<AppDetails>() {
                        public int compare(final AppDetails obj1, final AppDetails obj2) {

                            return obj2.getLastUpdateDate().compareToIgnoreCase(obj1.getLastUpdateDate());
                        }
                    });


                }




                // A new adapter is made on each load because arrApp was replaced by a new list.
                adapter = new AppListAdpter(mContext, arrApp);


                lv.setAdapter(adapter);

            } else {
                Toast.makeText(mContext, "No Application Installed", Toast.LENGTH_SHORT)
                        .show();
            }

        }

        @Override
        protected List<AppDetails> doInBackground(final Boolean... params) {
            final ArrayList<AppDetails> res = new ArrayList<AppDetails>();
            // Runs on the background thread; mContext must still be set from onCreate.
            final PackageManager pm = mContext.getPackageManager();
            final List<PackageInfo> packs = pm.getInstalledPackages(0);
            for (int i = 0; i < packs.size(); i++) {
                final PackageInfo p = packs.get(i);
                // Skips packages with the system flag set, leaving only apps the user can
                // uninstall.
                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                    continue;
                }

                final AppDetails newInfo = new AppDetails();

                newInfo.setPackageName(p.packageName);
                newInfo.setAppName(p.applicationInfo.loadLabel(pm).toString());
                newInfo.setAppIcon(p.applicationInfo.loadIcon(pm));
                newInfo.setVersionCode(""+p.versionCode);
                newInfo.setVersionName(p.versionName);
                newInfo.setPath(p.applicationInfo.publicSourceDir);
                newInfo.setInstallDir(p.applicationInfo.sourceDir);

                // The size stays unset when the source file is missing; otherwise it is the file's
                // length in bytes.
                File file = new File(newInfo.getInstallDir());
                if (file.exists()){
                    newInfo.setOrginalSize(file.length());
                }

                // A second size value derived by Utils.calculateSize from the same install path.
                newInfo.setInstallSize(Utils.calculateSize(newInfo.getInstallDir()));

                final String appFile = p.applicationInfo.sourceDir;
                final long installed = new File(appFile).lastModified(); // Epoch time


                newInfo.setLastUpdateDate(""+installed);



                // Every entry from one load gets the same checked state.
                if (allChecked){

                    newInfo.setChecked(true);

                }else{

                    newInfo.setChecked(false);
                }


                // Only res is filled here, off the UI thread; onPostExecute then replaces arrApp,
                // which the adapter shows, with res.
                res.add(newInfo);
            }
            // Handed to onPostExecute on the UI thread, which sorts it and shows it.
            return res;
        }

    }

	/**
	 * The menu from R.menu.main holds the settings action handled below.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}





	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Every item is reported as handled, including ones matched by neither branch.
		final int id = item.getItemId();
		if (id == R.id.action_settings) {
			// Opens the settings screen on top of this list.
			startActivity(new Intent(this,SettingActivity.class));
		}else if(id == android.R.id.home){

            // The Home button only closes this screen, though onCreate does not show it as up.
            finish();
        }
		return true;
	}


}
