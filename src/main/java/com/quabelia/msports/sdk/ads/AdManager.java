/*
 * Declares the one ad kind, INTERSTITIAL, and the callback interface through which providers
 * report ad events and finished ads.
 */
package com.quabelia.msports.sdk.ads;

public class AdManager {

	public enum AD_TYPE {
		INTERSTITIAL
	}

	/**
	 * Gets the events of every ad provider; provider is its getName() and adType an AD_TYPE name.
	 */
	public interface AdStateListener {
		void onAdEvent(String provider, String adType, String event, String... params);

		void onAdCompleted(String provider, String adType);
	}
}
