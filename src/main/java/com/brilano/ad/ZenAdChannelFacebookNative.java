package com.brilano.ad;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.zegame.ad.ZenInterstitialAdListener;
import com.zegame.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * This class is a facade of manipulating facebook native advertisements.
 * It manages facebook native advertisements for facebook ad unit ids.
 *
 */
public class ZenAdChannelFacebookNative extends ZenSDKAdChannel implements ZenShowAdProtocal
{
    /**
     * The number of native ad units.
     */
    private final int NATIVE_AD_NUM = 2;

    /**
     * The delay time in seconds that the native ad unit will be loaded, once it's failed in loading this ad.
     */
    private final int m_delayToNextCache = 3;
    
    /**
     * The maximum of tries in loading a native ad, counting the first request.
     */
    private final int m_tryCacheTimes = 1;

    /**
     * The flag that is add to the event when a native ad will be shown.
     */
    private int m_flag = ZenConstants.getInvalidAdFlag();
    
    /**
     * When this flag is setted, the native ad unit will be shown immediately, once it's ready.
     */
    private boolean m_isShowWhenReady = false;

    /**
     * The cache states of native ad units.
     */
    private AD_CACHE_STATE[] m_cacheStates = new AD_CACHE_STATE[NATIVE_AD_NUM];
    
    /**
     * The start cache timestamps of native ad units.
     */
    private long[] m_startCacheTimestamps = new long[NATIVE_AD_NUM];
    
    /**
     * The global activity.
     */
    private Activity m_activity = null;
    
    /**
     * The placement ids of facebook native ad unit
     */
    private String[] m_placementIds = new String[NATIVE_AD_NUM];
    
    /**
     * The native ad units.
     */
    private NativeAd[] m_nativeAds = new NativeAd[NATIVE_AD_NUM];
    
    /**
     * The listeners of native ad units. 
     */
    private FacebookNativeAdListener[] m_nativeAdListeners = new FacebookNativeAdListener[NATIVE_AD_NUM];
    
    /**
     * Current times of trying to cache native ad unit.
     */
    private int[] m_currentTryCacheTimes = new int[NATIVE_AD_NUM];
    
    /**
     * Custom constructor with two arguments.
     * 
     * @param activity the global activity
     * @param placementIds the global placement ids of facebook native ad
     */
    public ZenAdChannelFacebookNative(Activity activity, String[] placementIds)
    {
        // The caller's array is sorted in place, so slot order, and so the order of ids in
        // combined keys, does not depend on the order given. More than two ids throws
        // ArrayIndexOutOfBoundsException. With fewer, the unused slots keep a null state and
        // loadAd() never starts them.
        Arrays.sort(placementIds);
        m_activity = activity;
        for (int i = 0; i < placementIds.length; i++)
        {
            m_cacheStates[i] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
            m_startCacheTimestamps[i] = 0;
            m_placementIds[i] = placementIds[i];
            m_nativeAdListeners[i] = new FacebookNativeAdListener(i);
            m_currentTryCacheTimes[i] = 0;
        }
    }

    /* (non-Javadoc)
     * @see com.zegame.ad.ZenShowAdProtocal#doShowAd(int)
     */
    @Override
    public void doShowAd(int flag)
    {
        showAd(flag);
    }

    public void unsetFlag()
    {
        // After this, destroy() reports no show result.
        m_flag = ZenConstants.getInvalidAdFlag();
    }
    
    public ArrayList<FbNativeAdData> getNativeAdData()
    {
        ArrayList<FbNativeAdData> ret = new ArrayList<FbNativeAdData>();
        for (int i = 0; i < NATIVE_AD_NUM; i++)
        {
            if (m_cacheStates[i] == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED)
            {
                // Each ad is paired with its slot's listener so the display side can report back
                // to the right slot. The list is empty when no slot has loaded.
                FbNativeAdData item = new FbNativeAdData(m_nativeAdListeners[i], m_nativeAds[i]);
                ret.add(item);
            }
        }
        return ret;
    }
    
    /* (non-Javadoc)
     * @see com.brilano.ad.ZenSDKAdChannel#getInvalidAdUnitId()
     */
    @Override
    public String getInvalidAdUnitId()
    {
        return "";
    }

    /* (non-Javadoc)
     * @see com.brilano.ad.ZenSDKAdChannel#getChannelName()
     */
    @Override
    public String getChannelName()
    {
        return ZenConstants.getAdChannelNameFacebookNativeAd();
    }
    
