// Stand-in for AdMob's mediation interface (an ad service, not rebuilt here). AdMob, which loads
// the mediation adapter, hands an implementation in.
package com.google.ads.mediation.customevent;

/**
 * Hears a custom event interstitial's answers.
 */
public interface CustomEventInterstitialListener {
	void onReceivedAd();

	void onFailedToReceiveAd();

	void onPresentScreen();

	void onDismissScreen();
}
