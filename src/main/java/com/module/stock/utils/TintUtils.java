/*
 * Tints menu icons with one color by wrapping each icon so that DrawableCompat can apply the tint
 * on every API level.
 */
package com.module.stock.utils;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

public class TintUtils {
    public static void tintMenuIcons(Menu menu, @ColorInt int color) {
        // Only top-level items are visited; icons inside submenus are not tinted.
        for(int i=0; i<menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            tintMenuItemIcon(color, item);
        }
    }

    public static void tintMenuItemIcon(@ColorInt int color, MenuItem item) {
        Drawable drawable = item.getIcon();
        // Items with no icon are skipped. mutate() gives the drawable its own state, detached from
        // other drawables loaded from the same resource.
        if(drawable != null) {
            Drawable wrapped = DrawableCompat.wrap(drawable);
            drawable.mutate();
            DrawableCompat.setTint(wrapped, color);
            item.setIcon(wrapped);
        }
    }
}
