/*
 * Contract for an ad provider: it checks for, shows and cancels ads of a type and takes the
 * player's profile.
 */
package com.quabelia.msports.sdk.ads;

import android.app.Activity;

import com.msports.sdk.core.UserProfile;

public interface AdProvider {
	boolean isAdAvailable(AdManager.AD_TYPE adType, Activity activity);

	boolean displayAd(AdManager.AD_TYPE adType, Activity activity);

	void cancelAd(AdManager.AD_TYPE adType);

	void setUserProfile(UserProfile profile);

	String getName();
}
