/*
 * Stand-in for MPAndroidChart (version-2 API), which no reachable registry serves: only the
 * members that the app calls.
 */
package com.github.mikephil.charting.components;

public class Legend {
    public boolean m_enabled = true;

    public void setEnabled(boolean enabled) {
        m_enabled = enabled;
    }
}
