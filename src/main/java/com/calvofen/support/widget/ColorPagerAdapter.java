package com.calvofen.support.widget;

import android.support.v4.view.PagerAdapter;

/**
 * Adapter of ColorViewPager.
 */
public abstract class ColorPagerAdapter extends PagerAdapter {
}
