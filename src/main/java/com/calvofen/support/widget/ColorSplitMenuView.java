package com.calvofen.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Bottom bar of the banner screen; the screen's owner fills it with its buttons.
 */
public class ColorSplitMenuView extends LinearLayout {

    /**
     * The only constructor is the inflation one. Added buttons lie side by side.
     */
    public ColorSplitMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
