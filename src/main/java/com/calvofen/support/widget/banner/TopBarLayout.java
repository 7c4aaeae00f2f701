/*
 * A top bar that inflates a frame with a back icon, a slot for one custom view and a bottom
 * divider, and keeps a fixed height that includes the status bar. A scroll position passed to
 * setStateActionBarAlpha blends the icon and title colors from white toward mTopBarOppositeColor
 * and fades in the background, showing the divider only when fully opaque. mStatusBarInWhiteState,
 * set by the two invoke methods, makes each status bar callback fire once per change.
 * setClickCallback must run before back-icon clicks or state callbacks reach the caller.
 */
package com.calvofen.support.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import color.support.v7.appcompat.R;

public class TopBarLayout extends RelativeLayout implements View.OnClickListener {

    private ImageView mIvBack;
    private ViewGroup mCustomTopbarContainer;
    private int mTopBarHeight;
    private int mStatusBarHeight;
    private OperationCallback mCallback;
    private View mDivider;
    /**
     * Starts false, so the first white request fires a callback but a black request does nothing
     * until white has been entered.
     */
    private boolean mStatusBarInWhiteState;
    /**
     * Integer.MIN_VALUE marks that no title color has been recorded yet.
     */
    private int mTitleTextColor = Integer.MIN_VALUE;
    private int mTopBarColor = 0;
    private int mTopBarOppositeColor = 0;
    private int mColorChannelMax = 0xFF;
    /**
     * Below this alpha the title color built by setStateActionBarAlpha(float) carries a matching
     * alpha channel; at or above it the title gets the opaque blended color.
     */
    private float mOpaqueTitleAlpha = 0.45F;
    private float mMaxAlpha = 1.0F;
    private int mMinStatusBarHeight = 1;
    private int mNoPadding = 0;

