/*
 * Vertical scroll content for the banner screen. A vertical LinearLayout holds a fixed-height
 * HeaderInfoView first and the caller's custom content after it, with bottom padding equal to the
 * bottom bar height. On every measure it tells the InnerListInit the list's maximum height and its
 * initially visible height, taken from the measured height and the bar heights. Touches that begin
 * above the header's page dots are copied to the BannerHeaderPager as well as handled here. Until
 * setBannerHeaderPage and setTopAndBottomBarHeight are called, no touches are forwarded and both
 * bar heights count as 0.
 */
package com.calvofen.support.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import color.support.v7.appcompat.R;

/**
 * The banner screen's scroll content: a see-through header over the banner pager, then the custom
 * content, whose inner list fills the height between the top and bottom bars once stuck.
 */
public class ScrollContentView extends StickScrollView {

    /**
     * What the custom content's inner list is told of the heights it may take.
     */
    public interface InnerListInit {
        /**
         * Height available once stuck, that is the view height less both bars.
         */
        void setMaxHeight(int maxHeight);

        /**
         * Visible height below the header at first, and the height allowed once stuck.
         */
        void setInitVsbHeight(int initVsbHeight, int maxVsbHeight);
    }

    //轮播图下方的头部（导航点和菜单），透出其后的轮播图
    HeaderInfoView mHeaderInfoView;
    private LinearLayout mContentLayout;
    /**
     * Set by setCustomScrollContent; getCustomScrollContent returns null until then.
     */
    private View mCustomScrollContent;
    /**
     * While null, onMeasure reports no heights.
     */
    private InnerListInit mInnerListInit;
    /**
     * While null, no touch is forwarded to the banner.
     */
    private BannerHeaderPager mBannerHeaderPager;
    /**
     * Both bar heights stay 0 until setTopAndBottomBarHeight is called.
     */
    private int mTopBarHeight;
    private int mBottomBarHeight;
    //本次手势起于导航点以上的头部，同时交给轮播图
    private boolean mTouchOnBanner;

    public ScrollContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mHeaderInfoView = new HeaderInfoView(context);
        // The header keeps the fixed content_header_container_height, which onMeasure reads back
        // from these layout params.
        mContentLayout.addView(mHeaderInfoView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.content_header_container_height)));
        addView(mContentLayout, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setBannerHeaderPage(BannerHeaderPager bannerHeaderPager) {
        mBannerHeaderPager = bannerHeaderPager;
    }

    /**
     * The bottom bar covers the end of the content, so as much room is left below it.
     */
    public void setTopAndBottomBarHeight(int topBarHeight, int bottomBarHeight) {
        mTopBarHeight = topBarHeight;
        mBottomBarHeight = bottomBarHeight;
        mContentLayout.setPadding(0, 0, 0, bottomBarHeight);
    }

    public void setCustomScrollContent(View customScrollContent, InnerListInit innerListInit) {
        mCustomScrollContent = customScrollContent;
        mInnerListInit = innerListInit;
        // Added after the header, so the custom content sits below it; each call adds one more
        // view.
        mContentLayout.addView(customScrollContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getCustomScrollContent() {
        return mCustomScrollContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mInnerListInit != null) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Example: a measured height of 1000 px with a 100 px top bar and an 80 px bottom bar
            // gives maxHeight 820; with a 300 px header the initial visible height is 1000 - 300 -
            // 80 = 620.
            int maxHeight = height - mTopBarHeight - mBottomBarHeight;
            mInnerListInit.setMaxHeight(maxHeight);
            mInnerListInit.setInitVsbHeight(height - mHeaderInfoView.getLayoutParams().height
                    - mBottomBarHeight, maxHeight);
        }
        // Heights are passed before super.onMeasure, so the list can use them in this same measure
        // pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int[] pointLocation = new int[2];
            int[] location = new int[2];
            mHeaderInfoView.getPagePointerView().getLocationInWindow(pointLocation);
            getLocationInWindow(location);
            // Decided only on ACTION_DOWN and kept for the whole gesture, with the dots' top
            // relative to this view as the threshold; a down 50 px above the dots also goes to the
            // banner.
            mTouchOnBanner = mBannerHeaderPager != null
                    && ev.getY() < pointLocation[1] - location[1];
        }
        if (mTouchOnBanner) {
            // A copy is offset and sent, so the original event reaches super unchanged; the copy
            // is recycled right after.
            MotionEvent bannerEvent = MotionEvent.obtain(ev);
            // When this view and the pager share a parent, the difference of their left and top
            // edges turns this view's coordinates into the pager's.
            bannerEvent.offsetLocation(getLeft() - mBannerHeaderPager.getLeft(),
                    getTop() - mBannerHeaderPager.getTop());
            mBannerHeaderPager.dispatchTouchEvent(bannerEvent);
            bannerEvent.recycle();
        }
        // The event is also handled here in every case, so both views see a gesture that starts on
        // the banner.
        return super.dispatchTouchEvent(ev);
    }
}
