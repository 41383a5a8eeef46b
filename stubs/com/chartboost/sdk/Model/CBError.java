// Stand-in for the Chartboost SDK (an ad service, not rebuilt here).
package com.chartboost.sdk.Model;

/**
 * Errors of the SDK.
 */
public class CBError {

	/**
	 * Why an interstitial did not cache.
	 */
	public enum CBImpressionError {
		NO_AD_FOUND,
		APP_NOT_STARTED
	}
}
