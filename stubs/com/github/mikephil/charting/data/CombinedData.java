/*
 * Stand-in for MPAndroidChart (version-2 API), which no reachable registry serves: only the
 * members that the app calls. The x labels with the line series drawn over them.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData extends ChartData<LineDataSet> {
    public LineData m_line_data;

    public CombinedData(List<String> xVals) {
        super(xVals);
    }

    public void setData(LineData data) {
        m_line_data = data;
    }

    public LineData getLineData() {
        return m_line_data;
    }

    @Override
    public List<LineDataSet> getDataSets() {
        return m_line_data == null ? m_data_sets : m_line_data.m_data_sets;
    }
}
