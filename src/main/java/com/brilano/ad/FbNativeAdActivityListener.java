package com.brilano.ad;

/**
 * Called once for each ad entry when FbNativeAdActivity is destroyed.
 */
interface FbNativeAdActivityListener {
	
	/**
	 * Destroy the native ad.
	 */
	void destroy();
	
}
