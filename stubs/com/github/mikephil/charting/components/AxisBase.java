/*
 * Stand-in for MPAndroidChart (version-2 API), which no reachable registry serves: only the
 * members that the app calls.
 */
package com.github.mikephil.charting.components;

public class AxisBase {
    public boolean m_enabled = true;
    public boolean m_draw_grid_lines = true;
    public int m_text_color;

    public void setEnabled(boolean enabled) {
        m_enabled = enabled;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        m_draw_grid_lines = enabled;
    }

    public void setTextColor(int color) {
        m_text_color = color;
    }
}
