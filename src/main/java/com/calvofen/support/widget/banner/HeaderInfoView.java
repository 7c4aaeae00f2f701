/*
 * A vertical header block that inflates a menu container and a page indicator. After the normal
 * linear layout pass, it moves the menu container to the bottom edge and the indicator directly
 * above it, both full width. addCustomHeaderMenuView fills the container and records whether a
 * menu exists, which other code reads through hasHeaderMenuView.
 */
package com.calvofen.support.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import color.support.v7.appcompat.R;

public class HeaderInfoView extends LinearLayout {
    //导航指示条
    private PagePointView mPagePointView = null;
    //轮播图下方顶部菜单
    private ViewGroup mScrollContentHeaderMenuContainer = null;

    private boolean mHasHeaderMenuView = false;
    public HeaderInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.banner_header_info_view, this);
        setOrientation(VERTICAL);
        mScrollContentHeaderMenuContainer = findViewById(R.id.header_view_menu_container);
        mPagePointView = findViewById(R.id.paged_view_indicator);
    }

    public HeaderInfoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public HeaderInfoView(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //菜单容器贴底布局，导航圆点位于菜单容器上方
        mScrollContentHeaderMenuContainer.layout(0, b - t - mScrollContentHeaderMenuContainer.getHeight(), r - l, b - t);
        mPagePointView.layout(0, mScrollContentHeaderMenuContainer.getTop() - mPagePointView.getHeight(), r - l, mScrollContentHeaderMenuContainer.getTop());
    }

    public PagePointView getPagePointerView() {
        return mPagePointView;
    }

    public View getMenuViewContainer(){
        return mScrollContentHeaderMenuContainer;
    }

    public boolean hasHeaderMenuView(){
        return mHasHeaderMenuView;
    }

        public void addCustomHeaderMenuView(View customHeaderMenuView){
            // A null view clears the flag but does not remove views added earlier. Each non-null
            // call adds one more child that fills the container.
            if (null != customHeaderMenuView) {
                mHasHeaderMenuView = true;
                mScrollContentHeaderMenuContainer.addView(customHeaderMenuView, new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            } else {
                mHasHeaderMenuView = false;
            }
        }
}
