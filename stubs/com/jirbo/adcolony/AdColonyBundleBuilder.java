// Stand-in for the AdColony mediation adapter, which no registry here serves: the user id is set
// statically and build() bundles it.
package com.jirbo.adcolony;

import android.os.Bundle;

public final class AdColonyBundleBuilder {
	private static String sUserId;

	private AdColonyBundleBuilder() {
	}

	public static void setUserId(final String userId) {
		sUserId = userId;
	}

	public static Bundle build() {
		Bundle bundle = new Bundle();
		bundle.putString("userId", sUserId);
		return bundle;
	}
}
