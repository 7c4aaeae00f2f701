package com.calvofen.support.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that sticks at a limit its listener sets: from there on, drags and flings go on in
 * the current inner child, and the child hands them back once it is at its top.
 */
public class StickScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(StickScrollView scrollView, int scrollY, int oldY);
    }

    /**
     * A scrolling child inside the stick content.
     */
    public interface InnerScrollerChild {
        void onPrepareDispatchSecondDownEvent(MotionEvent ev);

        void onFinishDispatchSecondDownEvent(MotionEvent ev);

        boolean isCurrentChildHasView();

        boolean isCurrentChildAtTop();

        void flingUp(int velocityY);

        void scrollToTop(boolean smooth);
    }

    private boolean mIsStick;
    private OnScrollListener mOnScrollListener;
    private InnerScrollerChild mCurrentChild;
    private final List<InnerScrollerChild> mChildren = new ArrayList<InnerScrollerChild>();
    //本次手势中自身fling的速度，越过stick临界时交给当前列表
    private int mFlingVelocity;

    public StickScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public boolean isStick() {
        return mIsStick;
    }

    /**
     * This only sets the flag; nothing is dispatched or scrolled.
     */
    public void setStick(boolean stick) {
        mIsStick = stick;
    }

    /**
     * Leaving stick also lets this view intercept the moves that follow in the gesture.
     */
    public void setStickAndAllowInterceptMove(boolean stick) {
        setStick(stick);
        // The framework clears this flag on the next ACTION_DOWN, so it lasts at most for the
        // current gesture.
        requestDisallowInterceptTouchEvent(stick);
    }

    public void setCurrentChildScrollView(InnerScrollerChild child) {
        mCurrentChild = child;
        // Children are kept without duplicates and are never removed from the list.
        if (!mChildren.contains(child)) {
            mChildren.add(child);
        }
    }

    public void scrollOtherChildrenToTop() {
        for (InnerScrollerChild child : mChildren) {
            if (child != mCurrentChild) {
                // Every child but the current one jumps to its top without animation.
                child.scrollToTop(false);
            }
        }
    }

    /**
     * Hands the upward fling this view is running on to the current child.
     */
    public void flingUpCurrentChild() {
        // Only a positive velocity is handed on, and only once, since it is zeroed afterwards.
        if (mCurrentChild != null && mFlingVelocity > 0) {
            mCurrentChild.flingUp(mFlingVelocity);
            mFlingVelocity = 0;
        }
    }

    @Override
    public void fling(int velocityY) {
        // The velocity is recorded before super starts the fling, so flingUpCurrentChild can read
        // it while the fling runs.
        mFlingVelocity = velocityY;
        super.fling(velocityY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Clearing it on each down keeps a fling from an earlier gesture from being handed on.
            mFlingVelocity = 0;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super runs first so the scroll and stick state are up to date before the check.
        boolean handled = super.onTouchEvent(ev);
        //自身拖动到stick临界，以第二个down事件把余下手势交给当前列表
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mIsStick && mCurrentChild != null) {
            // While stuck, every move sends another down at the move's position.
            // super.dispatchTouchEvent skips any subclass's dispatchTouchEvent override, so
            // ScrollContentView's banner forwarding never sees this down.
            MotionEvent down = MotionEvent.obtain(ev);
            down.setAction(MotionEvent.ACTION_DOWN);
            mCurrentChild.onPrepareDispatchSecondDownEvent(down);
            super.dispatchTouchEvent(down);
            mCurrentChild.onFinishDispatchSecondDownEvent(down);
            down.recycle();
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            // The listener gets only the vertical offsets.
            mOnScrollListener.onScrollChanged(this, t, oldt);
        }
    }
}
