package com.calvofen.support.widget.banner;

import android.content.Context;
import android.graphics.Color;

public class UIUtil {

    /**
     * The platform's status bar height, or 0 where it has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, which gives a height of 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The color with its alpha channel taken from alpha, 0 to 1.
     */
    public static int alphaColor(int color, float alpha) {
        // The cast truncates, so an alpha of 0.5 gives 127, not 128.
        return Color.argb((int) (0xFF * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }
}
