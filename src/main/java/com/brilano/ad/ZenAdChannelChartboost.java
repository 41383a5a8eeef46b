/*
 * Wraps the Chartboost SDK as an ad channel that caches and shows interstitials at three
 * locations: the default location m_location, a cross-promote location and an AdMob mediation
 * location. Each location has its own cache state. loadAd moves a location from INITIAL to
 * CACHING, and the inner ChartboostListener moves it to SUCCEEDED when caching succeeds. A load
 * failure or a dismissal moves it back to INITIAL. m_flag carries the caller's flag from a show
 * call to the dismiss callback, which reports success and calls loadAd again. Default and
 * cross-promote events go to ZenInterstitialAdListener, while mediation events go only to the
 * AdMob custom event delegate.
 */
package com.brilano.ad;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zegame.ad.ZenInterstitialAdListener;
import com.zegame.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

public class ZenAdChannelChartboost extends ZenSDKAdChannel implements ZenShowAdProtocal {

	private static final String TAG = "adchannel_chartboost";
	
	private static final String DEBUG_CB_APP_ID = "YOUR_CHARTBOOST_DEBUG_APP_ID";
	private static final String DEBUG_CB_APP_SIG = "YOUR_CHARTBOOST_DEBUG_APP_SIGNATURE";
	
	/**
	 * The flag of the show request in progress. It is reset to the invalid flag once a result is
	 * reported, and the dismiss callback only reports while it holds a valid value.
	 */
	private int m_flag = ZenConstants.getInvalidAdFlag();
	
	private String m_appId = null;

	private String m_appSignature = null;
	
	/**
	 * The callbacks match on this value, so it should be set through setLocation before loadAd. A
	 * cache started under an old name matches none of the branches in didCacheInterstitial.
	 */
	private String m_location = "Default";
	
	private CustomEventInterstitialListener m_admobCustomEventInterstitialDelegate = null;
	
	/**
	 * Set when showAdWhenReady arrives before the default location is cached; didCacheInterstitial
	 * clears it and then shows the ad or reports a failure.
	 */
	private boolean m_isShowWhenReady = false;
	
	private AD_CACHE_STATE m_defaultLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
	
	private AD_CACHE_STATE m_crossPromoteLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
	
	private AD_CACHE_STATE m_admobMediationLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
	
	/**
	 * Start time of the running default-location cache, used for the load duration. It is reset to
	 * 0 after a successful load.
	 */
	private long m_defaultLocationStartCacheTimestamp = 0L;
	
	private long m_crossPromoteLocationStartCacheTimestamp = 0L;
	
	private Activity m_activity = null;
	
	private ChartboostListener m_chartboostListener = null;
	
	private boolean m_isDebug = false;
	
	/**
	 * Starts the SDK with the chosen id and signature, calls onCreate, installs the delegate and
	 * calls onStart, in that order. The delegate is therefore set before any cache request. The
	 * constructor itself does not call loadAd.
	 */
	public ZenAdChannelChartboost(
			Activity activity, 
			String chartboostAppId, 
			String chartboostAppSignature) {
		
		/**
		 * Save activity.
		 */
		m_activity = activity;
		
		/**
		 * Set app id and signature.
		 */
		if (m_isDebug) {
			ZenLog.print(TAG, "initialize chartboost ad channel in debug mode, using debug app id && app signature");
			m_appId = DEBUG_CB_APP_ID;
			m_appSignature = DEBUG_CB_APP_SIG;
		}
		else {
			m_appId = chartboostAppId;
			m_appSignature = chartboostAppSignature;
		}
		
		/**
		 * Initialize chartboost.
		 */
		Chartboost.startWithAppId(activity, m_appId, m_appSignature);
		
		/**
		 * Create chart boost.
		 */
		Chartboost.onCreate(activity);
		// Kept in a field so requestInterstitialFromAdmob can call its didCacheInterstitial
		// directly.
		m_chartboostListener = new ChartboostListener();
		Chartboost.setDelegate(m_chartboostListener);
		
		/**
		 * Start chartboost.
		 */
		Chartboost.onStart(activity);
	}
	
	@Override
	public void doShowAd(int iFlag) {
		showAd(iFlag);
	}
	
	@Override
	public String getInvalidAdUnitId() {
		// no ad unit, return empty string
		return "";
	}

	@Override
	public String getChannelName() {
		return ZenConstants.getAdChannelNameChartboost();
	}

