// Stand-in for the Chartboost SDK (an ad service, not rebuilt here). It serves interstitials
// from an in-memory inventory of locations that the game or a test fills with setInventory().
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Caches interstitials by location and shows them over the started activity. Cache requests are
 * answered later, on the main thread.
 */
public class Chartboost {

	private static HashSet<String> s_inventory = new HashSet<String>();

	private static HashSet<String> s_cachedLocations = new HashSet<String>();

	private static boolean s_isStarted = false;

	private static ChartboostDelegate s_delegate = new ChartboostDelegate();

	/**
	 * The activity between onStart and onStop, over which interstitials show.
	 */
	private static Activity s_activity = null;

	/**
	 * The location of the interstitial on screen, or null.
	 */
	private static String s_shownLocation = null;

	/**
	 * Replace the locations that have an interstitial to serve.
	 */
	public static void setInventory(String... locations) {
		s_inventory = new HashSet<String>(Arrays.asList(locations));
	}

	/**
	 * Start a new session; only an app id and signature that are both given are served.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		s_isStarted = (appId != null) && !appId.isEmpty() && (appSignature != null) && !appSignature.isEmpty();
		s_cachedLocations.clear();
		s_shownLocation = null;
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		s_delegate = delegate;
	}

	public static void cacheInterstitial(final String location) {
		final CBError.CBImpressionError error = !s_isStarted ? CBError.CBImpressionError.APP_NOT_STARTED
				: (s_inventory.contains(location) ? null : CBError.CBImpressionError.NO_AD_FOUND);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					s_cachedLocations.add(location);
					s_delegate.didCacheInterstitial(location);
				}
				else {
					s_delegate.didFailToLoadInterstitial(location, error);
				}
			}
		});
	}

	/**
	 * A cached interstitial goes on screen while an activity is started, and leaves the cache.
	 */
	public static void showInterstitial(String location) {
		if ((s_activity != null) && (s_shownLocation == null) && s_cachedLocations.remove(location)) {
			s_shownLocation = location;
		}
	}

	/**
	 * Back closes the interstitial on screen, which is its dismissal.
	 *
	 * @return whether an interstitial was closed
	 */
	public static boolean onBackPressed() {
		if (s_shownLocation == null) {
			return false;
		}
		String location = s_shownLocation;
		s_shownLocation = null;
		s_delegate.didDismissInterstitial(location);
		return true;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
		s_activity = activity;
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
		if (s_activity == activity) {
			s_activity = null;
		}
	}

	public static void onDestroy(Activity activity) {
	}
}
