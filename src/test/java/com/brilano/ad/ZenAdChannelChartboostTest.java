/*
 * Robolectric tests that drive the Chartboost channel inside a GameActivity. setUp resets the
 * static signature and location inventory, then builds and resumes the activity. Each test checks
 * the results heard by the game's listener and the ad-event log lines. idle() runs posted
 * main-thread tasks, and cache answers only arrive then. A back press on the activity dismisses
 * the interstitial on screen through the manager and the channel.
 */
package com.brilano.ad;

import static com.brilano.ad.ZenAdChannelFacebookNativeTest.events;
import static com.brilano.ad.ZenAdChannelFacebookNativeTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZenAdChannelChartboostTest {

	private ActivityController<GameActivity> m_game;

	private ZenAdChannelChartboost m_channel;

	private List<String> m_results;

	@Before
	public void setUp() {
		GameActivity.s_chartboostSignature = "signature";
		// These are the four locations that the tests cache or show.
		Chartboost.setInventory("Default", "CrossPromote", "AdmobMediation", "Level");
		m_game = Robolectric.buildActivity(GameActivity.class).setup();
		m_channel = m_game.get().m_chartboost;
		m_results = m_game.get().m_results;
	}

	/**
	 * Cache answers are posted, so the idle() is what completes the load.
	 */
	private void loadAll() {
		m_channel.loadAd();
		idle();
	}

	@Test
	public void startedWithoutSignatureNothingCaches() {
		// An empty signature leaves the session unstarted, so every cache answers APP_NOT_STARTED.
		// The rebuilt activity's channel also replaces the earlier one in the manager.
		GameActivity.s_chartboostSignature = "";
		m_channel = Robolectric.buildActivity(GameActivity.class).setup().get().m_chartboost;
		loadAll();
		assertFalse(m_channel.isAdReady());
		assertTrue(events().contains(
				"load ad failed (channel:[chartboost], ad unit:[Default], error:[APP_NOT_STARTED])"));
	}

	@Test
	public void loadAdCachesEachLocationOnceAndAFailureFreesIt() {
		// With only CrossPromote served, Default fails with NO_AD_FOUND. The second loadAd, made
		// before idle(), adds no tries because both locations are still caching.
		Chartboost.setInventory("CrossPromote");
		m_channel.loadAd();
		m_channel.loadAd();
		idle();
		assertEquals(Arrays.asList(
				"try load ad (channel:[chartboost], ad unit:[Default])",
				"try load ad (channel:[chartboost], ad unit:[CrossPromote])",
				"load ad failed (channel:[chartboost], ad unit:[Default], error:[NO_AD_FOUND])"),
				events().subList(0, 3));
		assertTrue(events().get(3).startsWith("load ad succeeded (channel:[chartboost], ad unit:[CrossPromote]"));
		assertEquals(4, events().size());
		// Only the freed Default is tried again, so there are 4 + 2 = 6 events, and CrossPromote
		// stays cached.
		Chartboost.setInventory("Default");
		loadAll();
		assertEquals(6, events().size());
		assertTrue(m_channel.isAdReady());
	}

	@Test
	public void showAdThenBackDismissesReportsAndReloads() {
		// Nothing is cached yet, so this show and back report nothing and log nothing. The four
		// events that precede index 4 all come from loadAll.
		m_channel.showAd(5);
		m_game.get().onBackPressed();
		assertTrue(m_results.isEmpty());
		loadAll();
		m_channel.doShowAd(5);
		m_game.get().onBackPressed();
		assertEquals(Arrays.asList("chartboost 5 ZEN_AD_SHOW_SUCCEED"), m_results);
		// The dismissal reports success and starts caching Default again, and the idle() below
		// completes that cache.
		assertEquals(Arrays.asList(
				"show ad succeeded (channel:[chartboost], flag:[5], ad unit:[Default], extra:[null])",
				"try load ad (channel:[chartboost], ad unit:[Default])"), events().subList(4, 6));
		idle();
		assertTrue(m_channel.isAdReady());
	}

	@Test
	public void showAdWhenReadyOnAnotherLocationShowsOnceCached() {
		// The request is reported not ready at once. After idle() the cache completes and the
		// interstitial goes on screen, so the SDK's back returns true.
		m_channel.setLocation("Level");
		m_channel.showAdWhenReady(6);
		assertEquals(Arrays.asList("chartboost 6 ZEN_AD_NOT_READY"), m_results);
		idle();
		assertTrue(Chartboost.onBackPressed());
		assertEquals(Arrays.asList("chartboost 6 ZEN_AD_NOT_READY", "chartboost 6 ZEN_AD_SHOW_SUCCEED"), m_results);
		assertTrue(events().contains(
				"show ad succeeded (channel:[chartboost], flag:[6], ad unit:[Level], extra:[null])"));
	}

	@Test
	public void showAdWhenReadyWhilePausedFailsAndItsLaterDismissalReportsNothing() {
		// While the game is paused, the request fails once its cache arrives, but the interstitial
		// stays cached. The activity is only paused, not stopped, so it can still be shown
		// directly. Its dismissal adds no result and no event, because the request's flag was
		// cleared.
		m_game.pause();
		m_channel.showAdWhenReady(6);
		idle();
		assertEquals(Arrays.asList("chartboost 6 ZEN_AD_NOT_READY", "chartboost 6 ZEN_AD_SHOW_FAILED"), m_results);
		assertTrue(m_channel.isAdReady());
		int eventCount = events().size();
		Chartboost.showInterstitial("Default");
		assertTrue(Chartboost.onBackPressed());
		assertEquals(2, m_results.size());
		assertEquals(eventCount, events().size());
	}

	@Test
	public void crossPromoteNotReadyFailsAndCachedShows() {
		// A not-ready request reports NOT_READY and logs a show failure. idle() lets pending cache
		// answers arrive before the second request, which then shows and reports on back.
		m_channel.showCrossPromoteAd(8);
		assertEquals(Arrays.asList("chartboost 8 ZEN_AD_NOT_READY"), m_results);
		assertTrue(events().contains("show ad failed (channel:[chartboost], flag:[8])"));
		idle();
		m_channel.showCrossPromoteAd(9);
		m_game.get().onBackPressed();
		assertEquals("chartboost 9 ZEN_AD_SHOW_SUCCEED", m_results.get(1));
	}

	@Test
	public void admobMediationReceivesPresentsAndDismissesOnce() {
		final ArrayList<String> admob = new ArrayList<String>();
		m_channel.setAdmobChartboostCustomEvent(new CustomEventInterstitialListener() {
			public void onReceivedAd() { admob.add("received"); }
			public void onFailedToReceiveAd() { admob.add("failed"); }
			public void onPresentScreen() { admob.add("present"); }
			public void onDismissScreen() { admob.add("dismiss"); }
		});
		// The empty inventory makes the first request fail. The third request, made with no
		// idle(), is expected to report received before the show because the location is already
		// cached. After the one dismissal the listener hears nothing more. Mediation shows never
		// reach the game's listener or the event log.
		Chartboost.setInventory();
		m_channel.requestInterstitialFromAdmob();
		idle();
		Chartboost.setInventory("AdmobMediation");
		m_channel.requestInterstitialFromAdmob();
		idle();
		m_channel.requestInterstitialFromAdmob();
		m_channel.showAdmobMediationAd();
		m_game.get().onBackPressed();
		assertEquals(Arrays.asList("failed", "received", "received", "present", "dismiss"), admob);
		m_channel.requestInterstitialFromAdmob();
		idle();
		m_channel.showAdmobMediationAd();
		m_game.get().onBackPressed();
		assertEquals(5, admob.size());
		assertTrue(m_results.isEmpty());
		for (String event : events()) {
			assertFalse(event, event.contains("AdmobMediation"));
		}
	}

	@Test
	public void interstitialsShowOnlyWhileTheGameIsStarted() {
		loadAll();
		// Stopping clears the SDK's activity, so showInterstitial leaves Default cached without
		// showing it. After the restart, that same cached ad shows.
		m_game.pause().stop();
		m_channel.showAd(1);
		m_game.get().onBackPressed();
		assertTrue(m_results.isEmpty());
		m_game.start().resume();
		m_channel.showAd(1);
		m_game.get().onBackPressed();
		assertEquals(Arrays.asList("chartboost 1 ZEN_AD_SHOW_SUCCEED"), m_results);
	}

	@Test
	public void loadedAdUnitsHoldTheCachedDefaultLocation() {
		// Only Default is listed even though CrossPromote is cached too. Its value is the channel
		// itself, which shows the ad through doShowAd.
		assertTrue(m_channel.getLoadedAdUnits().isEmpty());
		loadAll();
		assertEquals(Collections.singleton("Default"), m_channel.getLoadedAdUnits().keySet());
		assertSame(m_channel, m_channel.getLoadedAdUnits().get("Default"));
	}

	@Test
	public void managerHoldsChannelsByNameAndKnowsWhenTheGameIsInFront() {
		ZenAdManager manager = ZenAdManager.getInstance();
		assertSame(m_channel, manager.getAdChannel("chartboost"));
		assertSame(m_game.get().m_facebook, manager.getAdChannel("facebook_native"));
		// setup() has already resumed the game, so the flag starts true and follows pause and
		// resume.
		assertTrue(ZenAdManager.CanShowAdImmediately());
		m_game.pause();
		assertFalse(ZenAdManager.CanShowAdImmediately());
		m_game.resume();
		assertTrue(ZenAdManager.CanShowAdImmediately());
	}
}