	@Override
	public boolean isAdReady() {
		// Only the default location counts; a cached cross-promote or mediation ad does not make
		// the channel ready.
		return (m_defaultLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED);
	}

	@Override
	public boolean isCrossPromoteSupported() {
		return true;
	}

	@Override
	public void showAd(int iFlag) {
		/**
		 * Show ad if loaded succeeded.
		 */
		if (m_defaultLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
			// When the default location is not cached, this method does nothing at all: it sends
			// no notification and leaves m_flag unchanged.
			Chartboost.showInterstitial(m_location);
			m_flag = iFlag;
		}
	}

	@Override
	public void showAdWhenReady(int iFlag) {
		// The flag is stored before branching so the later cache or dismiss callback can report
		// against it.
		m_flag = iFlag;
		// A CACHING state also takes this branch. In that case loadAd starts nothing for the
		// default location, and the pending cache callback performs the show through
		// m_isShowWhenReady.
		if (m_defaultLocationCacheState != AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
			
			/**
			 * Notify on ad not ready.
			 */
			ZenSDKAdChannel.Notify_OnAdFinished(
					ZenConstants.getAdChannelNameChartboost(), 
					iFlag, 
					ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
			
			/**
			 * Should show ad when ready.
			 */
			m_isShowWhenReady = true;
			
			/**
			 * Trigger load ad.
			 */
			loadAd();
		}
		else {
			/**
			 * Should not show ad when ready.
			 */
			m_isShowWhenReady = false;
			
			/**
			 * Show interstitial ad.
			 */
			Chartboost.showInterstitial(m_location);
		}
	}

	@Override
	public void showCrossPromoteAd(int iFlag) {
		// When cross-promote is not cached, the caller gets both a not-ready result and a
		// show-failed event, and loadAd re-caches any location that is still INITIAL.
		if (m_crossPromoteLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
			Chartboost.showInterstitial(ZenConstants.getChartboostCrossPromoteLocation());
			m_flag = iFlag;
		}
		else {
			/**
			 * Notify on ad not ready.
			 */
			ZenSDKAdChannel.Notify_OnAdFinished(
					ZenConstants.getAdChannelNameChartboost(),
					iFlag,
					ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
			ZenInterstitialAdListener.onShowAdFailed(
					ZenConstants.getAdChannelNameChartboost(),
					iFlag);
			loadAd();
		}
	}

	/**
	 * No flag is stored here, so the dismiss of this ad reports only to the AdMob delegate.
	 */
	public void showAdmobMediationAd() {
		if (m_admobMediationLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
			if (m_admobCustomEventInterstitialDelegate != null) {
				m_admobCustomEventInterstitialDelegate.onPresentScreen();
			}
			Chartboost.showInterstitial(ZenConstants.getChartboostAdmobMediationLocation());
		}
	}
	
	/**
	 * Only INITIAL locations start caching, so repeated calls while CACHING or SUCCEEDED have no
	 * effect. The mediation location records no timestamp and sends no onTryLoadAd.
	 */
	@Override
	public void loadAd() {
		/**
		 * Load ad on default location if cache state is initial.
		 */
		if (m_defaultLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) {
			/**
			 * Set cache state to caching.
			 */
			m_defaultLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
			
			/**
			 * Start to cache.
			 */
			m_defaultLocationStartCacheTimestamp = System.currentTimeMillis();
			Chartboost.cacheInterstitial(m_location);
			
			/**
			 * Notify 'on try to load ad'.
			 */
			ZenInterstitialAdListener.onTryLoadAd(ZenConstants.getAdChannelNameChartboost(), m_location);
		}
		/**
		 * Load ad on cross promote location if cache state is initial.
		 */
		if (m_crossPromoteLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) {
			/**
			 * Set cache state to caching.
			 */
			m_crossPromoteLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
			
			/**
			 * Start to cache.
			 */
			m_crossPromoteLocationStartCacheTimestamp = System.currentTimeMillis();
			Chartboost.cacheInterstitial(ZenConstants.getChartboostCrossPromoteLocation());
			
			/**
			 * Notify 'on try to load ad'.
			 */
			ZenInterstitialAdListener.onTryLoadAd(
					ZenConstants.getAdChannelNameChartboost(), 
					ZenConstants.getChartboostCrossPromoteLocation());
		}
		if (m_admobMediationLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) {
			/**
			 * Set cache state to caching.
			 */
			m_admobMediationLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
			
			/**
			 * Start to cache.
			 */
			Chartboost.cacheInterstitial(ZenConstants.getChartboostAdmobMediationLocation());
		}
	}
	
	@Override
	public void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported) {
	}

	@Override
	public int[] queryBannerAdStateByChannel() {
		// The channel has no banner ads, so callers must handle a null result.
		return null;
	}
	
	@Override
	public void hideBannerAd() {
	}

	@Override
	public void onOrientationChanged() {
	}
	
	@Override
	public void onShowAdFailed(int iFlag) {
		// A failed show only triggers a reload; locations that are already cached are left
		// untouched.
		loadAd();
	}
	
	@Override
	public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
		// The map holds at most one entry, keyed by the default location and mapped to this
		// channel.
		HashMap<String, ZenShowAdProtocal> ret = new HashMap<String, ZenShowAdProtocal>();
		if (isAdReady()) {
			ret.put(m_location, this);
		}
		return ret;
	}
	
