package com.brilano.zensdk;

/**
 * Names and values shared by the ad channels.
 */
public class ZenConstants {

	/**
	 * Name of the Facebook native ad channel.
	 */
	public static String getAdChannelNameFacebookNativeAd() {
		return "facebook_native";
	}

	/**
	 * Name of the Chartboost ad channel.
	 */
	public static String getAdChannelNameChartboost() {
		return "chartboost";
	}

	/**
	 * Flag value that no show request uses: no show is pending.
	 */
	public static int getInvalidAdFlag() {
		return -1;
	}

	/**
	 * Chartboost location of the cross-promote interstitial.
	 */
	public static String getChartboostCrossPromoteLocation() {
		return "CrossPromote";
	}

	/**
	 * Chartboost location of the interstitial served through AdMob mediation.
	 */
	public static String getChartboostAdmobMediationLocation() {
		return "AdmobMediation";
	}
}
