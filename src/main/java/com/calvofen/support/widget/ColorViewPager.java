package com.calvofen.support.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The banner's pager; the support library's ViewPager does the work.
 */
public class ColorViewPager extends ViewPager {

    /**
     * The only constructor is the one layout inflation calls.
     */
    public ColorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
