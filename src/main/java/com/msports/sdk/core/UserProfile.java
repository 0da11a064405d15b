/*
 * Holds only the player's account id, a boxed Long that may be null.
 */
package com.msports.sdk.core;

/**
 * The signed-in player, as handed to the ad providers.
 */
public class UserProfile {
	public Long accountId;
}
