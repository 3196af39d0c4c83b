/*
 * Stand-in for MPAndroidChart (version-2 API), which no reachable registry serves: only the
 * members that the app calls.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    public enum AxisDependency { LEFT, RIGHT }

    public YAxisLabelPosition m_position = YAxisLabelPosition.OUTSIDE_CHART;
    public Float m_max;
    public Float m_min;

    public void setPosition(YAxisLabelPosition position) {
        m_position = position;
    }

    public void removeAllLimitLines() {
    }

    public void setAxisMaxValue(float max) {
        m_max = max;
    }

    public void setAxisMinValue(float min) {
        m_min = min;
    }
}
