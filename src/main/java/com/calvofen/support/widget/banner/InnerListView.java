/*
 * A ListView meant to sit inside a StickScrollView and share gestures with it. When the parent is
 * stuck, a down event asks the parent not to intercept. When the list is at its top and the finger
 * moves down, the list hands the drag back, unsticks the parent and scrolls its other children to
 * the top. A fling that runs into the list's top while the parent is stuck goes to the parent.
 * flingUp starts the list's own fling, through the public call on Lollipop and later and through
 * AbsListView internals by reflection before that.
 */
package com.calvofen.support.widget.banner;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InnerListView extends ListView
        implements ScrollContentView.InnerListInit, StickScrollView.InnerScrollerChild{
    private static final boolean DEBUG = false;

    /**
     * These are passed to beforeOnMeasure on each measure pass. The hook does nothing here, so
     * only subclasses that override it use them.
     */
    private int mInitVsbHeight;
    private int mMaxVsbHeight;
    private int mMaxHeight = -1;

    /**
     * 父控件，keep parent Scroller
     */
    private StickScrollView mParentScrollView;
    /**
     * 手指滚动list的控制标志位
     */
    private int mLastMotionY;
    /**
     * 保持 list 中焦点,child需要控制自己的多余滚动
     */
    private boolean mHasSecondDownEvent;
    /**
     * This multiplies the over-scroll step that is forwarded, so deltaY -20 becomes a parent fling
     * of -600. The divisor below turns a flingUp velocity of 3000 into 1000.
     */
    private int mParentFlingFactor = 30;
    private int mFlingUpVelocityDivisor = 3;


    public InnerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With over-scroll off, overScrollBy always defers to the ListView logic, because the
        // first test in its return expression is then true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    public InnerListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public InnerListView(Context context) {
        this(context, null);
    }

    public void destroy() {

    }

    /**
     * 设置父容器ScrollView
     */
    public void setParentScrollView(StickScrollView parent){
        mParentScrollView = parent;
    }

    /**
     * scrollview限高，防止list过大的情况。
     */
    @Override
    public void setMaxHeight(int maxHeight){
        mMaxHeight = maxHeight;
    }

    /**
     * 填充本身原有高度到最大高度,用作listview无数据情况下，保持一定的高度展示无数据背景图。
     */
    @Override
    public void setInitVsbHeight(int initVsbHeight, int maxVsbHeight){
        mInitVsbHeight = initVsbHeight;
        mMaxVsbHeight = maxVsbHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // mMaxHeight stays -1 until setMaxHeight, and the list measures as usual until then.
        if(mMaxHeight > -1){
            // EXACTLY fixes the list at mMaxHeight whatever spec the parent passes and however
            // many rows there are.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.EXACTLY);
        }
        beforeOnMeasure(mInitVsbHeight, mMaxVsbHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void beforeOnMeasure(int initVsbHeight, int maxVsbHeight) {

    }

    @Override
    public void onPrepareDispatchSecondDownEvent(MotionEvent ev) {
        // While this is set, onInterceptTouchEvent returns true, so the list takes the gesture
        // away from its rows.
        mHasSecondDownEvent = true;
    }

    @Override
    public void onFinishDispatchSecondDownEvent(MotionEvent ev) {
        mHasSecondDownEvent = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The flag is cleared before dispatching so that a value left over from one
                // gesture cannot make the next gesture intercepted.
                mHasSecondDownEvent = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 禁止父View拦截滚动事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {

            // Parent interception is blocked on down only while the parent is stuck; up and cancel
            // below lift the block again.
            case MotionEvent.ACTION_DOWN:
                if (mParentScrollView != null) {
                    /**
                     *  在非Stick状态下，不能附加设置parent滚动无法拦截的请求处理。
                     *  否则parentview滚动在非down状态情况下，依然会滚动。
                     */


                    if (mParentScrollView != null && mParentScrollView.isStick()) {
                        //禁止父类拦截滚动事件
                        setParentScrollAble(false);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mHasSecondDownEvent = false;
                //可以重新获得授权允许父类拦截
                setParentScrollAble(true);
                break;
        }

        return super.onInterceptTouchEvent(ev) || mHasSecondDownEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Raw screen Y is used because the list itself moves while the parent scrolls, which would
        // distort deltas measured in view coordinates.
        final int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // A larger y than the last event means the finger moved down. With row 0 fully
                // shown, the drag goes to the parent: it may intercept again, leaves the stuck
                // state and resets its other children to their top.
                if (isCurrentChildHasView() && isCurrentChildAtTop()) {

                    //向下滑动
                    if (y - mLastMotionY > 0) {
                        //向下滑动，list在顶部状态，交给parent滚动
                        setParentScrollAble(true);
                        if (null != mParentScrollView) {
                            //设置非Stick状态，由parent继续滚动
                            mParentScrollView.setStickAndAllowInterceptMove(false);
                            mParentScrollView.scrollOtherChildrenToTop();
                        }
                    }
                }
                mLastMotionY = y;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean isCurrentChildHasView() {
        return getChildCount() > 0;
    }

    @Override
    public boolean isCurrentChildAtTop() {
        // This is true only when row 0 is the first visible row and its top is not clipped; an
        // empty list gives false.
        return getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0;
    }

    /**
     * Passing true lets the parent intercept again and false blocks it, because
     * requestDisallowInterceptTouchEvent takes the opposite sense.
     */
    private void setParentScrollAble(boolean determineInterceptEvent) {

        if (null != mParentScrollView) {
            //禁止父类处理滚动事件
            mParentScrollView.requestDisallowInterceptTouchEvent(!determineInterceptEvent);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Unlike isCurrentChildAtTop, this also accepts a first row whose top is at or above the
        // list's top edge.
        boolean atTop = getChildCount() > 0 && getFirstVisiblePosition() == 0 &&
                getChildAt(0).getTop() <= 0;
        //表示顶部松开，或者顶部向上滑动的速率,都需要让父窗口滚动
        boolean flingOutSide = !isTouchEvent && deltaY < 0 && atTop && scrollY <= 0;
        // A negative deltaY at the top with no scroll left means movement past the start. When it
        // comes from a fling it is forwarded to the parent; when it comes from a drag it only
        // stops the list's own over-scroll.
        boolean overScrollFromTouch = isTouchEvent && deltaY < 0 && atTop && scrollY <= 0;

        if (flingOutSide && null != mParentScrollView && mParentScrollView.isStick()) {
            //将列表顶部的惯性滑动转交给父容器
            mParentScrollView.fling(deltaY * mParentFlingFactor);
            mParentScrollView.scrollOtherChildrenToTop();
        }

        // Because || binds tighter than ?:, the ListView over-scroll runs when over-scroll is off,
        // or when a subclass allows it and the step is not past the top. With contentCanOverScroll
        // returning false and over-scroll enabled, the result is always false.
        return getOverScrollMode() == View.OVER_SCROLL_NEVER ||
                (contentCanOverScroll() && !flingOutSide && !overScrollFromTouch) ?
                super.overScrollBy(
                        deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                        scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)
                : false;
    }

    /**
     * 子类可以选择，直接开启系统的逻辑处理overscrollby滚动.
     */
    protected boolean contentCanOverScroll() {
        return false;
    }

    @Override
    public void flingUp(int velocityY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, AbsListView.fling is public, so the reduced velocity goes straight
            // to it.
            super.fling(velocityY / mFlingUpVelocityDivisor);
        } else {
            System.currentTimeMillis();
            try {
                // Before Lollipop the friction is reset to the platform default before the
                // reflective fling. Any failure is logged and swallowed, and the list then does
                // not fling.
                velocityY /= mFlingUpVelocityDivisor;
                //重新设置摩擦力
                setFriction(ViewConfiguration.getScrollFriction());

                //低版本无公开fling接口，通过反射启动列表的FlingRunnable
                invokeFling(velocityY);

                invokeReportScrollStateChange();
            } catch (Exception e) {
                log("invoke mFlingRunnable.start(velocityY) or reportScrollStateChange error:", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 让contentview的滑动转移到系统的list滑动并可以维持Flinging()抛出状态的滚动。
     */
    private void invokeFling(int velocityY) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        // Reads AbsListView's private fling runnable and invokes its start(int) with the velocity.
        // The field and method must exist under these names on the running platform, or an
        // exception is thrown to flingUp.
        Field flingRunnableField = AbsListView.class.getDeclaredField("mFlingRunnable");
        flingRunnableField.setAccessible(true);
        Object flingRunnable = flingRunnableField.get(this);
        Method startMethod = flingRunnable.getClass().
                getDeclaredMethod("start", int.class);
        startMethod.setAccessible(true);
        startMethod.invoke(flingRunnable, velocityY);
    }

    private void invokeReportScrollStateChange() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method reportScrollStateChangeMethod = AbsListView.class.
                getDeclaredMethod("reportScrollStateChange", int.class);
        reportScrollStateChangeMethod.setAccessible(true);
        // Reports the fling scroll state so scroll listeners see the same state change a normal
        // fling would give.
        reportScrollStateChangeMethod.invoke(this, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
    }

    @Override
    public void scrollToTop(boolean smooth) {
        // Lists that are empty or already exactly at the top are skipped. Otherwise the list jumps
        // to row 0 with setSelection, without animation whatever smooth is.
        if (getChildCount() < 1 ||
                (this.getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() == 0)) {
            return;
        }
        setSelection(0);
    }
    @Override
    public final ListAdapter getAdapter() {
        return super.getAdapter();
    }

    private void log(Object msg) {
        Log.d("scroll_log_list", "" + msg);
    }
    private void log(Object tag, Object msg) {
        Log.d("scroll_log_list", "" + tag + msg);
    }
}
