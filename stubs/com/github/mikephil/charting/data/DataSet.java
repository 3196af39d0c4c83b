/*
 * Stand-in for MPAndroidChart (version-2 API), which no reachable registry serves: only the
 * members that the app calls. The entries of one series with its label and colour.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    public final List<T> m_entries;
    public final String m_label;
    public int m_color = Color.rgb(140, 234, 255);
    public boolean m_draw_values = true;
    public YAxis.AxisDependency m_axis_dependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> entries, String label) {
        m_entries = entries == null ? new ArrayList<T>() : entries;
        m_label = label;
    }

    public List<T> getEntries() {
        return m_entries;
    }

    public void setColor(int color) {
        m_color = color;
    }

    public int getColor() {
        return m_color;
    }

    public void setDrawValues(boolean enabled) {
        m_draw_values = enabled;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        m_axis_dependency = dependency;
    }
}
