package com.startapp.sdk.adsbase.visibility;

import android.graphics.Rect;
import android.view.View;

/**
 * Tells whether a view is shown with at least a given percent of its area on screen.
 */
public final class ViewVisibility {

    private ViewVisibility() {
    }

    public static boolean isVisible(View view, int percent) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        // Compares visible area times 100 with total area times percent, in long and without
        // division. For example, a 100x100 view with 50x100 on screen passes for a percent of 50.
        return area > 0 && (long) visible.width() * visible.height() * 100 >= area * percent;
    }
}