	public void setAdmobChartboostCustomEvent(CustomEventInterstitialListener delegate) {
		m_admobCustomEventInterstitialDelegate = delegate;
	}
	
	public void requestInterstitialFromAdmob() {
		// If the mediation ad is already cached, the success callback is replayed so the delegate
		// gets onReceivedAd. While CACHING nothing is done, because the pending callback will
		// answer.
		if (m_admobMediationLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
			m_chartboostListener.didCacheInterstitial(ZenConstants.getChartboostAdmobMediationLocation());
		}
		else if (m_admobMediationLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) {
			loadAd();
		}
	}
	
	public final class ChartboostListener extends ChartboostDelegate {
		@Override
		public void didCacheInterstitial(String location) {
			
			ZenLog.print(TAG, "succeeded in loading interstitial (location:[" + location + "])");
			
			// Only meaningful for the location branches that recorded a start timestamp.
			long endCacheTimestamp = System.currentTimeMillis();
			// This stays -1 for the mediation location, whose result is not sent to
			// onLoadAdSucceeded.
			int duration = -1;
			if (location.equals(m_location)) {
				/**
				 * Set cache state to succeed.
				 */
				m_defaultLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
				
				/**
				 * Calculate load duration.
				 */
				duration = (int)(endCacheTimestamp - m_defaultLocationStartCacheTimestamp);
				m_defaultLocationStartCacheTimestamp = 0L;
			}
			else if (location.equals(ZenConstants.getChartboostCrossPromoteLocation())) {
				/**
				 * Set cache state to succeed.
				 */
				m_crossPromoteLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
				
				/**
				 * Calculate load duration.
				 */
				duration = (int)(endCacheTimestamp - m_crossPromoteLocationStartCacheTimestamp);
				m_crossPromoteLocationStartCacheTimestamp = 0L;
			}
			else if (location.equals(ZenConstants.getChartboostAdmobMediationLocation())) {
				/**
				 * Set cache state to succeed.
				 */
				m_admobMediationLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
				if (m_admobCustomEventInterstitialDelegate != null) {
					m_admobCustomEventInterstitialDelegate.onReceivedAd();
				}
			}
			
			// Mediation results stay out of ZenInterstitialAdListener; for those the only notice
			// is the delegate's onReceivedAd.
			if (location.equals(ZenConstants.getChartboostAdmobMediationLocation()) == false) {
				/**
				 * Notify 'on load ad succeeded'.
				 */
				ZenInterstitialAdListener.onLoadAdSucceeded(
						ZenConstants.getAdChannelNameChartboost(), 
						location, 
						duration);
				
				/**
				 * Show ad when loaded successfully.
				 */
				if (location.equals(m_location) == true) {
					if (m_isShowWhenReady == true) {
						/**
						 * Reset 'show ad when successfully loaded' flag.
						 */
						m_isShowWhenReady = false;
						// When showing is not allowed, the failure is reported with the stored
						// flag. The ad stays SUCCEEDED, so a later showAd can still use it.
						if (ZenAdManager.CanShowAdImmediately() == false) {
							/**
							 * Notify 'on show ad finished'.
							 */
							ZenSDKAdChannel.Notify_OnAdFinished(
									ZenConstants.getAdChannelNameChartboost(), 
									m_flag, 
									ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
							
							/**
							 * Notify 'on show ad failed'.
							 */
							ZenInterstitialAdListener.onShowAdFailed(
									ZenConstants.getAdChannelNameChartboost(), 
									m_flag);
							
							/**
							 * Reset flag.
							 */
							m_flag = ZenConstants.getInvalidAdFlag();
						}
						else {
							/**
							 * Show interstitial.
							 */
							Chartboost.showInterstitial(m_location);
						}
					}
				}
			}
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			
			// Resetting to INITIAL lets the next loadAd retry; this callback does not retry on its
			// own.
			if (location.equals(m_location)) {
				/**
				 * Set cache state to initial.
				 */
				m_defaultLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
			}
			else if (location.equals(ZenConstants.getChartboostCrossPromoteLocation())) {
				/**
				 * Set cache state to initial.
				 */
				m_crossPromoteLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
			}
			else if (location.equals(ZenConstants.getChartboostAdmobMediationLocation())) {
				/**
				 * Set cache state to initial.
				 */
				m_admobMediationLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
			}
			
			if (location.equals(ZenConstants.getChartboostAdmobMediationLocation())) {
				if (m_admobCustomEventInterstitialDelegate != null) {
					m_admobCustomEventInterstitialDelegate.onFailedToReceiveAd();
				}
			}
			else {
				ZenLog.print(TAG, "failed to load interstitial (location:[" + location + "], error:[" + error.toString() + "])");
				
				// Notify - on load ad failed
				ZenInterstitialAdListener.onLoadAdFailed(
						ZenConstants.getAdChannelNameChartboost(), 
						location, 
						error.toString());
			}
		}
		
		@Override
		public void didDismissInterstitial(String location) {
			
			// Back to INITIAL so the next loadAd caches a fresh interstitial for that location.
			if (location.equals(m_location)) {
				/**
				 * Set cache state to initial.
				 */
				m_defaultLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
			}
			else if (location.equals(ZenConstants.getChartboostCrossPromoteLocation())) {
				/**
				 * Set cache state to initial.
				 */
				m_crossPromoteLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
			}
			else if (location.equals(ZenConstants.getChartboostAdmobMediationLocation())) {
				/**
				 * Set cache state to initial.
				 */
				m_admobMediationLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
			}
			
			if (location.equals(ZenConstants.getChartboostAdmobMediationLocation())) {
				if (m_admobCustomEventInterstitialDelegate != null) {
					m_admobCustomEventInterstitialDelegate.onDismissScreen();
					// The delegate is dropped after one dismissal, so each mediation request needs
					// setAdmobChartboostCustomEvent again.
					m_admobCustomEventInterstitialDelegate = null;
				}
			}
			else {
				// Default and cross-promote dismissals share m_flag. With an invalid flag nothing
				// is reported and loadAd is not called, so the location stays INITIAL until loadAd
				// is called from elsewhere.
				if (m_flag != ZenConstants.getInvalidAdFlag()) {
					/**
					 * Notify 'on show ad succeeded'.
					 */
					ZenInterstitialAdListener.onShowAdSucceeded(
							ZenConstants.getAdChannelNameChartboost(), 
							m_flag, 
							location, 
							null);
					
					/**
					 * Notify on ad finished.
					 */
					ZenSDKAdChannel.Notify_OnAdFinished(
							ZenConstants.getAdChannelNameChartboost(), 
							m_flag, 
							ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
					
					/**
					 * Reset flag.
					 */
					m_flag = ZenConstants.getInvalidAdFlag();
					
					/**
					 * Reload ad.
					 */
					loadAd();
				}
			}
		}
		
	}

	/**
	 * Lifecycle calls forward to the SDK using the activity saved in the constructor.
	 */
	@Override
	public void onStart() {
		Chartboost.onStart(m_activity);
	}

	@Override
	public void onResume() {
		Chartboost.onResume(m_activity);
	}

	@Override
	public void onPause() {
		Chartboost.onPause(m_activity);
	}

	@Override
	public void onStop() {
		Chartboost.onStop(m_activity);
	}
	
	@Override
	public void onDestroy() {
		Chartboost.onDestroy(m_activity);
	}

	@Override
	public void onBackPressed() {
		Chartboost.onBackPressed();
	}
	
	public void setLocation(String location) {
		// Affects isAdReady, showAd, loadAd and the callbacks, which all compare against this
		// value.
		m_location = location;
	}
}
