package com.brilano.ad;

import java.util.LinkedHashMap;

/**
 * Holds the ad channels that the game registers, by name, and forwards the game's lifecycle to
 * each of them.
 */
public class ZenAdManager {

	private static ZenAdManager s_instance = null;

	/**
	 * True while the game is in front: after onResume, before onPause.
	 */
	private static boolean s_isInFront = false;

	private LinkedHashMap<String, ZenSDKAdChannel> m_adChannels = new LinkedHashMap<String, ZenSDKAdChannel>();

	public static synchronized ZenAdManager getInstance() {
		if (s_instance == null) {
			s_instance = new ZenAdManager();
		}
		return s_instance;
	}

	/**
	 * Whether an ad may be shown now.
	 */
	public static boolean CanShowAdImmediately() {
		return s_isInFront;
	}

	/**
	 * Register a channel under its name; it replaces one registered under the same name.
	 */
	public void registerAdChannel(ZenSDKAdChannel adChannel) {
		m_adChannels.put(adChannel.getChannelName(), adChannel);
	}

	public ZenSDKAdChannel getAdChannel(String channelName) {
		return m_adChannels.get(channelName);
	}

	public void onStart() {
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			adChannel.onStart();
		}
	}

	public void onResume() {
		s_isInFront = true;
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			adChannel.onResume();
		}
	}

	public void onPause() {
		s_isInFront = false;
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			adChannel.onPause();
		}
	}

	public void onStop() {
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			adChannel.onStop();
		}
	}

	public void onDestroy() {
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			adChannel.onDestroy();
		}
	}

	public void onBackPressed() {
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			adChannel.onBackPressed();
		}
	}
}
