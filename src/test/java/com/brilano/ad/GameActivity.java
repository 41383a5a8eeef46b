/*
 * Builds both channels in onCreate, registers them with the manager singleton and records each
 * reported result as "channel flag result" in m_results. Each lifecycle call is forwarded to the
 * manager after super on the way up and before super on the way down.
 */
package com.brilano.ad;

import android.app.Activity;
import android.os.Bundle;

import com.brilano.types.ZEN_AD_SHOW_RESULTS;

import java.util.ArrayList;

/**
 * The game's part, as the README shows it: creates both channels, registers them, hears the
 * ad-finished results and forwards its lifecycle.
 */
public class GameActivity extends Activity {

	/**
	 * Read only in onCreate, so tests set it before building the activity, and the clone gives the
	 * channel its own array.
	 */
	static String[] s_placementIds = { "b", "a" };

	static String s_chartboostSignature = "signature";

	ZenAdChannelFacebookNative m_facebook;

	ZenAdChannelChartboost m_chartboost;

	final ArrayList<String> m_results = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_facebook = new ZenAdChannelFacebookNative(this, s_placementIds.clone());
		m_chartboost = new ZenAdChannelChartboost(this, "app", s_chartboostSignature);
		ZenAdManager.getInstance().registerAdChannel(m_facebook);
		ZenAdManager.getInstance().registerAdChannel(m_chartboost);
		// The listener is static, so each newly created activity replaces the previous one's, just
		// as registering replaces channels of the same name.
		ZenSDKAdChannel.setOnAdFinishedListener(new ZenSDKAdChannel.OnAdFinishedListener() {
			@Override
			public void onAdFinished(String channelName, int flag, ZEN_AD_SHOW_RESULTS result) {
				m_results.add(channelName + " " + flag + " " + result);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		ZenAdManager.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZenAdManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		ZenAdManager.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		ZenAdManager.getInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ZenAdManager.getInstance().onDestroy();
		super.onDestroy();
	}

	/**
	 * There is no super call, so back never finishes the activity and only reaches the channels.
	 */
	@Override
	public void onBackPressed() {
		ZenAdManager.getInstance().onBackPressed();
	}
}
