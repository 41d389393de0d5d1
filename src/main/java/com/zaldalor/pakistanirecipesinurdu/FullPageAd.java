/*
 * Wraps one interstitial ad that shows itself as soon as it finishes loading. StartLoadingAds must
 * run before displayInterstitial or any use of interstitialAd, which are null until then.
 * adListener is public so a host can detach and reattach it, as FullImageListingActivity does on
 * pause and resume.
 */
package com.zaldalor.pakistanirecipesinurdu;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FullPageAd {

	private Context context;
	public InterstitialAd interstitialAd;
	private String AdID;

	public AdListener adListener = new AdListener() {
		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdLoaded() {
			displayInterstitial();
		}

		@Override
		public void onAdFailedToLoad(int errorcode) {
		}
	};

	public FullPageAd(Context context, String AdID) {
		this.context = context;
		this.AdID = AdID;
	}

	public void StartLoadingAds() {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(AdID);
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		interstitialAd.setAdListener(adListener);
		interstitialAd.loadAd(adRequestBuilder.build());
	}

	public void displayInterstitial() {
		// Does nothing if the ad has not finished loading.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

}