    /* (non-Javadoc)
     * @see com.brilano.ad.ZenSDKAdChannel#isAdReady()
     */
    @Override
    public boolean isAdReady()
    {
        boolean ret = false;
        // The channel is ready when at least one slot has loaded.
        for(AD_CACHE_STATE state : m_cacheStates)
        {
            if (state == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED)
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see com.brilano.ad.ZenSDKAdChannel#isCrossPromoteSupported()
     */
    @Override
    public boolean isCrossPromoteSupported()
    {
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.brilano.ad.ZenSDKAdChannel#showAd(int)
     */
    @Override
    public void showAd(int iFlag)
    {
        if (isAdReady())
        {
            showAdImpl();
            // The flag is stored only when a show was started. If no slot is ready, this call does
            // nothing and sends no notification.
            m_flag = iFlag;
        }
    }

    /* (non-Javadoc)
     * @see com.brilano.ad.ZenSDKAdChannel#showAdWhenReady(int)
     */
    @Override
    public void showAdWhenReady(int iFlag)
    {
        m_flag = iFlag;
        if (!isAdReady())
        {
            // The not-ready result is reported at once. The actual show happens later in
            // onAdLoaded() if a slot finishes loading.
            ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameFacebookNativeAd(), iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
            m_isShowWhenReady = true;
            // Only slots in the INITIAL state with no ad are started. A slot still caching is left
            // running.
            loadAd();
        }
        else
        {
            m_isShowWhenReady = false;
            showAdImpl();
        }
    }

    /* (non-Javadoc)
     * @see com.brilano.ad.ZenSDKAdChannel#showCrossPromoteAd(int)
     */
    @Override
    public void showCrossPromoteAd(int iFlag)
    {
        // Cross promotion is not supported, so it always reports failure.
        ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameFacebookNativeAd(), iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameFacebookNativeAd(), iFlag);
    }
    
    /* (non-Javadoc)
     * @see com.brilano.ad.ZenSDKAdChannel#loadAd()
     */
    @Override
    public void loadAd()
    {
        for (int i = 0; i < NATIVE_AD_NUM; i++)
        {
            if ((m_cacheStates[i] == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL)
                && (m_nativeAds[i] == null))
            {
                m_currentTryCacheTimes[i] = 0;
                loadOneAd(i);
            }
        }
    }

    private void loadOneAd(int index)
    {
        ZenLog.print(getChannelName(), "[" + m_placementIds[index] + "] the ad will be loaded at once.");
        // The CACHING state is set before the request so that loadAd() does not start a second
        // request for the same slot.
        m_cacheStates[index] = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
        m_startCacheTimestamps[index] = System.currentTimeMillis();
        m_nativeAds[index] = new NativeAd(m_activity, m_placementIds[index]);
        m_nativeAds[index].setAdListener(m_nativeAdListeners[index]);
        m_nativeAds[index].loadAd(NativeAd.MediaCacheFlag.ALL);
        ZenInterstitialAdListener.onTryLoadAd(ZenConstants.getAdChannelNameFacebookNativeAd(), m_placementIds[index]);
        m_currentTryCacheTimes[index]++;
    }
    
    /* (non-Javadoc)
     * @see com.brilano.ad.ZenSDKAdChannel#showBannerAd(boolean, boolean)
     */
    @Override
    public void showBannerAd(boolean landscapeBannerAdSupported,
        boolean portraitBannerAdSupported)
    {
    }
    
    /* (non-Javadoc)
     * @see com.brilano.ad.ZenSDKAdChannel#hideBannerAd()
     */
    @Override
    public void hideBannerAd()
    {
    }
    
    /* (non-Javadoc)
     * @see com.brilano.ad.ZenSDKAdChannel#queryBannerAdStateByChannel()
     */
    @Override
    public int[] queryBannerAdStateByChannel()
    {
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.brilano.ad.ZenSDKAdChannel#onOrientationChanged()
     */
    @Override
    public void onOrientationChanged()
    {
    }
    
    /* (non-Javadoc)
     * @see com.brilano.ad.ZenSDKAdChannel#onShowAdFailed(int)
     */
    @Override
    public void onShowAdFailed(int iFlag)
    {
        /*
         * Load the ad again, without any delay.
         */
        loadAd();
    }

    /* (non-Javadoc)
     * @see com.brilano.ad.ZenSDKAdChannel#getLoadedAdUnits()
     */
    @Override
    public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits()
    {
        HashMap<String, ZenShowAdProtocal> ret = new HashMap<String, ZenShowAdProtocal>();
        ArrayList<String> keys = getKeysOfLoadedAdUnits();
        for (String key : keys)
        {
            // Every key maps to this same channel object, because one channel serves all slots.
            ret.put(key, this);
        }
        return ret;
    }
    
    /**
     * It returns the placement ids of those loaded ad units.
     * 
     * @return the placement ids of those loaded ad units
     */
    private ArrayList<String> getLoadedPlacementIds()
    {
        ArrayList<String> loadedPlacementIds = new ArrayList<String>();
        for (int i = 0; i < NATIVE_AD_NUM; i++)
        {
            if (m_cacheStates[i] == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED)
            {
                loadedPlacementIds.add(m_placementIds[i]);
            }
        }
        return loadedPlacementIds;
    }

    /**
     * It returns a list of keys for those loaded ad units.
     * 
     * @return a list of keys for those loaded ad units
     */
    private ArrayList<String> getKeysOfLoadedAdUnits()
    {
        ArrayList<String> loadedPlacementIds = getLoadedPlacementIds(); 
        ArrayList<String> ret = new ArrayList<String>();
        for (String placementId : loadedPlacementIds)
        {
            // The copy is needed because ret grows inside the loop, and iterating ret itself while
            // adding would throw ConcurrentModificationException. For loaded ids "a" then "b" the
            // result is "a", "a:b", "b": every non-empty combination, joined with ":" in sorted id
            // order.
            ArrayList<String> copyOfRet = new ArrayList<String>(ret);
            for (String item : copyOfRet)
            {
                item += ":" + placementId;
                ret.add(item);
            }
            ret.add(placementId);
        }
        return ret;
    }
    
    private final void showAdImpl()
    {
        final Intent intent = new Intent(m_activity, FbNativeAdActivity.class);
        m_activity.startActivity(intent);
    }

    /**
     * Each slot has its own listener, bound by its index to the same position in every per-slot
     * array.
     */
    public final class FacebookNativeAdListener implements AdListener, FbNativeAdActivityListener
    {
        private int m_adIndex = 0;
        
        public FacebookNativeAdListener(int adIndex)
        {
            super();
            m_adIndex = adIndex;
        }
        
        @Override
        public void onAdLoaded(Ad ad)
        {
            ZenLog.print(getChannelName(), "[" + m_placementIds[m_adIndex] + "] succeeded in loading native ad");
            m_currentTryCacheTimes[m_adIndex] = 0;
            m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
            long endCacheTimestamp = System.currentTimeMillis();
            // The duration is in milliseconds. The int cast overflows only after about 24.8 days.
            int cacheDuration = (int) (endCacheTimestamp - m_startCacheTimestamps[m_adIndex]);
            m_startCacheTimestamps[m_adIndex] = 0;
            ZenInterstitialAdListener.onLoadAdSucceeded(ZenConstants.getAdChannelNameFacebookNativeAd(), m_placementIds[m_adIndex], cacheDuration);
            if (m_isShowWhenReady)
            {
                // Both slots share this flag. Clearing it before showing means only the first slot
                // to load triggers the show.
                m_isShowWhenReady = false;
                if (ZenAdManager.CanShowAdImmediately())
                {
                    ZenLog.print(getChannelName(), "[" + m_placementIds[m_adIndex] + "] Ad is shown when it's ready.");
                    showAdImpl();
                }
                else
                {
                    ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameFacebookNativeAd(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
                    ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameFacebookNativeAd(), m_flag);
                    // The flag is cleared so destroy() cannot later report this failed show as a
                    // success.
                    m_flag = ZenConstants.getInvalidAdFlag();
                }
            }
        }
        
        @Override
        public void onError(Ad ad, AdError adError)
        {
            m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
            ZenLog.print(getChannelName(), "[" + m_placementIds[m_adIndex] + "] failed to load native ad (error:[" + adError.getErrorMessage() + "])");
            ZenInterstitialAdListener.onLoadAdFailed(ZenConstants.getAdChannelNameFacebookNativeAd(), m_placementIds[m_adIndex], adError.getErrorMessage());
            // Clearing the ad together with the INITIAL state lets a later loadAd() start this
            // slot again.
            m_nativeAds[m_adIndex] = null;
            ZenLog.print(getChannelName(), "[" + m_placementIds[m_adIndex] + "] the maximum times of trying to cache ad is " + m_tryCacheTimes + ", and the current times of trying to cache ad is " + m_currentTryCacheTimes[m_adIndex] + ".");
            // loadOneAd() has already counted this attempt, so with a limit of 1 the count is 1
            // here and no delayed retry is scheduled. A limit of N allows N-1 retries, each
            // m_delayToNextCache seconds after the failure.
            if (m_currentTryCacheTimes[m_adIndex] < m_tryCacheTimes)
            {
                ZenLog.print(getChannelName(), "the ad unit [" + m_placementIds[m_adIndex] + "] will be cached in " + m_delayToNextCache + " seconds.");
                ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        loadOneAd(m_adIndex);
                    }
                }, m_delayToNextCache * 1000L);
            }
        }
        
        @Override
        public void onAdClicked(Ad ad)
        {
        }

        @Override
        public void destroy()
        {
            m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
            m_nativeAds[m_adIndex] = null;
            // The flag is valid only while a show requested through showAd() or showAdWhenReady()
            // is pending. When it is invalid, only the slot is reset, so a later loadAd() reloads it.
            if (m_flag != ZenConstants.getInvalidAdFlag())
            {
                ZenInterstitialAdListener.onShowAdSucceeded(ZenConstants.getAdChannelNameFacebookNativeAd(), m_flag, m_placementIds[m_adIndex], null);
                ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameFacebookNativeAd(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
                m_currentTryCacheTimes[m_adIndex] = 0;
                // The try count is reset first so the reload starts a fresh retry budget.
                loadOneAd(m_adIndex);
            }
        }

    }
}
