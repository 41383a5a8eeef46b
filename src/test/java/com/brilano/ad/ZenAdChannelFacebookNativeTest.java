/*
 * Robolectric tests that drive the Facebook native channel inside a GameActivity built in setUp,
 * with placement ids given as "b", "a" and both served. The helpers are shared with the Chartboost
 * tests: events() reads the ad-event log with durations stripped, and idle() runs posted
 * main-thread tasks, which is when native loads answer. A show starts FbNativeAdActivity. The
 * tests open it from the recorded intent and drive its views and lifecycle, and closing it is what
 * reports results.
 */
package com.brilano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brilano.thirdparty.R;
import com.facebook.ads.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZenAdChannelFacebookNativeTest {

	private ActivityController<GameActivity> m_game;

	private ZenAdChannelFacebookNative m_channel;

	@Before
	public void setUp() {
		// The ids are given out of order, and the events show the slots are still tried a then b.
		GameActivity.s_placementIds = new String[] { "b", "a" };
		serve("a", "b");
		m_game = Robolectric.buildActivity(GameActivity.class).setup();
		m_channel = m_game.get().m_facebook;
	}

	/**
	 * Each served id gets four texts, in the order title, body, social context, call to action,
	 * which the ad's getters read by index.
	 */
	static void serve(String... placementIds) {
		HashMap<String, String[]> inventory = new HashMap<String, String[]>();
		for (String id : placementIds) {
			inventory.put(id, new String[] { "Title " + id, "Body " + id, "Social " + id, "Install " + id });
		}
		NativeAd.setInventory(inventory);
	}

	static ArrayList<String> events() {
		ArrayList<String> ret = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("interstitial_ad_event")) {
			// Durations vary from run to run, so they are removed to let whole lines compare
			// exactly.
			ret.add(item.msg.replaceAll(", duration:\\[\\d+ ms\\]", ""));
		}
		return ret;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(ActivityController<FbNativeAdActivity> ad, int id) {
		return ((TextView) ad.get().findViewById(id)).getText().toString();
	}

	/**
	 * Checks that the next started activity is FbNativeAdActivity and builds it with that intent,
	 * so it sees what the channel passed.
	 */
	private ActivityController<FbNativeAdActivity> openStartedAdActivity() {
		Intent intent = shadowOf(m_game.get()).getNextStartedActivity();
		assertEquals(FbNativeAdActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FbNativeAdActivity.class, intent).setup();
	}

	@Test
	public void loadAdReportsEachSlotAndAFailedSlotLoadsAgainOnNextLoadAd() {
		// Only a is served. Answers are posted, so nothing is ready before idle(). Placement b
		// fails with the ad's "no fill" error text. The second loadAd tries only the free slot b,
		// and the already loaded a is not tried again.
		serve("a");
		m_channel.loadAd();
		assertFalse(m_channel.isAdReady());
		idle();
		assertEquals(Arrays.asList(
				"try load ad (channel:[facebook_native], ad unit:[a])",
				"try load ad (channel:[facebook_native], ad unit:[b])",
				"load ad succeeded (channel:[facebook_native], ad unit:[a])",
				"load ad failed (channel:[facebook_native], ad unit:[b], error:[no fill for placement b])"), events());
		serve("a", "b");
		m_channel.loadAd();
		idle();
		assertEquals(Arrays.asList(
				"try load ad (channel:[facebook_native], ad unit:[b])",
				"load ad succeeded (channel:[facebook_native], ad unit:[b])"), events().subList(4, 6));
	}

	@Test
	public void showAdOpensBothAdsAndCloseReportsEachAndReloads() {
		// Before any load, a show starts nothing. After the load, slot 1 holds a and slot 2 holds
		// b. Body 2 is clickable because registration walks every child view.
		m_channel.showAd(7);
		assertNull(shadowOf(m_game.get()).getNextStartedActivity());
		m_channel.loadAd();
		idle();
		m_channel.doShowAd(7);
		ActivityController<FbNativeAdActivity> ad = openStartedAdActivity();
		assertEquals("Title a", text(ad, R.id.native_ad_title_1));
		assertEquals("Body a", text(ad, R.id.native_ad_body_1));
		assertEquals("Social a", text(ad, R.id.native_ad_social_context_1));
		assertEquals("Install a", text(ad, R.id.native_ad_call_to_action_1));
		assertEquals("Title b", text(ad, R.id.native_ad_title_2));
		assertEquals(View.VISIBLE, ad.get().findViewById(R.id.ad_click_view_2).getVisibility());
		assertTrue(ad.get().findViewById(R.id.native_ad_body_2).hasOnClickListeners());

		// Closing the ad and taking its activity down reports one success per shown ad, each
		// followed by a reload try. Events 0 to 3 are the first load.
		assertTrue(ad.get().findViewById(R.id.button_close).performClick());
		assertTrue(ad.get().isFinishing());
		ad.pause().stop().destroy();
		assertEquals(Arrays.asList("facebook_native 7 ZEN_AD_SHOW_SUCCEED", "facebook_native 7 ZEN_AD_SHOW_SUCCEED"),
				m_game.get().m_results);
		assertEquals(Arrays.asList(
				"show ad succeeded (channel:[facebook_native], flag:[7], ad unit:[a], extra:[null])",
				"try load ad (channel:[facebook_native], ad unit:[a])",
				"show ad succeeded (channel:[facebook_native], flag:[7], ad unit:[b], extra:[null])",
				"try load ad (channel:[facebook_native], ad unit:[b])"), events().subList(4, 8));
	}

	@Test
	public void oneLoadedAdLeavesTheSecondSlotInvisible() {
		// With only b loaded, b fills slot 1 and the click view of slot 2 is invisible.
		serve("b");
		m_channel.loadAd();
		idle();
		m_channel.showAd(1);
		ActivityController<FbNativeAdActivity> ad = openStartedAdActivity();
		assertEquals("Title b", text(ad, R.id.native_ad_title_1));
		assertEquals(View.INVISIBLE, ad.get().findViewById(R.id.ad_click_view_2).getVisibility());
	}

	@Test
	public void showAdWhenReadyReportsNotReadyThenOpensOnFirstLoad() {
		// Not ready is reported at once and nothing starts. After idle() exactly one activity
		// starts, even though two slots load.
		m_channel.showAdWhenReady(3);
		assertEquals(Arrays.asList("facebook_native 3 ZEN_AD_NOT_READY"), m_game.get().m_results);
		assertNull(shadowOf(m_game.get()).getNextStartedActivity());
		idle();
		openStartedAdActivity();
		assertNull(shadowOf(m_game.get()).getNextStartedActivity());
	}

	@Test
	public void showAdWhenReadyWhilePausedFailsAndClearsTheFlag() {
		// While the game is paused, the request reports not ready and then fails after its load,
		// and no activity opens.
		m_game.pause();
		m_channel.showAdWhenReady(3);
		idle();
		assertEquals(Arrays.asList("facebook_native 3 ZEN_AD_NOT_READY", "facebook_native 3 ZEN_AD_SHOW_FAILED"),
				m_game.get().m_results);
		assertTrue(events().contains("show ad failed (channel:[facebook_native], flag:[3])"));
		assertNull(shadowOf(m_game.get()).getNextStartedActivity());
		// An ad opened now reports nothing on close: the failed request's flag is gone.
		Robolectric.buildActivity(FbNativeAdActivity.class).setup().pause().stop().destroy();
		assertEquals(2, m_game.get().m_results.size());
		// Its slots still load again.
		m_channel.loadAd();
		idle();
		assertTrue(m_channel.isAdReady());
	}

	@Test
	public void crossPromoteAlwaysFails() {
		// Cross-promotion fails at once with FAILED rather than NOT_READY, and no load is tried.
		m_channel.showCrossPromoteAd(4);
		assertEquals(Arrays.asList("facebook_native 4 ZEN_AD_SHOW_FAILED"), m_game.get().m_results);
		assertEquals(Arrays.asList("show ad failed (channel:[facebook_native], flag:[4])"), events());
	}

	@Test
	public void loadedAdUnitsAreEveryCombinationInSortedOrder() {
		// After the load there are three units: each slot, and the pair joined with ':' in sorted
		// order, which gives "a:b" rather than "b:a". The pair maps to the channel itself.
		assertTrue(m_channel.getLoadedAdUnits().isEmpty());
		m_channel.loadAd();
		idle();
		Map<String, ?> units = m_channel.getLoadedAdUnits();
		assertEquals(3, units.size());
		assertTrue(units.keySet().containsAll(Arrays.asList("a", "a:b", "b")));
		assertTrue(units.get("a:b") == m_channel);
	}

	@Test
	public void aFailedShowElsewhereReloadsFreeSlots() {
		// Both slots fail first. Once ads are served, only another channel's failed show reloads
		// the free slots, and it fills both.
		serve();
		m_channel.loadAd();
		idle();
		serve("a", "b");
		m_channel.onShowAdFailed(2);
		idle();
		assertTrue(m_channel.isAdReady());
		assertEquals(2, m_channel.getNativeAdData().size());
	}
}
