/*
 * Nested configuration holders; a provider's settings consist of one string key.
 */
package com.msports.sdk.core;

public class BootstrapConfig {

	public static class AdConfig {

		public static class ProviderConfig {
			/**
			 * The provider's ad unit id.
			 */
			public String key;
		}
	}
}
