/*
 * Checks DfpSdkManager through its public calls under Robolectric: one provider made by the first
 * init, when the ad request is sent along the host's lifecycle, that other activities are ignored,
 * how loads, failures and displays reach the listener, and which network extras a profile adds.
 * The listener's events and the log lines of PublisherInterstitialAd and Chartboost are the
 * evidence. Each test starts from resetSingleton, which clears the private static instance by
 * reflection and empties the shared event list; without it, tests would see one another's provider
 * and events.
 */
package com.quabelia.msports.sdk.ads.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.msports.sdk.core.BootstrapConfig;
import com.msports.sdk.core.UserProfile;
import com.quabelia.msports.sdk.ads.AdManager;
import com.quabelia.msports.sdk.ads.AdProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DfpSdkManagerTest {
	private static final AdManager.AD_TYPE AD = AdManager.AD_TYPE.INTERSTITIAL;

	/** A host app's activity, which sets the provider going from its onCreate. */
	public static class HostActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// init runs after super.onCreate, so the created event is already past when the
			// provider registers.
			DfpSdkManager.init(config("unit-host"), this, sListener);
		}
	}

	/**
	 * Static because HostActivity cannot reach a test instance; resetSingleton must clear it
	 * before every test.
	 */
	private static final List<String> sEvents = new ArrayList<>();
	/**
	 * Must stay below sEvents: a static initializer may not use a later field by its simple name,
	 * and recorder needs the built list.
	 */
	private static final AdManager.AdStateListener sListener = recorder(sEvents);

	private static AdManager.AdStateListener recorder(final List<String> events) {
		return new AdManager.AdStateListener() {
			@Override
			public void onAdEvent(String provider, String adType, String event, String... params) {
				// For example, event onAdFailedToLoad with params {"1"} gives "GoogleDFP
				// INTERSTITIAL onAdFailedToLoad 1"; several params are joined by commas, and none
				// adds no trailing space.
				events.add(provider + " " + adType + " " + event + (params.length > 0 ? " " + String.join(",", params) : ""));
			}

			@Override
			public void onAdCompleted(String provider, String adType) {
				// Recorded in the same list as events, so order shows where completion falls
				// between onAdOpened and the next onAdLoaded.
				events.add(provider + " " + adType + " completed");
			}
		};
	}

	/**
	 * Only the key is set; an empty key makes PublisherInterstitialAd fail the load.
	 */
	private static BootstrapConfig.AdConfig.ProviderConfig config(String key) {
		BootstrapConfig.AdConfig.ProviderConfig config = new BootstrapConfig.AdConfig.ProviderConfig();
		config.key = key;
		return config;
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		// Lines come in logging order, so "onResume <activity>" from Chartboost becomes
		// "onResume".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Chartboost's lines end with the activity, which differs from run to run.
			messages.add(tag.equals("Chartboost") ? item.msg.split(" ")[0] : item.msg);
		}
		return messages;
	}

	@Before
	public void resetSingleton() throws Exception {
		// The field is looked up by name, so renaming it in DfpSdkManager makes every test fail
		// here with NoSuchFieldException.
		Field instance = DfpSdkManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// null receiver because the field is static.
		instance.set(null, null);
		sEvents.clear();
	}

	@Test
	public void secondInitKeepsFirstProviderAndWarns() {
		// Built but not created: the activity has seen no lifecycle event, so nothing loads until
		// host.create().
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class);
		assertTrue(DfpSdkManager.init(config("unit-1"), host.get(), sListener));
		AdProvider first = DfpSdkManager.getInstance();
		List<String> otherEvents = new ArrayList<>();
		// The second init still returns true, even with another key, activity and listener.
		assertTrue(DfpSdkManager.init(config("unit-2"), Robolectric.buildActivity(Activity.class).get(),
				recorder(otherEvents)));

		assertSame(first, DfpSdkManager.getInstance());
		assertEquals("GoogleDFP", first.getName());
		assertTrue(logs("DfpSdkManager").contains("DfpSdkManager instance is already created"));
		// Creating the first host loads with unit-1 and reports to the first listener, so the
		// second init's arguments were all dropped.
		host.create();
		// {} means the request carried no network extras, as no profile was set.
		assertEquals(List.of("loadAd unit-1 network extras: {}"), logs("PublisherInterstitialAd"));
		assertEquals(List.of("GoogleDFP INTERSTITIAL onAdLoaded"), sEvents);
		assertTrue(otherEvents.isEmpty());
	}

	@Test
	public void initInOnCreateSetsUpOnResumeAndHandsOnLifecycle() {
		// Only created and started: the provider registered inside onCreate and has seen no hooked
		// event yet, so nothing has loaded.
		ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).create().start();
		assertTrue(sEvents.isEmpty());

		host.resume().pause().stop().destroy();
		// The load comes on resume, and Chartboost logs no onCreate, as that event was dispatched
		// before registration.
		assertEquals(List.of("loadAd unit-host network extras: {}"), logs("PublisherInterstitialAd"));
		assertEquals(List.of("GoogleDFP INTERSTITIAL onAdLoaded"), sEvents);
		assertEquals(List.of("onResume", "onPause", "onStop", "onDestroy"), logs("Chartboost"));
	}

	@Test
	public void initBeforeCreateSetsUpOnCreateOnceAndIgnoresOtherActivities() {
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class);
		DfpSdkManager.init(config("unit-1"), host.get(), sListener);
		// setup() runs the full start-up on another activity of the same class; none of its events
		// reach the provider.
		Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
		assertTrue(logs("Chartboost").isEmpty());

		host.create().start().resume();
		// Exactly one request: the created event loads, and the resume that follows does not load
		// again.
		assertEquals(1, logs("PublisherInterstitialAd").size());
		assertEquals(List.of("GoogleDFP INTERSTITIAL onAdLoaded"), sEvents);
		assertEquals(List.of("onCreate", "onResume"), logs("Chartboost"));
	}

	@Test
	public void failedLoadReachesListenerWithItsCode() {
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class);
		DfpSdkManager.init(config(""), host.get(), sListener);
		host.setup();

		// The error code arrives as a string param, hence the trailing 1.
		assertEquals(List.of("GoogleDFP INTERSTITIAL onAdFailedToLoad 1"), sEvents);
		assertTrue(logs("DfpSdkManager").contains("onAdFailedToLoad"));
		// The list has only the failure, so no retry load is attempted.
		assertFalse(DfpSdkManager.getInstance().isAdAvailable(AD, host.get()));
	}

	@Test
	public void displayShowsLoadedAdAndRequestsTheNext() {
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class);
		DfpSdkManager.init(config("unit-1"), host.get(), sListener);
		AdProvider provider = DfpSdkManager.getInstance();
		// No request before the host is created, so display returns false and sends no event.
		assertFalse(provider.isAdAvailable(AD, host.get()));
		assertFalse(provider.displayAd(AD, host.get()));

		host.setup();
		assertTrue(provider.isAdAvailable(AD, host.get()));
		assertTrue(provider.displayAd(AD, host.get()));
		// show() opens and closes at once, completion lands between, and a fresh onAdLoaded
		// follows, so closing an ad requests the next.
		assertEquals(List.of("GoogleDFP INTERSTITIAL onAdLoaded", "GoogleDFP INTERSTITIAL onAdOpened",
				"GoogleDFP INTERSTITIAL completed", "GoogleDFP INTERSTITIAL onAdLoaded"), sEvents);
		// Available again because that follow-up load succeeded before displayAd returned.
		assertTrue(provider.isAdAvailable(AD, host.get()));
	}

	@Test
	public void userProfileAddsNetworkExtrasToLaterRequests() {
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class);
		DfpSdkManager.init(config("unit-1"), host.get(), sListener);
		// setup() sends the first request before any profile exists.
		host.setup();
		UserProfile profile = new UserProfile();
		profile.accountId = 42L;
		DfpSdkManager.getInstance().setUserProfile(profile);
		DfpSdkManager.getInstance().displayAd(AD, host.get());

		List<String> requests = logs("PublisherInterstitialAd");
		assertEquals("loadAd unit-1 network extras: {}", requests.get(0));
		// The second request carries Nend then AdColony extras, in insertion order, each with the
		// account id as userId; Nend's bundle holds other keys too, whose order is not fixed,
		// hence the .* around it.
		assertTrue(requests.get(1), requests.get(1).matches(
				"loadAd unit-1 network extras: \\{NendAdapter=Bundle\\[\\{.*userId=42.*}], AdColonyAdapter=Bundle\\[\\{userId=42}]}"));
	}
}
