/*
 * Runs a host app's flow under Robolectric. The activity inflates the circle timer layout and
 * starts the DFP provider from onCreate. The test then hands over a profile, drives the timer five
 * seconds on the main looper, shows an interstitial if one is loaded and tears the activity down.
 */
package com.quabelia.msports.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.msports.sdk.core.BootstrapConfig;
import com.msports.sdk.core.UserProfile;
import com.quabelia.msports.sdk.ads.AdManager;
import com.quabelia.msports.sdk.ads.AdProvider;
import com.quabelia.msports.sdk.ads.google.DfpSdkManager;
import com.quabelia.msports.sdk.impl.CircleTimerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

/**
 * Does a host app's part: run with `mvn test -Dtest=Example`. It asserts nothing; its output shows
 * the ad events and the log lines of the library and of the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	public static class HostActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The timer view looked up in the test lives in this layout, so it must be set before
			// findViewById.
			setContentView(R.layout.circle_timer);

			BootstrapConfig.AdConfig.ProviderConfig config = new BootstrapConfig.AdConfig.ProviderConfig();
			// PublisherInterstitialAd loads for any non-empty unit id and fails with code 1 for an
			// empty or null one.
			config.key = "/example/interstitial";
			DfpSdkManager.init(config, this, new AdManager.AdStateListener() {
				@Override
				public void onAdEvent(String provider, String adType, String event, String... params) {
					System.out.println("ad event: " + provider + " " + adType + " " + event + " " + Arrays.toString(params));
				}

				@Override
				public void onAdCompleted(String provider, String adType) {
					System.out.println("ad completed: " + provider + " " + adType);
				}
			});
		}
	}

	@Test
	public void run() {
		// Set before the activity is built, so the load request logged during the lifecycle calls
		// is printed too.
		ShadowLog.stream = System.out;
		// The lifecycle calls here are what reach the provider's hooks; the ad request is sent
		// during them, not by init.
		ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).create().start().resume().visible();
		HostActivity activity = controller.get();

		UserProfile profile = new UserProfile();
		profile.accountId = 1001L;
		AdProvider ads = DfpSdkManager.getInstance();
		ads.setUserProfile(profile);

		CircleTimerView timer = activity.findViewById(R.id.circle_timer);
		// With 45000 of 60000 ms left, the arc sweeps 270 degrees and CRITICAL shows 45 as text.
		timer.updateTimer(CircleTimerView.Level.CRITICAL, 60000, 45000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		// displayAd returns false when nothing is loaded, so the guard only skips a call that
		// would do nothing.
		if (ads.isAdAvailable(AdManager.AD_TYPE.INTERSTITIAL, activity)) {
			ads.displayAd(AdManager.AD_TYPE.INTERSTITIAL, activity);
		}
		// Sends pause, stop and destroy to the provider's hooks.
		controller.pause().stop().destroy();
	}
}
