/*
 * Wraps one Google Ad Manager interstitial as an ad provider. A static init creates the single
 * shared instance, and the host activity's create or resume callback builds the interstitial,
 * attaches a listener and starts the first load. Ad events go to the AdManager listener under the
 * provider name, and closing an ad reports completion and requests the next one at once. Each
 * request carries Nend and AdColony extras keyed to the account id once a profile is set, so the
 * profile must be set before a load for that load to carry them. Chartboost is told of each host
 * lifecycle callback handled here.
 */
package com.quabelia.msports.sdk.ads.google;

import android.app.Activity;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.google.ads.mediation.nend.NendAdapter;
import com.google.ads.mediation.nend.NendExtrasBundleBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;
import com.msports.sdk.core.BootstrapConfig;
import com.msports.sdk.core.CoreUtils;
import com.msports.sdk.core.UserProfile;
import com.quabelia.msports.sdk.ads.AdManager;
import com.quabelia.msports.sdk.ads.AdProvider;
import com.quabelia.msports.sdk.ads.BaseAdProvider;

public class DfpSdkManager extends BaseAdProvider {
	private static final String TAG = "DfpSdkManager";
	private static final String NAME = "GoogleDFP";

	/**
	 * The one shared instance returned by getInstance; it is null until init runs.
	 */
	private static DfpSdkManager mInstance = null;

	private UserProfile mUserProfile;
	private final AdManager.AdStateListener mListener;
	/**
	 * Set once the interstitial is built, so the resume callback builds it only if the create
	 * callback has not.
	 */
	private boolean mGmaSdkInited = false;

	private PublisherInterstitialAd mPublisherInterstitialAd;

	private DfpSdkManager(final Activity hostActivity,
			final AdManager.AdStateListener listener, BootstrapConfig.AdConfig.ProviderConfig config) {
		super(hostActivity, config);
		mListener = listener;
	}

	/**
	 * Only the first call creates the instance. Later calls keep the existing activity, listener
	 * and config, log a warning, and still return true.
	 */
	public static boolean init(final BootstrapConfig.AdConfig.ProviderConfig config, final Activity hostActivity,
			final AdManager.AdStateListener listener) {
		if (mInstance != null) {
			CoreUtils.logWarn(TAG, "DfpSdkManager instance is already created");
		} else {
			mInstance = new DfpSdkManager(hostActivity, listener, config);
		}
		return true;
	}

	public static AdProvider getInstance() {
		return mInstance;
	}

	/**
	 * Uses the config key as the ad unit id. Calling this again replaces the interstitial and its
	 * listener with new ones.
	 */
	private void initGmaSdkForDfp(final Activity activity) {
		CoreUtils.logDebug(TAG, "initGmaSdkForDfp");

		mPublisherInterstitialAd = new PublisherInterstitialAd(activity);
		mPublisherInterstitialAd.setAdUnitId(mConfig.key);

		// Forward ad lifecycle events to the listener and reload the ad once it is closed.
		mPublisherInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				CoreUtils.logDebug(TAG, "onAdLoaded");
				mListener.onAdEvent(NAME, AdManager.AD_TYPE.INTERSTITIAL.name(), "onAdLoaded");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				CoreUtils.logDebug(TAG, "onAdFailedToLoad");
				mListener.onAdEvent(NAME, AdManager.AD_TYPE.INTERSTITIAL.name(), "onAdFailedToLoad", Integer.toString(errorCode));
			}

			@Override
			public void onAdOpened() {
				CoreUtils.logDebug(TAG, "onAdOpened");
				mListener.onAdEvent(NAME, AdManager.AD_TYPE.INTERSTITIAL.name(), "onAdOpened");
			}

			@Override
			public void onAdLeftApplication() {
				CoreUtils.logDebug(TAG, "onAdLeftApplication");
				mListener.onAdEvent(NAME, AdManager.AD_TYPE.INTERSTITIAL.name(), "onAdLeftApplication");
			}

			@Override
			public void onAdClosed() {
				CoreUtils.logDebug(TAG, "onAdClosed");
				mListener.onAdCompleted(NAME, AdManager.AD_TYPE.INTERSTITIAL.name());
				// Reloading right after close keeps an ad ready for the next availability check.
				loadAd();
			}
		});

		mGmaSdkInited = true;
		loadAd();

	}

	/**
	 * Does nothing until the interstitial exists. Each call builds a fresh request, so a profile
	 * set later applies from the next load.
	 */
	private void loadAd() {
		if (mPublisherInterstitialAd != null) {
			PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
			addAdProviderParams(builder);
            mPublisherInterstitialAd.loadAd(builder.build());
		}

	}

	private void addAdProviderParams(PublisherAdRequest.Builder builder) {
		CoreUtils.logDebug(TAG, "addAdProviderParams: " + (mUserProfile != null));

		// Without a profile, the request goes out with no network extras.
		if (mUserProfile != null) {
			Bundle extras =
					new NendExtrasBundleBuilder()
							.setUserId(mUserProfile.accountId.toString())
							.setInterstitialType(NendAdapter.InterstitialType.TYPE_VIDEO)
							.build();
			builder.addNetworkExtrasBundle(NendAdapter.class, extras);

			// The user id is set on the AdColony builder class itself, so it must come before that
			// builder's build call.
			AdColonyBundleBuilder.setUserId(mUserProfile.accountId.toString());
            builder
                    .addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build())
                    .build();
		}
	}

	@Override
	protected void onHostActivityCreated(final Activity activity) {
		initGmaSdkForDfp(activity);
		Chartboost.onCreate(activity);
	}

	@Override
	protected void onHostActivityResumed(final Activity activity) {
		// This guard keeps a resume that follows create from rebuilding the interstitial and
		// dropping an ad that is already loading.
		if (!mGmaSdkInited) {
			initGmaSdkForDfp(activity);
		}
		Chartboost.onResume(activity);
	}

	@Override
	protected void onHostActivityDestroyed(final Activity activity) {
		Chartboost.onDestroy(activity);
	}

	@Override
	protected void onHostActivityStopped(final Activity activity) {
		Chartboost.onStop(activity);
	}

	@Override
	protected void onHostActivityPaused(final Activity activity) {
		Chartboost.onPause(activity);
	}

	@Override
	public boolean isAdAvailable(final AdManager.AD_TYPE adType, final Activity activity) {
		CoreUtils.logDebug(TAG, "isAdAvailable: "
				+ (mPublisherInterstitialAd != null) + " && "
				+ (mPublisherInterstitialAd != null && mPublisherInterstitialAd.isLoaded()) + " = "
				+ (mPublisherInterstitialAd != null && mPublisherInterstitialAd.isLoaded()));
		// The ad type and activity are ignored; only the single interstitial is checked.
		return (mPublisherInterstitialAd != null && mPublisherInterstitialAd.isLoaded());
	}

	@Override
	public boolean displayAd(final AdManager.AD_TYPE adType, final Activity activity) {
		CoreUtils.logDebug(TAG, "displayAd: "
				+ (mPublisherInterstitialAd != null));

		// This shows the interstitial without checking isLoaded. True means only that the
		// interstitial exists.
		if (mPublisherInterstitialAd != null) {
			mPublisherInterstitialAd.show();
			return true;
		}

		return false;
	}

	@Override
	public void cancelAd(final AdManager.AD_TYPE adType) {
	}

	@Override
	public void setUserProfile(UserProfile profile) {
		CoreUtils.logDebug(TAG, "setUserProfile");

		// Only stored here; it is read when the next request is built.
		mUserProfile = profile;
	}

	@Override
	public String getName() {
		return NAME;
	}
}
