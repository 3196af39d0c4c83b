/*
 * Wraps a single full-screen AdMob interstitial whose listener only passes each lifecycle event to
 * Common.LOGD. Callers build it with a Context, call request() to start loading, and call show()
 * once isLoaded() reports true. onAdClosed only logs and nothing here loads a new ad, so another
 * request() is needed before the next showing.
 */
package com.module.stock.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdInterstitialUtils
{
    /**
     * The field is public and mutable, so each method below checks it for null and does nothing
     * when it is missing.
     */
    public InterstitialAd m_interstitial_ad;

    public static final String ID_ADMOB_INTERSTITIAL = "ca-app-pub-0000000000000000/0000000000";
    public static final String TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";

    public AdInterstitialUtils(Context context)
    {
        // The ad unit ID is set right after construction, before any loadAd call in request() can
        // run.
        m_interstitial_ad = new InterstitialAd(context);
        m_interstitial_ad.setAdUnitId(ID_ADMOB_INTERSTITIAL);

        m_interstitial_ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {
                Common.LOGD("[ADMOB][INTERSTITIAL][onAdLoaded]");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                Common.LOGD("[ADMOB][INTERSTITIAL][onAdFailedToLoad] " + errorCode);
            }

            @Override
            public void onAdOpened() {
                Common.LOGD("[ADMOB][INTERSTITIAL][onAdOpened]");
            }

            @Override
            public void onAdLeftApplication()
            {
                Common.LOGD("[ADMOB][INTERSTITIAL][onAdLeftApplication]");
            }

            @Override
            public void onAdClosed()
            {
                Common.LOGD("[ADMOB][INTERSTITIAL][onAdClosed]");
            }
        });
    }

    /**
     * Each call builds a new request with no targeting options and starts a load on the same ad
     * object.
     */
    public void request()
    {
        if(m_interstitial_ad != null)
        {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            m_interstitial_ad.loadAd(adRequest);
        }
    }

    /**
     * Returns false when the ad object is null; otherwise it returns what the SDK reports.
     */
    public boolean isLoaded()
    {
        if(m_interstitial_ad != null) {
            return m_interstitial_ad.isLoaded();
        }

        return false;
    }

    public void show()
    {
        if(m_interstitial_ad != null) {
            m_interstitial_ad.show();
        }
    }
}
