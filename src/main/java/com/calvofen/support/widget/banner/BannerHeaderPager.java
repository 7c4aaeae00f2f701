/*
 * A banner ViewPager that moves vertically with the content scrolled beneath it and keeps the page
 * indicator row in view. The content's scroll handling passes each offset to scrollBannerPager.
 * That method either scrolls the pager's pixels up or, at rest, resizes the pager so it reaches a
 * reference view below it. The scrollTo override can then replace the requested y so the
 * indicator's bottom does not sit below the default banner height. Touch interception leaves out
 * everything from the indicator's top down, and setPagePointView supplies the indicator that both
 * paths read.
 */
package com.calvofen.support.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import color.support.v7.appcompat.R;

import com.calvofen.support.widget.ColorPagerAdapter;
import com.calvofen.support.widget.ColorViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannerHeaderPager extends ColorViewPager {
    private static final String TAG = "ColorViewPagerBanner";

    //顶部菜单容器高度
    int mHeaderMenuViewHeight = -1;
    //广告页初始高度
    int mBannerHeightDefault = -1;
    //导航点指示条View
    PagePointView mPagePointView = null;

    public BannerHeaderPager(Context context, AttributeSet attr) {
        super(context, attr);
        //初始化变量
        mHeaderMenuViewHeight =
                getResources()
                        .getDimensionPixelSize(R.dimen.content_header_menu_container_height);
        mBannerHeightDefault =
                getResources().getDimensionPixelSize(R.dimen.banner_height_default);
    }

    public BannerHeaderPager(Context context) {
        this(context, null);
    }

    //设置PagePointView，用做轮播图切换时，刷新导航点使用
    public void setPagePointView(PagePointView pagePointView) {
        mPagePointView = pagePointView;
    }

    /**
     * PagePointView会和轮播页叠加，位于其下方的触摸事件不拦截。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The indicator's window position becomes a pager coordinate by subtracting the pager's
        // own window top. For example, pager top 100 and indicator top 400 give 300, so a touch at
        // y 320 is left to the views overlapping the pager instead of starting a page swipe.
        if (null != mPagePointView) {
            //获取导航点指示条顶部在窗口的坐标
            int[] location = new int[2];
            mPagePointView.getLocationInWindow(location);
            if (ev.getY() > location[1] - getTopInWindow()) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * newY is the content scroll offset and v is the reference view whose top, measured from the
     * pager's top, drives the banner; oldY only tells whether we are coming back to zero.
     */
    public void scrollBannerPager(int newY, int oldY, View v) {

        int[] location = new int[2];
        v.getLocationInWindow(location);
        // Despite its name, this is the top of the reference view measured from the pager's top,
        // because getLocationInWindow reports a view's top-left corner.
        int locationBottom = location[1] - getTopInWindow();

        //内容向上滚动时，轮播图跟随滚动，最小值需要保持
        if (newY > 0) {
            // While the content is scrolled, the pager's pixels move up by however far the
            // reference view has climbed above the default banner height. A default of 600 and a
            // reference top of 450 give a scroll of 150, and a reference top below 600 clamps to
            // 0.
            scrollTo(getScrollX(),
                    //按照参照View的位置计算滚动偏移
                    Math.max(mBannerHeightDefault - locationBottom, 0));
        } else {
            if (oldY > 0) {
                //滚动到0位置，展示原始轮播图
                scrollTo(getScrollX(), 0);
            }
            //初始状态需要按参照View的位置调整轮播图高度
            ViewGroup.LayoutParams headerLayoutParams =
                    getLayoutParams();
            // At rest the pager's height is the reference view's top plus the header menu height,
            // e.g. 560 + 120 = 680. The page views use that extra strip to draw their faded
            // reflection.
            headerLayoutParams.height =
                    locationBottom + mHeaderMenuViewHeight;
            setLayoutParams(headerLayoutParams);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int[] location = new int[2];
        mPagePointView.getLocationInWindow(location);

        if (location[1] != 0 && mPagePointView.getHeight() != 0) {
            //获取导航点指示条底部相对轮播图顶部的坐标
            int locationBottom = location[1] - getTopInWindow() + mPagePointView.getHeight();
            // This is the gap between the default banner height and the indicator's bottom in
            // pager coordinates. When it is positive it replaces the requested y, so a default of
            // 600 and an indicator bottom of 520 force a scroll of 80.
            int scrollOffset = (mBannerHeightDefault - locationBottom);
            if (scrollOffset > 0) {
                y = scrollOffset;
            }
        }
        super.scrollTo(x, y);
    }

    /**
     * The pager's own top in the window, which the window positions of other views are measured
     * from.
     */
    private int getTopInWindow() {
        int[] pagerLocation = new int[2];
        getLocationInWindow(pagerLocation);
        return pagerLocation[1];
    }

    /**
     * BannerPager的数据源，绑定需要展示的图片集合
     */
    public static class BannerPagerAdapter extends ColorPagerAdapter {

        //轮播图片数据集
        private List<Bitmap> mBannerImages = null;
        //BannerPager页面item集合
        private List<BannerMirroGradientView> mBannerItemViews;
        private Context mContext = null;

        /**
         * One page view is built per bitmap up front and kept in position order. Pages are never
         * recreated, so instantiateItem and destroyItem only attach and detach these same
         * instances.
         */
        public BannerPagerAdapter(List<Bitmap> images, Context context) {
            mContext = context;
            mBannerImages = images;
            mBannerItemViews = new ArrayList<BannerMirroGradientView>(mBannerImages.size());
            for (int i = 0; i < mBannerImages.size(); i++) {
                BannerMirroGradientView itemView = new BannerMirroGradientView(mContext);
                itemView.setimage(mBannerImages.get(i));
                mBannerItemViews.add(i, itemView);
            }
        }

        @Override
        public int getCount() {
            return mBannerImages.size();
        }

        @Override
        public boolean isViewFromObject(View parent, Object child) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return parent == child;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mBannerItemViews.get(position));
            return mBannerItemViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // The view stays in mBannerItemViews, so the same instance is added back when this
            // position is instantiated again.
            container.removeView(mBannerItemViews.get(position));
        }
    }
}
