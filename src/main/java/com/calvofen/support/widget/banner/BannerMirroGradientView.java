/*
 * Draws a bitmap scaled to fill the view's area above a header-menu strip, then draws a vertically
 * mirrored copy inside the strip that fades from opaque to transparent. setimage records the
 * bitmap and its native size. onLayout derives the target area from the view size minus padding
 * and the strip height. onDraw combines both into one matrix, using it as is for the image and
 * flipped for the reflection.
 */
package com.calvofen.support.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import color.support.v7.appcompat.R;

public class BannerMirroGradientView extends View {

    private static final String TAG = "BannerMirroGradientView";

    private Paint mPaint = new Paint();
    //原始图片添加的资源图片
    private Bitmap mBannerImage = null;
    //bitmapShader 镜面渐变着色器（bitmapShader+LinearShader）
    private BitmapShader mShader = null;
    //镜像缩放矩阵
    private Matrix mScaleMatrix = null;

    private int mHeaderMenuViewHeight = -1;
    private int mBannerImageWidth = -1;
    private int mBannerImageHeight = -1;

    private int mBannerImageHeightDefault = -1;
    private int mBannerImageWidthDefault = -1;

    public BannerMirroGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeaderMenuViewHeight =
                getResources()
                        .getDimensionPixelSize(R.dimen.content_header_menu_container_height);
    }

    public BannerMirroGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerMirroGradientView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scale;
        float dx = 0;
        float dy = 0;

        if (mBannerImage != null) {
            mScaleMatrix = new Matrix();

            //按照长宽比例，进行图片缩放显示
            if (mBannerImageWidthDefault * mBannerImageHeight >
                    mBannerImageWidth * mBannerImageHeightDefault) {
                scale = (float) mBannerImageHeight / (float) mBannerImageHeightDefault;
                dx = (mBannerImageWidth - mBannerImageWidthDefault * scale) * 0.5f;
            } else {
                scale = (float) mBannerImageWidth / (float) mBannerImageWidthDefault;
                dy = (mBannerImageHeight - mBannerImageHeightDefault * scale) * 0.5f;
            }

            mScaleMatrix.setScale(scale, scale);
            mScaleMatrix.postTranslate(Math.round(dx), Math.round(dy));
            canvas.drawBitmap(mBannerImage, mScaleMatrix, mPaint);

            //镜面着色器
            mScaleMatrix.postScale(1, -1, 0, mBannerImageHeight);
            // The shader mirrors vertically and clamps horizontally, so rows past the bitmap's
            // edge still have pixels to show.
            mShader = new BitmapShader(mBannerImage, Shader.TileMode.CLAMP, Shader.TileMode.MIRROR);
            mShader.setLocalMatrix(mScaleMatrix);

            //线性渐变着色器 表示渐变的颜色区间范围（顶部镜面 呈现由不透明到透明渐变效果）
            LinearGradient linearShader = new LinearGradient(0,
                    mBannerImageHeight,
                    0,
                    mBannerImageHeight + mHeaderMenuViewHeight,
                    Color.BLACK,
                    Color.TRANSPARENT,
                    Shader.TileMode.CLAMP);

            //镜像和渐变效果合并呈现
            ComposeShader compose = new ComposeShader(mShader,
                    linearShader,
                    new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // With DST_IN the mirrored bitmap, which is the first shader, keeps its color but
            // takes the gradient's alpha. It is opaque at the image bottom, transparent one menu
            // height lower, and clamped to transparent beyond that.
            mPaint.setShader(compose);
            //DST_IN : show bitmap image where the two overlap
            canvas.drawRect(0, mBannerImageHeight, getWidth(), getHeight(), mPaint);

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // These sizes are recomputed on every layout, so onDraw always works with the current
        // size. The strip height is excluded, so the main image ends exactly where the reflection
        // begins.
        mBannerImageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        mBannerImageHeight = getHeight() - getPaddingTop() - getPaddingBottom() -
                mHeaderMenuViewHeight;
    }

    /**
     * 设置图片
     */
    public void setimage(Bitmap bitmap) {
        // Stores the native size that onDraw's scale and centering are computed from.
        mBannerImage = bitmap;
        mBannerImageWidthDefault = mBannerImage.getWidth();
        mBannerImageHeightDefault = mBannerImage.getHeight();
    }
}