    public TopBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, true);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarLayout(Context context) {
        this(context, null);
    }

    public void init(Context context, boolean isUsingStatusBarPadding) {
        View frame = LayoutInflater.from(context).inflate(R.layout.banner_actionbar_frame, this);

        mStatusBarHeight = UIUtil.getStatusBarHeight(getContext());
        // A reported height below 1 (for example 0) is replaced by the default dimension, so the
        // padding and total height never lose the status bar.
        if (mStatusBarHeight < mMinStatusBarHeight) {
            mStatusBarHeight = context.getResources().getDimensionPixelSize(R.dimen.default_statusbar_height);
        }
        int actionbarLayoutHeight = getResources().getDimensionPixelSize(R.dimen.custom_actionbar_layout_height);
        // The constructors always pass true, so the height includes the status bar and the top
        // padding pushes content below it.
        if (isUsingStatusBarPadding) {
            mTopBarHeight = actionbarLayoutHeight + mStatusBarHeight;
            setPadding(mNoPadding, mStatusBarHeight, mNoPadding, mNoPadding);
        } else {
            mTopBarHeight = actionbarLayoutHeight;
        }

        mIvBack = frame.findViewById(R.id.iv_actionbar_back_icon);
        mCustomTopbarContainer = frame.findViewById(R.id.action_bar_custom_content);
        mDivider = frame.findViewById(R.id.actionbar_bottom_divider);
        mDivider.setVisibility(View.INVISIBLE);

        mTopBarColor = getResources().getColor(R.color.banner_top_bar_end_color);
        mTopBarOppositeColor = getResources().getColor(R.color.banner_top_bar_opposite_color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is the size of the incoming widthMeasureSpec, and the height is always fixed
        // to mTopBarHeight, whatever the children measure.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), mTopBarHeight);
    }

    public int getTopBarHeight() {
        return mTopBarHeight;
    }

    public void setCustomTopContent(View customView) {
        // A second custom view throws instead of stacking inside the container.
        if (mCustomTopbarContainer.getChildCount() != 0) {
            throw new IllegalStateException("Only support one custom titlebar view!");
        }
        mCustomTopbarContainer.addView(customView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns the bar to its see-through look: no divider, transparent title, back icon in the
     * opposite color.
     */
    public void initTopBarForCompleteLoading() {
        mDivider.setVisibility(View.INVISIBLE);
        setTitleTextColor(Color.TRANSPARENT);
        setBackAndSearchColorFilter(mTopBarOppositeColor);
    }

    public void invokeChangeToBlackCallback() {
        // Without a callback the flag is left unchanged, so the first change after registration
        // still notifies.
        if (mStatusBarInWhiteState && mCallback != null) {
            mStatusBarInWhiteState = false;
            mCallback.onChangeToBlackState();
        }
    }

    public void invokeChangeToWhiteCallback() {
        if (!mStatusBarInWhiteState && mCallback != null) {
            mStatusBarInWhiteState = true;
            mCallback.onChangeToWhiteState();
        }
    }

    /**
     * Each channel runs from 255 at alpha 0 to the opposite color at alpha 1; for a red channel of
     * 51 at alpha 0.5, 255 - (255 - 51) * 0.5 = 153.
     */
    public void setStateActionBarAlpha(float alpha) {
        int red = (int) (mColorChannelMax - (mColorChannelMax - Color.red(mTopBarOppositeColor)) * alpha);
        int green = (int) (mColorChannelMax - (mColorChannelMax - Color.green(mTopBarOppositeColor)) * alpha);
        int blue = (int) (mColorChannelMax - (mColorChannelMax - Color.blue(mTopBarOppositeColor)) * alpha);
        int topbarIconColor = Color.rgb(red, green, blue);

        // foreground
        int titleAlpha = (int) (mColorChannelMax * alpha);
        int color = Color.argb(titleAlpha, (int) (mColorChannelMax - (mColorChannelMax - Color.red(mTopBarOppositeColor)) * alpha),
                (int) (mColorChannelMax - (mColorChannelMax - Color.green(mTopBarOppositeColor)) * alpha),
                (int) (mColorChannelMax - (mColorChannelMax - Color.blue(mTopBarOppositeColor)) * alpha));
        setStateActionBarAlpha(alpha, alpha < mOpaqueTitleAlpha ? color : topbarIconColor);
    }

    public void setStateActionBarAlpha(float alpha, int topbarIconColor) {
        // Alpha is capped at mMaxAlpha (1.0), so the divider shows only once the bar reaches full
        // alpha.
        alpha = Math.min(mMaxAlpha, alpha);
        int red = (int) (mColorChannelMax - (mColorChannelMax - Color.red(mTopBarOppositeColor)) * alpha);
        int green = (int) (mColorChannelMax - (mColorChannelMax - Color.green(mTopBarOppositeColor)) * alpha);
        int blue = (int) (mColorChannelMax - (mColorChannelMax - Color.blue(mTopBarOppositeColor)) * alpha);
        int iconFilterColor = Color.rgb(red, green, blue);
        if (alpha >= mMaxAlpha) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.INVISIBLE);
        }
        setTitleTextColor(topbarIconColor);
        setBackAndSearchColorFilter(iconFilterColor);
        // The background uses the same capped alpha as the icon tint, so both move together.
        setBackgroundColor(UIUtil.alphaColor(mTopBarColor, alpha));
    }

    public void setBackAndSearchColorFilter(int color) {
        Drawable backIcon = mIvBack.getDrawable();
        // SRC_ATOP tints only the icon's drawn pixels and keeps its transparent areas.
        backIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setTitleTextColor(int color) {
        // The color is only recorded here; the condition holds whenever the color changes or none
        // was stored yet.
        if (mTitleTextColor != color || mTitleTextColor == Integer.MIN_VALUE) {
            mTitleTextColor = color;
        }
    }

    public void setClickCallback(OperationCallback callback) {
        mCallback = callback;

        // The layout and the back icon both route to onClick, but only back-icon clicks are passed
        // on.
        setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            if (v == mIvBack) {
                mCallback.onBackImgClick();
            }
        }
    }

    public interface OperationCallback {
        void onBackImgClick();

        void onSearchImgClick();

        void onChangeToWhiteState();

        void onChangeToBlackState();
    }
}
