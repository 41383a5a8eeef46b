// Stand-in for the Chartboost SDK (an ad service, not rebuilt here).
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Hears the SDK's answers, on the main thread; each does nothing until overridden.
 */
public class ChartboostDelegate {

	public void didCacheInterstitial(String location) {
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}

	public void didDismissInterstitial(String location) {
	}
}
