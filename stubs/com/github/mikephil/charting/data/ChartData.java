/*
 * Stand-in for MPAndroidChart (version-2 API), which no reachable registry serves: only the
 * members that the app calls. The x labels and the series of a chart.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends DataSet<? extends Entry>> {
    public final List<String> m_x_vals;
    public final List<T> m_data_sets = new ArrayList<>();

    public ChartData(List<String> xVals) {
        m_x_vals = xVals == null ? new ArrayList<String>() : xVals;
    }

    public void addDataSet(T set) {
        m_data_sets.add(set);
    }

    public List<String> getXVals() {
        return m_x_vals;
    }

    public List<? extends DataSet<? extends Entry>> getDataSets() {
        return m_data_sets;
    }
}
