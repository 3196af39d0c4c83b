/*
 * Stand-in for MPAndroidChart (version-2 API), which no reachable registry serves: only the
 * members that the app calls.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public boolean m_draw_circles = true;
    public boolean m_draw_filled = false;
    public float m_cubic_intensity = 0.2f;
    public float m_line_width = 1f;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setDrawCircles(boolean enabled) {
        m_draw_circles = enabled;
    }

    public void setDrawFilled(boolean enabled) {
        m_draw_filled = enabled;
    }

    public void setCubicIntensity(float intensity) {
        m_cubic_intensity = intensity;
    }

    public void setLineWidth(float width) {
        m_line_width = width;
    }
}
