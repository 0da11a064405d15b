// Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad server is asked:
// a request with an ad unit id loads an ad, one without fails as an invalid request, and show()
// opens and closes the ad at once, as there is no ad screen.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
	private static final String TAG = "PublisherInterstitialAd";
	private static final int ERROR_CODE_INVALID_REQUEST = 1;

	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded;

	public PublisherInterstitialAd(final Context context) {
	}

	public void setAdUnitId(final String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(final AdListener adListener) {
		mAdListener = adListener;
	}

	/**
	 * Calls the listener before returning; the Google Mobile Ads SDK loads asynchronously and
	 * calls back later.
	 */
	public void loadAd(final PublisherAdRequest request) {
		Log.i(TAG, "loadAd " + mAdUnitId + " network extras: " + request.mNetworkExtras);
		if (mAdUnitId == null || mAdUnitId.isEmpty()) {
			mAdListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
		} else {
			mLoaded = true;
			mAdListener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		if (mLoaded) {
			mLoaded = false;
			mAdListener.onAdOpened();
			mAdListener.onAdClosed();
		}
	}
}
