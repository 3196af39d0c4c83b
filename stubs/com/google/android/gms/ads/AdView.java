/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which no reachable registry serves.
 * There is no ad service here: every request ends in onAdFailedToLoad(ERROR_CODE_NO_FILL), posted
 * on the main thread as the SDK would, so the banner never fills.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize m_size;
    private AdListener m_listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {
    }

    public void setAdSize(AdSize size) {
        m_size = size;
    }

    public AdSize getAdSize() {
        return m_size;
    }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    public void loadAd(AdRequest request) {
        noFill(m_listener);
    }

    static void noFill(final AdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        m_listener = null;
    }
}
