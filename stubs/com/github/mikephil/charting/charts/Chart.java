/*
 * Stand-in for MPAndroidChart (version-2 API), which no reachable registry serves: only the
 * members that the app calls. A View that keeps the data it is given and draws it
 * plainly: each line series as a polyline, each bar series as bars from the bottom, scaled to the
 * values' range over the x labels.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class Chart<T extends ChartData<?>> extends View {
    public T m_data;
    public String m_description = "";
    public final XAxis m_x_axis = new XAxis();
    public final YAxis m_axis_left = new YAxis();
    public final YAxis m_axis_right = new YAxis();
    public final Legend m_legend = new Legend();
    public boolean m_auto_scale_min_max = false;
    public final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        m_data = data;
    }

    public T getData() {
        return m_data;
    }

    public XAxis getXAxis() {
        return m_x_axis;
    }

    public YAxis getAxisLeft() {
        return m_axis_left;
    }

    public YAxis getAxisRight() {
        return m_axis_right;
    }

    public Legend getLegend() {
        return m_legend;
    }

    public void setDescription(String description) {
        m_description = description;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        m_auto_scale_min_max = enabled;
    }

    public boolean isAutoScaleMinMaxEnabled() {
        return m_auto_scale_min_max;
    }

    public void animateX(int durationMillis) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (m_data == null) {
            return;
        }
        int count = Math.max(m_data.getXVals().size(), 1);
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : m_data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, set instanceof BarDataSet ? 0 : e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        float range = max > min ? max - min : 1;
        float step = (float) getWidth() / count;
        for (DataSet<? extends Entry> set : m_data.getDataSets()) {
            m_paint.setColor(set.getColor());
            float px = -1, py = -1;
            for (Entry e : set.getEntries()) {
                float x = step * (e.getXIndex() + 0.5f);
                float y = getHeight() - (e.getVal() - min) / range * getHeight();
                if (set instanceof BarDataSet) {
                    canvas.drawRect(x - step * 0.4f, y, x + step * 0.4f, getHeight(), m_paint);
                } else if (px >= 0) {
                    canvas.drawLine(px, py, x, y, m_paint);
                }
                px = x;
                py = y;
            }
        }
    }
}
