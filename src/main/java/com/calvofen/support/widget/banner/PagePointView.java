/*
 * Draws the banner's page dots as a centred row of small oval views that is rebuilt from scratch
 * on each updateIndicators call.
 */
package com.calvofen.support.widget.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Page dots of the banner: one dot a page, the current one selected and opaque.
 */
public class PagePointView extends LinearLayout {
    private static final int POINT_COLOR_SELECTED = 0xFFFFFFFF;
    private static final int POINT_COLOR_NORMAL = 0x66FFFFFF;

    public PagePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Removes all dots and adds count new ones, so repeated calls never stack; a position outside
     * 0 to count - 1 leaves every dot unselected and dimmed.
     */
    public void updateIndicators(int count, int position) {
        removeAllViews();
        // Dots are 6 dp square with half that as margin on each side; at density 2 a dot is 12 px
        // and takes 24 px of the row.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            GradientDrawable point = new GradientDrawable();
            point.setShape(GradientDrawable.OVAL);
            point.setColor(i == position ? POINT_COLOR_SELECTED : POINT_COLOR_NORMAL);
            View pointView = new View(getContext());
            pointView.setBackground(point);
            // The selected flag marks the current dot for code that reads view state, alongside
            // its colour.
            pointView.setSelected(i == position);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(pointView, params);
        }
    }
}
