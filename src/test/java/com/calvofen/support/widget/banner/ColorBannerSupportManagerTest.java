/*
 * Robolectric tests that build a BannerActivity and check how its banner pager, page points,
 * header menu, top bar and scroll container with an inner list work together. Every test first
 * calls start, which sets the activity's static menu flag, builds the activity and looks up the
 * shared views; tearDown puts that flag back to true. Touch helpers send synthetic MotionEvents
 * through the decor view, so the real dispatch path handles them. Assertions compare window
 * positions, scroll offsets, top bar drawable alpha and the activity's recorded call list against
 * mLimit, the scroll offset at which the container sticks.
 */
package com.calvofen.support.widget.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import color.support.v7.appcompat.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ColorBannerSupportManagerTest {
    private ActivityController<BannerActivity> mController;
    private BannerActivity mActivity;
    private ScrollContentView mScroll;
    private BannerHeaderPager mPager;
    private TopBarLayout mTopBar;
    private PagePointView mPoints;
    /**
     * Header container height minus top bar height. It is the largest offset the scroll container
     * takes before it sticks.
     */
    private int mLimit;
    /**
     * Kept between touch calls so that the MOVE and UP events of a gesture carry the same down
     * time as their DOWN.
     */
    private long mDownTime;

    private void start(boolean withMenu) {
        // Set before the activity is built so that the flag is in place when the activity is
        // created.
        BannerActivity.sWithMenu = withMenu;
        mController = Robolectric.buildActivity(BannerActivity.class).setup();
        mActivity = mController.get();
        mScroll = mActivity.findViewById(R.id.scroll_content);
        mPager = mActivity.findViewById(R.id.banner_header_view_pager);
        mTopBar = mActivity.findViewById(R.id.color_banner_view_topbar);
        mPoints = mActivity.findViewById(R.id.paged_view_indicator);
        mLimit = mActivity.getResources().getDimensionPixelSize(
                R.dimen.content_header_container_height) - mTopBar.getTopBarHeight();
    }

    @After
    public void tearDown() {
        // The flag is static, so a test that started without the menu would otherwise leave it
        // false for the next test.
        BannerActivity.sWithMenu = true;
    }

    /**
     * Uses window coordinates so views with different parents can be compared directly.
     */
    private int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    private void touch(int action, float x, float y) {
        // Only DOWN starts a new gesture time. Each event's own time is the current uptime.
        if (action == MotionEvent.ACTION_DOWN) {
            mDownTime = SystemClock.uptimeMillis();
        }
        MotionEvent ev = MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), action, x, y, 0);
        mActivity.getWindow().getDecorView().dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** A drag in steps of stepMillis each, released where it ends. */
    private void drag(float fromX, float fromY, float toX, float toY, long stepMillis) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // Sends 20 MOVE events on a straight line. For example, from y 400 to y 100, step 10 lands
        // at 250. Sleeping stepMillis before each step spaces the event times, which sets the drag
        // speed the views see.
        for (int i = 1; i <= 20; i++) {
            SystemClock.sleep(stepMillis);
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 20, fromY + (toY - fromY) * i / 20);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Index of the first selected indicator child, or -1 if none is selected.
     */
    private int selectedPoint() {
        for (int i = 0; i < mPoints.getChildCount(); i++) {
            if (mPoints.getChildAt(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private boolean listScrolled() {
        // True once the list has moved past its first item or pushed that item's top above its own
        // top edge.
        return mActivity.mList.getFirstVisiblePosition() > 0 || mActivity.mList.getChildAt(0).getTop() < 0;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagesShowEachBitmapAndPointsFollowThePage() {
        start(true);
        assertEquals(3, mPager.getAdapter().getCount());
        assertEquals(3, mPoints.getChildCount());
        assertEquals(0, selectedPoint());

        // The first child of the pager is checked as the page for item 0.
        BannerMirroGradientView page = (BannerMirroGradientView) mPager.getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(drawn));
        int bannerHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.banner_height_default);
        // The middle of the banner area shows the first page's color, and a row near the bottom of
        // the mirror strip is mostly transparent (alpha below 0x40).
        assertEquals(BannerActivity.PAGE_COLORS[0], drawn.getPixel(page.getWidth() / 2, bannerHeight / 2));
        int mirror = drawn.getPixel(page.getWidth() / 2, page.getHeight() - 2);
        assertTrue(Integer.toHexString(mirror), (mirror >>> 24) < 0x40);

        // A taller image is cropped top and bottom; the strip mirrors the shown bottom rows.
        int imageHeight = page.getHeight() - mActivity.getResources().getDimensionPixelSize(
                R.dimen.content_header_menu_container_height);
        // Bitmap twice the image height: top half red, bottom half blue. The view shows only its
        // middle band, so the lowest shown rows are blue.
        int[] bands = new int[page.getWidth() * imageHeight * 2];
        Arrays.fill(bands, 0, bands.length / 2, 0xFFFF0000);
        Arrays.fill(bands, bands.length / 2, bands.length, 0xFF0000FF);
        BannerMirroGradientView tall = new BannerMirroGradientView(mActivity);
        tall.setimage(Bitmap.createBitmap(bands, page.getWidth(), imageHeight * 2, Bitmap.Config.ARGB_8888));
        tall.layout(0, 0, page.getWidth(), page.getHeight());
        drawn.eraseColor(0);
        tall.draw(new Canvas(drawn));
        // Just above imageHeight the shown image is blue, and just below it the mirror strip is
        // blue with no red.
        assertEquals(0xFF0000FF, drawn.getPixel(page.getWidth() / 2, imageHeight - 2));
        mirror = drawn.getPixel(page.getWidth() / 2, imageHeight + 2);
        assertTrue(Integer.toHexString(mirror), Color.blue(mirror) > 0x80 && Color.red(mirror) == 0);

        // Setting the page in code also moves the selected point.
        mPager.setCurrentItem(2);
        assertEquals(2, selectedPoint());

        // A 200 px drag to the right, taking 20 steps of 20 ms, goes back one page, from 2 to 1.
        drag(60, 80, 260, 80, 20);
        assertEquals(1, mPager.getCurrentItem());
        assertEquals(1, selectedPoint());
    }

    @Test
    public void headerMenuSitsAtTheBottomOfTheHeaderUnderThePoints() {
        start(true);
        View menuContainer = mActivity.findViewById(R.id.header_view_menu_container);
        // The activity's menu view ends up inside the header's menu container.
        assertSame(menuContainer, mActivity.mMenu.getParent());
        int headerHeight = mActivity.getResources().getDimensionPixelSize(
                R.dimen.content_header_container_height);
        // With no padding above, the bottom of the menu container lies exactly at the header
        // height, and the points end where the container begins.
        assertEquals(headerHeight, top(menuContainer) + menuContainer.getHeight());
        assertEquals(top(menuContainer), top(mPoints) + mPoints.getHeight());

        // A standalone header is laid out at offset (20, 100). Child bounds are relative to the
        // header, so the offset does not show up in them.
        HeaderInfoView header = new HeaderInfoView(mActivity);
        header.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY));
        header.layout(20, 100, 340, 100 + headerHeight);
        assertEquals(0, header.getMenuViewContainer().getLeft());
        assertEquals(headerHeight, header.getMenuViewContainer().getBottom());
        assertEquals(header.getMenuViewContainer().getTop(), header.getPagePointerView().getBottom());
    }

    @Test
    public void belowAStatusBarTheBannerFollowsTheHeaderAndLeavesThePointsToThePage() {
        start(true);
        // A 60 px top padding on the content pushes everything down. Idling lets the layout pass
        // run.
        mActivity.findViewById(android.R.id.content).setPadding(0, 60, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(60, top(mPager));
        // A point 10 px below the points' top, in pager coordinates. Neither the DOWN nor a 200 px
        // horizontal MOVE there is intercepted by the pager.
        int y = top(mPoints) - top(mPager) + 10;
        assertFalse(mPager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, y, 0)));
        assertFalse(mPager.onInterceptTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 260, y, 0)));

        // Even below the padding, the pager's scrollY follows the container's scroll.
        mScroll.scrollTo(0, mLimit / 2);
        assertEquals(mLimit / 2, mPager.getScrollY());
        mScroll.scrollTo(0, 0);
        View menuContainer = mActivity.findViewById(R.id.header_view_menu_container);
        // Back at zero scroll, the pager's bottom lines up with the bottom of the menu container.
        assertEquals(top(menuContainer) + menuContainer.getHeight(),
                top(mPager) + mPager.getLayoutParams().height);
    }

    @Test
    public void withoutHeaderMenuTheContentLeadsTheBannerAndTheListGetsMargins() {
        start(false);
        // Without a menu, the list gets M3 margins on both sides, and the pager still follows the
        // scroll by the same 40 px.
        int margin = mActivity.getResources().getDimensionPixelSize(R.dimen.M3);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mActivity.mList.getLayoutParams();
        assertEquals(margin, params.leftMargin);
        assertEquals(margin, params.rightMargin);

        mScroll.scrollTo(0, 40);
        assertEquals(40, mPager.getScrollY());
    }

    @Test
    public void scrollingMovesTheBannerFadesTheTopBarAndSticksAtTheLimit() {
        start(true);
        View bottomBar = mActivity.findViewById(R.id.color_bottom_menu_view_id);
        // The list fills the scroll container minus the top bar and bottom bar heights.
        assertEquals(mScroll.getHeight() - mTopBar.getHeight() - bottomBar.getHeight(),
                mActivity.mList.getHeight());
        // On its own, with an AT_MOST 400 spec, the list takes the full 400.
        InnerListView alone = new InnerListView(mActivity);
        alone.setAdapter(mActivity.mList.getAdapter());
        alone.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        assertEquals(400, alone.getMeasuredHeight());
        View divider = mActivity.findViewById(R.id.actionbar_bottom_divider);
        mScroll.scrollTo(0, mLimit / 2);
        assertEquals(mLimit / 2, mPager.getScrollY());
        // Half the limit gives alpha 0x7F, since 255 × 0.5 = 127.5 is stored as 127.
        assertEquals(0x7F, ((ColorDrawable) mTopBar.getBackground()).getAlpha());
        assertFalse(mScroll.isStick());

        // Scrolling past the limit clamps at mLimit, sticks, makes the top bar opaque and shows
        // the divider.
        mScroll.scrollTo(0, mLimit * 2);
        assertEquals(mLimit, mScroll.getScrollY());
        assertTrue(mScroll.isStick());
        assertEquals(0xFF, ((ColorDrawable) mTopBar.getBackground()).getAlpha());
        assertEquals(View.VISIBLE, divider.getVisibility());

        // One pixel below the limit releases the stick and hides the divider.
        mScroll.scrollTo(0, mLimit - 1);
        assertFalse(mScroll.isStick());
        assertEquals(View.INVISIBLE, divider.getVisibility());
        // The first "white" is recorded at startup. Then comes "black" on sticking and "white"
        // again on leaving.
        assertEquals(Arrays.asList("white", "black", "white"), mActivity.mCalls);
    }

    @Test
    public void dragsGoOnInTheListOnceStuckAndComeBackFromItsTop() {
        start(true);
        // A 300 px upward drag fills the scroll up to the limit, and the rest of the drag scrolls
        // the list.
        drag(160, 400, 160, 100, 50);
        assertEquals(mLimit, mScroll.getScrollY());
        assertTrue(mScroll.isStick());
        assertTrue(listScrolled());

        // A 300 px downward drag first brings the list back to its top, then pulls the container
        // below the limit.
        drag(160, 150, 160, 450, 50);
        assertFalse(listScrolled());
        assertFalse(mScroll.isStick());
        assertTrue(mScroll.getScrollY() < mLimit);
    }

    @Test
    public void flingAcrossTheLimitGoesOnInTheList() {
        start(true);
        // A 100 px drag in about 100 ms leaves a fling. computeScroll is stepped in 16 ms frames,
        // at most 100 of them, until it sticks.
        drag(160, 400, 160, 300, 5);
        for (int i = 0; i < 100 && !mScroll.isStick(); i++) {
            SystemClock.sleep(16);
            mScroll.computeScroll();
        }
        assertTrue(mScroll.isStick());
        // Idling lets the remaining fling carry on inside the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(listScrolled());
    }

    @Test
    public void topBarShowsItsContentAndBackTapAndResumeReapply() {
        start(true);
        // The title sits in the top bar's custom content area and fits within the bar's height.
        assertSame(mActivity.findViewById(R.id.action_bar_custom_content), mActivity.mTitle.getParent());
        assertTrue(top(mActivity.mTitle) + mActivity.mTitle.getHeight() <= mTopBar.getHeight());

        mActivity.findViewById(R.id.iv_actionbar_back_icon).performClick();
        // Only the back icon records a call; clicking the bar itself adds nothing.
        mTopBar.performClick();
        assertEquals(Arrays.asList("white", "back"), mActivity.mCalls);

        mScroll.scrollTo(0, mLimit / 2);
        // The background is cleared, then pause and resume restore alpha 0x7F from the current
        // half-limit scroll.
        mTopBar.setBackgroundColor(0);
        mController.pause().resume();
        assertEquals(0x7F, ((ColorDrawable) mTopBar.getBackground()).getAlpha());
    }

    @Test
    public void topBarAlphaBlendsTowardTheOppositeColorAndCapsAtOne() {
        start(true);
        View divider = mActivity.findViewById(R.id.actionbar_bottom_divider);
        ImageView back = mActivity.findViewById(R.id.iv_actionbar_back_icon);
        // At alpha 0.5 the back tint is 0x99, halfway from 0xFF to 0x33, the tint reached at alpha
        // 1. The divider stays hidden.
        mTopBar.setStateActionBarAlpha(0.5f);
        assertEquals(0xFF999999, ((PorterDuffColorFilter) back.getDrawable().getColorFilter()).getColor());
        assertEquals(View.INVISIBLE, divider.getVisibility());

        // An alpha of 2 gives the same result as 1: dark tint, 0xFAFAFA background and a visible
        // divider.
        mTopBar.setStateActionBarAlpha(2f);
        assertEquals(0xFF333333, ((PorterDuffColorFilter) back.getDrawable().getColorFilter()).getColor());
        assertEquals(0xFFFAFAFA, ((ColorDrawable) mTopBar.getBackground()).getColor());
        assertEquals(View.VISIBLE, divider.getVisibility());
    }
}
