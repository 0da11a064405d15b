/*
 * Base for ad providers: the constructor stores the provider's config and registers an
 * application-wide lifecycle callback that forwards the host's created, resumed, paused, stopped
 * and destroyed events to abstract hooks a subclass implements. Nothing else in the class touches
 * the config, so subclasses own how it is used.
 */
package com.quabelia.msports.sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.msports.sdk.core.BootstrapConfig;

/**
 * Hands the host activity's own lifecycle events to the provider; other activities' events are
 * not passed on.
 */
public abstract class BaseAdProvider implements AdProvider {
	/**
	 * Stored as passed, with no check, so a null config is accepted here.
	 */
	protected final BootstrapConfig.AdConfig.ProviderConfig mConfig;

	protected BaseAdProvider(final Activity hostActivity, final BootstrapConfig.AdConfig.ProviderConfig config) {
		mConfig = config;
		// No event is replayed on registration: a provider built after super.onCreate in the
		// host's onCreate has already missed the created event, so its first hook is
		// onHostActivityResumed.
		hostActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Comparison is by identity, so a new instance of the same activity class, such as
				// one made on recreation, gets no events.
				if (activity == hostActivity) {
					onHostActivityCreated(activity);
				}
			}

			// Start and save-state events have no hook and are dropped even for the host.
			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				if (activity == hostActivity) {
					onHostActivityResumed(activity);
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				if (activity == hostActivity) {
					onHostActivityPaused(activity);
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				if (activity == hostActivity) {
					onHostActivityStopped(activity);
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (activity == hostActivity) {
					onHostActivityDestroyed(activity);
				}
			}
		});
	}

	protected abstract void onHostActivityCreated(Activity activity);

	protected abstract void onHostActivityResumed(Activity activity);

	protected abstract void onHostActivityPaused(Activity activity);

	protected abstract void onHostActivityStopped(Activity activity);

	protected abstract void onHostActivityDestroyed(Activity activity);
}
