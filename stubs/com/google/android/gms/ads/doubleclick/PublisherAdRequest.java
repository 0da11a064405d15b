// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a request that holds
// the network extras bundles that were added to its builder.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class PublisherAdRequest {
	final Map<String, Bundle> mNetworkExtras;

	private PublisherAdRequest(final Map<String, Bundle> networkExtras) {
		mNetworkExtras = networkExtras;
	}

	public static class Builder {
		private final Map<String, Bundle> mNetworkExtras = new LinkedHashMap<>();

		public Builder addNetworkExtrasBundle(final Class<?> adapterClass, final Bundle networkExtras) {
			mNetworkExtras.put(adapterClass.getSimpleName(), networkExtras);
			return this;
		}

		public PublisherAdRequest build() {
			return new PublisherAdRequest(new LinkedHashMap<>(mNetworkExtras));
		}
	}
}
