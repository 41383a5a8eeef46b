package com.brilano.ad;

import com.zegame.ad.ZenShowAdProtocal;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

/**
 * The base of the ad channels. The game registers each channel with ZenAdManager, which forwards
 * the game's lifecycle to it, and hears the result of each show request through the ad-finished
 * listener.
 */
public abstract class ZenSDKAdChannel {

	private static final String TAG = "adchannel";

	/**
	 * Listener of the game, told the result of each show request.
	 */
	public interface OnAdFinishedListener {
		void onAdFinished(String channelName, int flag, ZEN_AD_SHOW_RESULTS result);
	}

	private static OnAdFinishedListener s_onAdFinishedListener = null;

	/**
	 * Set the game's ad-finished listener; null removes it.
	 */
	public static void setOnAdFinishedListener(OnAdFinishedListener listener) {
		s_onAdFinishedListener = listener;
	}

	/**
	 * Report the result of a show request to the game.
	 */
	public static void Notify_OnAdFinished(String channelName, int flag, ZEN_AD_SHOW_RESULTS result) {
		ZenLog.print(TAG, "ad finished (channel:[" + channelName + "], flag:[" + flag + "], result:[" + result + "])");
		if (s_onAdFinishedListener != null) {
			s_onAdFinishedListener.onAdFinished(channelName, flag, result);
		}
	}

	public abstract String getInvalidAdUnitId();

	public abstract String getChannelName();

	public abstract boolean isAdReady();

	public abstract boolean isCrossPromoteSupported();

	public abstract void showAd(int iFlag);

	public abstract void showAdWhenReady(int iFlag);

	public abstract void showCrossPromoteAd(int iFlag);

	public abstract void loadAd();

	public abstract void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported);

	public abstract int[] queryBannerAdStateByChannel();

	public abstract void hideBannerAd();

	public abstract void onOrientationChanged();

	/**
	 * A show of another channel failed.
	 */
	public abstract void onShowAdFailed(int iFlag);

	/**
	 * The loaded ad units, keyed by ad unit.
	 */
	public abstract HashMap<String, ZenShowAdProtocal> getLoadedAdUnits();

	/**
	 * The lifecycle of the game's activity, forwarded by ZenAdManager.
	 */
	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onBackPressed() {
	}
}
