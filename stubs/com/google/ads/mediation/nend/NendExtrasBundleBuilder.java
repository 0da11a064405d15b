// Stand-in for the Nend mediation adapter, which no registry here serves.
package com.google.ads.mediation.nend;

import android.os.Bundle;

public class NendExtrasBundleBuilder {
	private String mUserId;
	private NendAdapter.InterstitialType mInterstitialType;

	public NendExtrasBundleBuilder setUserId(final String userId) {
		mUserId = userId;
		return this;
	}

	public NendExtrasBundleBuilder setInterstitialType(final NendAdapter.InterstitialType interstitialType) {
		mInterstitialType = interstitialType;
		return this;
	}

	public Bundle build() {
		Bundle bundle = new Bundle();
		bundle.putString("userId", mUserId);
		bundle.putSerializable("interstitialType", mInterstitialType);
		return bundle;
	}
}
