// Stand-in for the Chartboost SDK, which no registry here serves: each lifecycle call is logged.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public final class Chartboost {
	private static final String TAG = "Chartboost";

	private Chartboost() {
	}

	public static void onCreate(final Activity activity) {
		Log.i(TAG, "onCreate " + activity);
	}

	public static void onResume(final Activity activity) {
		Log.i(TAG, "onResume " + activity);
	}

	public static void onPause(final Activity activity) {
		Log.i(TAG, "onPause " + activity);
	}

	public static void onStop(final Activity activity) {
		Log.i(TAG, "onStop " + activity);
	}

	public static void onDestroy(final Activity activity) {
		Log.i(TAG, "onDestroy " + activity);
	}
}
