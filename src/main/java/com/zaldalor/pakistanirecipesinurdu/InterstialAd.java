package com.zaldalor.pakistanirecipesinurdu;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Reloads an interstitial every DelayMinutes and shows each one as soon as it loads, repeating
 * until the creating screen finishes.
 */
public class InterstialAd {

	private InterstitialAd interstitial;
	private Context context;
	private String AdID;
	private int DelayMinutes;
	private final Handler mHandler = new Handler();
	// Create runnable for posting
	private final Runnable mUpdateUI = new Runnable() {
		public void run() {
			// A finished screen ends the cycle, so its context is let go and no more ads load.
			if (context instanceof Activity && ((Activity) context).isFinishing()) {
				return;
			}
			loadInterstialAd();
			// Reposts itself until then; a DelayMinutes of 0 reloads continuously.
			mHandler.postDelayed(mUpdateUI, DelayMinutes * 60 * 1000);
		}

	};

	public InterstialAd(Context context, String AdID, int DelayMinutes) {
		this.context = context;
		this.DelayMinutes = DelayMinutes;
		this.AdID = AdID;
		// The first load starts right away on the creating thread's looper.
		mHandler.post(mUpdateUI);
	}

	public void displayInterstitial() {
		Log.e("Interstial Add Called", "true");
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	private void loadInterstialAd() {
		// Each cycle replaces the previous ad object, so displayInterstitial always refers to the
		// latest one.
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(AdID);
		AdRequest interstitialAdRequest = new AdRequest.Builder().build();
		interstitial.loadAd(interstitialAdRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}
		});

	}

}
