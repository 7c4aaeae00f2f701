/*
 * Builds a banner screen inside an activity. It installs a fixed layout and finds the top bar,
 * bottom menu, scrolling content and banner pager in it. It then fills them with views and
 * callbacks from a ColorBannerSupport implementation, ending with a ContentScrollManager that ties
 * the pager and top bar to the content's scrolling. The host then forwards onResume and reports
 * each inner list through updateCurrentChildScrollView.
 */
package com.calvofen.support.widget.banner;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import color.support.v7.appcompat.R;

import com.calvofen.support.widget.ColorPagerAdapter;
import com.calvofen.support.widget.ColorSplitMenuView;
import com.calvofen.support.widget.ColorViewPager;

public class ColorBannerSupportManager {

    private Activity mActivity = null;
    private ColorBannerSupport mColorBannerSupport = null;

    private TopBarLayout mTopBar;
    private ColorSplitMenuView mBottomBar;
    private ScrollContentView mScrollContent;
    private BannerHeaderPager mBannerHeaderPager;

    private ContentScrollManager mContentScrollManager;
    /**
     * The host implements this to supply the banner adapter, header menu, scroll content with its
     * list initializer, top bar content and click callback, and to set up the bottom menu.
     * initViewContent uses each of them once.
     */
    public interface ColorBannerSupport {
        ColorPagerAdapter getBannerViewAdapter();

        View createHeaderMenuView();

        View createSubScrollContentView();

        ScrollContentView.InnerListInit getInnerListInit();

        void setupBottomMenuView(ColorSplitMenuView bottomMenuView);

        TopBarLayout.OperationCallback getTopbarOperationCallback();

        View createTopBarContentView();
    }

    public ColorBannerSupportManager(Activity activity,
                                              ColorBannerSupport colorBannerSupport) {

        mActivity = activity;
        mColorBannerSupport = colorBannerSupport;

        //沉浸式
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The layout must be installed before the lookups below, which all read views from it.
        mActivity.setContentView(R.layout.banner_content_base);

        //顶栏
        mTopBar =
                mActivity.findViewById(R.id.color_banner_view_topbar);
        //底部操作bar
        mBottomBar =
                mActivity.findViewById(R.id.color_bottom_menu_view_id);

        //自定义滑动控件（标注stick状态）
        mScrollContent =
                mActivity.findViewById(R.id.scroll_content);
        //顶部轮播页控件
        mBannerHeaderPager =
                mActivity.findViewById(R.id.banner_header_view_pager);

        initViewContent();
    }

    /**
     * Order matters here. The adapter must be set before the indicator reads its page count. The
     * header menu is added here so that later updateCurrentChildScrollView calls can check for it.
     * The ContentScrollManager is built last, after the bars and content are configured, because
     * its constructor reads the top bar height and registers itself as the content's scroll
     * listener.
     */
    void initViewContent() {
        //轮播页设置控制和导航指示条
        mBannerHeaderPager.setAdapter(mColorBannerSupport.getBannerViewAdapter());
        // The indicator belongs to the scroll content's header, so the pager and the header share
        // one PagePointView instance.
        mBannerHeaderPager.setPagePointView(mScrollContent.mHeaderInfoView.getPagePointerView());
        mBannerHeaderPager.setOnPageChangeListener(new ColorViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mScrollContent.mHeaderInfoView.getPagePointerView().updateIndicators(
                        mBannerHeaderPager.getAdapter().getCount(), position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Draws the indicator for page 0 right away instead of waiting for a page change, using
        // the count from the adapter set above.
        mScrollContent.mHeaderInfoView.getPagePointerView().updateIndicators(
                mBannerHeaderPager.getAdapter().getCount(), 0);

        //添加轮播控件Pager
        mScrollContent.setBannerHeaderPage(mBannerHeaderPager);

        //设置顶栏和底部操作栏高度
        mScrollContent.setTopAndBottomBarHeight(mTopBar.getTopBarHeight(),
                mBottomBar.getLayoutParams().height);

        //添加轮播页以下header menu
        mScrollContent.mHeaderInfoView.addCustomHeaderMenuView(
                mColorBannerSupport.createHeaderMenuView());

        //自定义列表内容
        mScrollContent.setCustomScrollContent(mColorBannerSupport.createSubScrollContentView(),
                mColorBannerSupport.getInnerListInit()
        );

        //设置底部操作按钮
        mColorBannerSupport.setupBottomMenuView(mBottomBar);
        //设置顶栏内容
        mTopBar.setCustomTopContent(mColorBannerSupport.createTopBarContentView());
        //设置顶栏按钮事件回调
        mTopBar.setClickCallback(mColorBannerSupport.getTopbarOperationCallback());

        //管理滚动相关的控件状态变化
        mContentScrollManager =
                new ContentScrollManager(mBannerHeaderPager, mScrollContent, mTopBar);
    }

    public void onResume() {
        //onResume时刷新topbar显示
        mContentScrollManager.refreshTopBarOnResume();
    }

    /**
     * 外部list调用接口，设置list以内的滚动控制状态
     */
    public void updateCurrentChildScrollView(InnerListView currentChild) {
        //设置list状态的同时，设置list的parent为自定义的ScrollView,控制滚动状态
        mScrollContent.setCurrentChildScrollView(currentChild);
        // The link goes both ways: the content tracks the list as its current child, and the list
        // gets the content as the parent it sends flings and intercept requests to.
        currentChild.setParentScrollView(mScrollContent);
        //无菜单时单独设置内部view的左右边距
        if (!mScrollContent.mHeaderInfoView.hasHeaderMenuView()) {
            // With no header menu, the list gets M3 margins on the left and right and none on the
            // top and bottom. The cast requires the list's layout params to be LinearLayout
            // params.
            LinearLayout.LayoutParams listLayoutParams =
                    (LinearLayout.LayoutParams) currentChild.getLayoutParams();
            listLayoutParams.setMargins(
                    mActivity.getResources().getDimensionPixelSize(R.dimen.M3),
                    0,
                    mActivity.getResources().getDimensionPixelSize(R.dimen.M3),
                    0);
            currentChild.setLayoutParams(listLayoutParams);
        }

    }
}
