package com.module.stock.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.module.stock.listener.ISizeChangeListener;

import kr.co.erin.stock_us.R;

/**
 * The floating quote layout, placed over other apps as an overlay window. Its height follows its
 * width through the ratio set with setRatio.
 */
public class FloatingView extends FrameLayout {

    public WindowManager m_window_manager;
    public WindowManager.LayoutParams m_params;
    public ISizeChangeListener m_size_listener;
    public float m_ratio = 1.0f;
    public boolean m_b_shown = false;

    public FloatingView(Context context, ISizeChangeListener listener) {
        super(context);
        m_size_listener = listener;
        m_window_manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater.from(context).inflate(R.layout.view_floating, this, true);

        // Below O the overlay type is TYPE_PHONE; from O on only TYPE_APPLICATION_OVERLAY is allowed.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        m_params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        m_params.gravity = Gravity.TOP | Gravity.START;
    }

    /**
     * Height over width.
     */
    public void setRatio(float ratio) {
        m_ratio = ratio;
    }

    public void adjustSize(int width) {
        m_params.width = width;
        m_params.height = (int) (width * m_ratio);
        if (m_size_listener != null) {
            m_size_listener.onSizeChanged();
        }
    }

    public void toCenter() {
        int screen_width = getResources().getDisplayMetrics().widthPixels;
        int screen_height = getResources().getDisplayMetrics().heightPixels;
        m_params.x = (screen_width - m_params.width) / 2;
        m_params.y = (screen_height - m_params.height) / 2;
    }

    /**
     * Applies the size and place to the window once it is shown.
     */
    public void update() {
        if (m_b_shown) {
            m_window_manager.updateViewLayout(this, m_params);
        }
    }

    public void show() {
        if (!m_b_shown) {
            m_window_manager.addView(this, m_params);
            m_b_shown = true;
        }
    }

    public void hide() {
        if (m_b_shown) {
            m_window_manager.removeView(this);
            m_b_shown = false;
        }
    }
}
