package com.brilano.ad;

import com.facebook.ads.NativeAd;

/**
 * Pairs a native ad with the listener that releases it. Both fields are set only by the
 * constructor.
 */
class FbNativeAdData {
	
	/**
	 * Listener to the native ad.
	 */
	private FbNativeAdActivityListener m_listener = null;
	
	/**
	 * Native ad unit data.
	 */
	private NativeAd m_nativeAd = null;
	
	/**
	 * Constructor.
	 */
	public FbNativeAdData(FbNativeAdActivityListener listener, NativeAd nativeAd) {
		m_listener = listener;
		m_nativeAd = nativeAd;
	}

	/**
	 * Get the listener.
	 */
	FbNativeAdActivityListener getListener() {
		return m_listener;
	}
	
	/**
	 * Get the native ad.
	 */
	NativeAd getNativeAd() {
		return m_nativeAd;
	}
	
}
