/*
 * A lazily created, process-wide holder for one Context, built with double-checked locking.
 */
package com.module.stock.utils;

import android.content.Context;

public class GlobalAppContext
{
    public Context m_context;
    public static volatile GlobalAppContext s_global_app_context;

    public GlobalAppContext(Context context)
    {
        m_context = context;
    }

    /**
     * The first caller's context is kept and later arguments are ignored. The volatile field makes
     * the published instance visible to other threads.
     */
    public static GlobalAppContext getInstance(Context context)
    {
        if(s_global_app_context == null)
        {
            synchronized (GlobalAppContext.class)
            {
                if(s_global_app_context == null) {
                    s_global_app_context = new GlobalAppContext(context);
                }
            }
        }

        return s_global_app_context;
    }

    public static Context getApplicationContext()
    {
        // getInstance must have run first; otherwise s_global_app_context is null and this throws
        // NullPointerException.
        return s_global_app_context.m_context;
    }
}
