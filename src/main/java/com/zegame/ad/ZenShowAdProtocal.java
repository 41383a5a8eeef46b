package com.zegame.ad;

/**
 * A loaded ad unit that can be shown.
 */
public interface ZenShowAdProtocal {

	/**
	 * Show the ad, reporting its result under the flag.
	 */
	void doShowAd(int flag);
}
