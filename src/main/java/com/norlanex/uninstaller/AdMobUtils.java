package com.norlanex.uninstaller;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Wraps banner and interstitial loading for one activity, using it to look up views and string
 * resources.
 */
public class AdMobUtils {

	// Banner Ad
	private AdView adview;
	private Activity mActivity;

	// Interstital

	private InterstitialAd mInterstitial;

	public AdMobUtils(Activity context) {
		mActivity = context;
	}

	public void loadBanner() {

		// The banner is found in the activity's current layout, so this must run after
		// setContentView; without an adView in the layout nothing is requested.
		adview = (AdView) mActivity.findViewById(R.id.adView);

		if (adview != null) {

			AdRequest adRequest = new AdRequest.Builder().build();


			adview.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					// Code to be executed when an ad finishes loading.
					adview.setVisibility(View.VISIBLE);

				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Code to be executed when an ad request fails.
					adview.setVisibility(View.GONE);
				}
			});

			adview.loadAd(adRequest);
		}
	}

	/**
	 * Each call builds a new interstitial, shows it as soon as it loads, and does nothing if
	 * loading fails.
	 */
	public void LoadandShowInterstitial() {


		mInterstitial = new InterstitialAd(mActivity);

		mInterstitial.setAdUnitId(mActivity.getResources().getString(
				R.string.admob_inter_id));

		AdRequest adRequest = new AdRequest.Builder().build();

		// A later call may replace the field before this ad loads, so the listener keeps the ad
		// that this call built.
		final InterstitialAd interstitial = mInterstitial;
		mInterstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				interstitial.show();
			}

			public void onAdFailedToLoad(int errorcode) {
			}

		});

		mInterstitial.loadAd(adRequest);

	}
}
