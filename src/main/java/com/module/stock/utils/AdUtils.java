/*
 * Loads an AdMob banner into a caller-supplied RelativeLayout and resizes that container to fit.
 * The constructor creates the AdView, attaches a listener and starts the first load. On success
 * the listener sets the container height to the banner's pixel height and places the banner in it;
 * on failure it resets the height to wrap_content. resume(), pause() and destroy() are meant to be
 * forwarded from the host's lifecycle. After destroy() both views are null, so request(), resume()
 * and pause() do nothing.
 */
package com.module.stock.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdUtils
{
    /**
     * The banner view; it is added to m_adview only after a load succeeds.
     */
    public AdView m_admob;
    /**
     * Wrap-content params, centered horizontally, used when the banner is added to the container.
     */
    public RelativeLayout.LayoutParams m_admob_params;
    public RelativeLayout m_adview;
    public RelativeLayout.LayoutParams m_inmob_params;

    public static final String ID_ADMOB_BANNER = "ca-app-pub-0000000000000000/0000000000";
    public static final String TEST_REWARDED_VIDEO = "ca-app-pub-3940256099942544/5224354917";
    public static final String TEST_INTERSTITIAL_VIDEO = "ca-app-pub-3940256099942544/8691691433";
    public static final String TEST_BANNER = "ca-app-pub-3940256099942544/6300978111";
    public static final String TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";

    public AdUtils(Context context, RelativeLayout adview, AdSize size)
    {
        m_adview = adview;

        if(m_admob == null)
        {
            m_admob = new AdView(context);
            m_admob.setAdUnitId(ID_ADMOB_BANNER);
            m_admob.setAdSize(size);

            m_admob_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            m_admob_params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // The listener reads m_adview and m_admob when the callback fires. Once destroy() has
            // set m_adview to null, the container work is skipped.
            m_admob.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    if(m_adview != null)
                    {
                        // Any exception is swallowed, for example when the container has no layout
                        // params yet.
                        try {
                            // Example: a 50dp banner on a 3.0-density screen gives a 150 px
                            // container height. The container is cleared first so that a later
                            // successful reload can re-add the same AdView, which no longer has a
                            // parent.
                            m_adview.getLayoutParams().height = m_admob.getAdSize().getHeightInPixels(context);
                            m_adview.removeAllViews();
                            m_adview.addView(m_admob, m_admob_params);
                        }catch (Exception e){}
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if(m_adview != null)
                    {
                        try {
                            m_adview.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        }catch (Exception e){}
                    }
                }
            });
        }

        // The first load starts in the constructor; request() repeats it later.
        m_admob.loadAd(new AdRequest.Builder()
                .build());
    }

    public void resume()
    {
        if(m_admob != null)
        {
            m_admob.resume();
        }
    }

    public void pause()
    {
        if(m_admob != null)
        {
            m_admob.pause();
        }
    }

    /**
     * The container is cleared before the AdView is destroyed, so the banner is detached from the
     * layout first.
     */
    public void destroy()
    {
        if(m_adview != null) {
            m_adview.removeAllViews();
            m_adview = null;
        }

        if(m_admob != null)
        {
            m_admob.destroy();
            m_admob = null;
        }
    }

    public void request()
    {
        if(m_admob != null)
        {
            m_admob.loadAd(new AdRequest.Builder()
                    .build());
        }
    }
}
