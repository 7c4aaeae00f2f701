/*
 * Test activity for the banner screen that hands a ColorBannerSupportManager its own callbacks,
 * like the example screen. It keeps each part it creates in package-private fields for tests to
 * inspect. It is also its own top bar callback, appending "back", "search", "white" or "black" to
 * mCalls in call order. The static sWithMenu chooses whether the header menu is a Button or null.
 */
package com.calvofen.support.widget.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import color.support.v7.appcompat.R;

import com.calvofen.support.widget.ColorPagerAdapter;
import com.calvofen.support.widget.ColorSplitMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner screen as an app builds it: three pages, an optional header menu and a list of
 * thirty rows.
 */
public class BannerActivity extends Activity
        implements ColorBannerSupportManager.ColorBannerSupport, TopBarLayout.OperationCallback {
    /**
     * One page per colour, so the adapter gets three pages.
     */
    static final int[] PAGE_COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5};
    /**
     * Static so it can be set before the activity exists; createHeaderMenuView reads it on every
     * call, and it keeps its value for later activities until changed.
     */
    static boolean sWithMenu = true;

    ColorBannerSupportManager mManager;
    InnerListView mList;
    View mMenu;
    TextView mTitle;
    /**
     * Names of top bar callbacks in the order they arrive.
     */
    final List<String> mCalls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_ColorSupport);
        super.onCreate(savedInstanceState);
        mManager = new ColorBannerSupportManager(this, this);
        // mList is non-null here only if the manager's constructor has already called
        // createSubScrollContentView.
        mManager.updateCurrentChildScrollView(mList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mManager.onResume();
    }

    @Override
    public ColorPagerAdapter getBannerViewAdapter() {
        List<Bitmap> images = new ArrayList<Bitmap>();
        for (int color : PAGE_COLORS) {
            // Small 40 by 30 bitmaps, each filled with a single colour.
            Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            image.eraseColor(color);
            images.add(image);
        }
        return new BannerHeaderPager.BannerPagerAdapter(images, this);
    }

    @Override
    public View createHeaderMenuView() {
        // mMenu holds exactly what is returned, null included when sWithMenu is false.
        mMenu = sWithMenu ? new Button(this) : null;
        return mMenu;
    }

    @Override
    public View createSubScrollContentView() {
        List<String> rows = new ArrayList<String>();
        // Rows are numbered from 0, "row 0" to "row 29".
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        mList = new InnerListView(this);
        mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        LinearLayout content = new LinearLayout(this);
        content.addView(mList, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return content;
    }

    @Override
    public ScrollContentView.InnerListInit getInnerListInit() {
        return mList;
    }

    @Override
    public void setupBottomMenuView(ColorSplitMenuView bottomMenuView) {
        // The bottom bar gets a single plain button.
        bottomMenuView.addView(new Button(this));
    }

    @Override
    public TopBarLayout.OperationCallback getTopbarOperationCallback() {
        // The activity itself, so each top bar callback lands in mCalls.
        return this;
    }

    @Override
    public View createTopBarContentView() {
        mTitle = new TextView(this);
        mTitle.setText("Title");
        return mTitle;
    }

    @Override
    public void onBackImgClick() {
        mCalls.add("back");
    }

    @Override
    public void onSearchImgClick() {
        mCalls.add("search");
    }

    @Override
    public void onChangeToWhiteState() {
        mCalls.add("white");
    }

    @Override
    public void onChangeToBlackState() {
        mCalls.add("black");
    }
}
