/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads): an interstitial that never loads,
 * so isLoaded() stays false and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener m_listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdView.noFill(m_listener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
