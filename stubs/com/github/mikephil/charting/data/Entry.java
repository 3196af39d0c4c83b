/*
 * Stand-in for MPAndroidChart (version-2 API), which no reachable registry serves: only the
 * members that the app calls. A value at an x index.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float m_val;
    private final int m_x_index;

    public Entry(float val, int xIndex) {
        m_val = val;
        m_x_index = xIndex;
    }

    public float getVal() {
        return m_val;
    }

    public int getXIndex() {
        return m_x_index;
    }
}
