/*
 * Writes each ad event of a channel (load try, load success with its duration, load failure, show
 * failure, show success) as one debug log line under a single tag, and the tests read the trail
 * back from that log.
 */
package com.zegame.ad;

import com.brilano.zensdk.ZenLog;

/**
 * The trail of ad events: each event is written, with all its values, to the log.
 */
public class ZenInterstitialAdListener {

	/**
	 * The tests collect events by this exact tag, so changing it leaves their event lists empty.
	 */
	private static final String TAG = "interstitial_ad_event";

	public static void onTryLoadAd(String channel, String adUnit) {
		ZenLog.print(TAG, "try load ad (channel:[" + channel + "], ad unit:[" + adUnit + "])");
	}

	public static void onLoadAdSucceeded(String channel, String adUnit, int durationMs) {
		ZenLog.print(TAG, "load ad succeeded (channel:[" + channel + "], ad unit:[" + adUnit + "], duration:[" + durationMs + " ms])");
	}

	public static void onLoadAdFailed(String channel, String adUnit, String error) {
		ZenLog.print(TAG, "load ad failed (channel:[" + channel + "], ad unit:[" + adUnit + "], error:[" + error + "])");
	}

	public static void onShowAdFailed(String channel, int flag) {
		ZenLog.print(TAG, "show ad failed (channel:[" + channel + "], flag:[" + flag + "])");
	}

	/**
	 * String concatenation prints a null extra as "null", which is what the tests expect to see.
	 */
	public static void onShowAdSucceeded(String channel, int flag, String adUnit, String extra) {
		ZenLog.print(TAG, "show ad succeeded (channel:[" + channel + "], flag:[" + flag + "], ad unit:[" + adUnit + "], extra:[" + extra + "])");
	}
}
