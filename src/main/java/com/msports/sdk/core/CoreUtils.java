/*
 * Static helpers that pass debug and warning messages straight to Android's Log under the caller's
 * tag.
 */
package com.msports.sdk.core;

import android.util.Log;

public final class CoreUtils {
	private CoreUtils() {
	}

	public static void logDebug(final String tag, final String msg) {
		Log.d(tag, msg);
	}

	public static void logWarn(final String tag, final String msg) {
		Log.w(tag, msg);
	}
}
