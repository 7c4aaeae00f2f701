/*
 * Reacts to the content view's scroll offset against mLimitScrollY, the header container height
 * minus the top bar height. Once the offset reaches the limit, the content is held there in a
 * stuck state and the inner list takes over; below it the content is unstuck. Each changed offset
 * also moves or resizes the banner pager and updates the top bar's alpha and colors.
 */
package com.calvofen.support.widget.banner;

import android.graphics.Color;

import color.support.v7.appcompat.R;

public class ContentScrollManager implements StickScrollView.OnScrollListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "ContentScrollManager";

    private TopBarLayout mTopBar;
    private BannerHeaderPager mHeaderBackground;
    private ScrollContentView mContentView;
    private int mLimitScrollY;
    /**
     * Starting at Integer.MAX_VALUE makes the first callback always count as a change.
     */
    private int mOldY = Integer.MAX_VALUE;

    public ContentScrollManager(BannerHeaderPager headerBackground,
            ScrollContentView scrollContent, TopBarLayout topBar) {
        mContentView = scrollContent;
        mTopBar = topBar;
        mHeaderBackground = headerBackground;
        // For example, an 800 px header container and a 200 px top bar give a limit of 600.
        mLimitScrollY = headerBackground.getResources().getDimensionPixelSize(R.dimen
                .content_header_container_height) - topBar.getTopBarHeight();

        //设置滑动监听变化回调
        mContentView.setOnScrollListener(this);
    }

    @Override
    public void onScrollChanged(StickScrollView scrollView, int scrollY, int oldY) {
        /**
         * scrollY需要大于等于limitScroll，才判断为stick状态
         */
        if (scrollY >= mLimitScrollY) {
            // A fling is passed to the current list only on the step that crosses the limit, such
            // as oldY 550 to scrollY 650 with a limit of 600.
            if (oldY < mLimitScrollY) {
                //由非Stick状态到stick的临界状态投递fling事件给当前列表
                mContentView.flingUpCurrentChild();
            }
            if (!mContentView.isStick()) {
                mContentView.setStick(true);

            }
            // Any overshoot is pulled back to exactly the limit, so 650 becomes 600 and the
            // content never stays past it.
            if (scrollY > mLimitScrollY) {
                //保存滚动限制状态，不能超出一个临界高度
                scrollView.scrollTo(0, mLimitScrollY);
            }
        } else {
            mContentView.setStick(false);
        }

        //滚动位置未变化时不重复处理
        if (scrollY != mOldY) {
            mOldY = scrollY;
            // The banner is positioned against the first view below it: the menu container when
            // there is one, otherwise the custom scroll content.
            if (mContentView.mHeaderInfoView.hasHeaderMenuView()) {
                mHeaderBackground.scrollBannerPager(scrollY, oldY,
                        mContentView.mHeaderInfoView.getMenuViewContainer());
            } else {
                mHeaderBackground.scrollBannerPager(scrollY, oldY,
                        mContentView.getCustomScrollContent());
            }
            //刷新顶栏内容显示：字体颜色 alpha等
            refreshTopBarDisplayForDefault(scrollY);
        }
    }

    /**
     * 默认流程（stick前后topbar分别显示白色，黑色字体）
     */
    private void refreshTopBarDisplayForDefault(int scrollY) {
        if (scrollY >= mLimitScrollY) {
            mTopBar.setStateActionBarAlpha(1.0f);
            mTopBar.invokeChangeToBlackCallback();
        } else {
            mTopBar.invokeChangeToWhiteCallback();
            //向上滚动，渐渐透出
            if (scrollY >= 0) {
                // Alpha grows linearly up to the limit, so an offset of 300 out of 600 gives 0.5.
                mTopBar.setStateActionBarAlpha((float) scrollY / (float) mLimitScrollY);
            }

            // At 0 the bar's background and title are made transparent after alpha drops to 0.
            // Negative offsets get the same transparency but leave alpha as it was.
            if (scrollY <= 0) {
                mTopBar.setBackgroundColor(Color.TRANSPARENT);
                mTopBar.setTitleTextColor(Color.TRANSPARENT);
            }
        }
    }


    public void refreshTopBarOnResume() {
        //计算回到resume的滚动状态，展示相关显示状态
        refreshTopBarDisplayForDefault(mContentView.getScrollY());
    }

    public boolean isContentOnStickState() {
        return mContentView.getScrollY() >= mLimitScrollY;
    }
}
