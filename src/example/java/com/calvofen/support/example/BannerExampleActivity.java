/*
 * Builds the banner example screen by handing a ColorBannerSupportManager the activity as its
 * ColorBannerSupport, where each callback supplies one part. The parts are three plain-colour
 * banner images, a two-button header menu, a thirty-row InnerListView as scroll content, two
 * bottom-bar buttons, a title view and a top bar callback that only prints. The list made in
 * createSubScrollContentView is kept in mList, which both getInnerListInit and onCreate pass back
 * to the manager. onResume forwards to the manager's onResume.
 */
package com.calvofen.support.example;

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
import com.calvofen.support.widget.banner.BannerHeaderPager;
import com.calvofen.support.widget.banner.ColorBannerSupportManager;
import com.calvofen.support.widget.banner.InnerListView;
import com.calvofen.support.widget.banner.ScrollContentView;
import com.calvofen.support.widget.banner.TopBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner screen as an app builds it: three banner pages, a header menu, a list of thirty
 * rows, a bottom bar and a title.
 */
public class BannerExampleActivity extends Activity
        implements ColorBannerSupportManager.ColorBannerSupport {
    /**
     * Opaque ARGB colours, one per banner page; the array length sets the page count, three here.
     */
    private static final int[] BANNER_COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5};

    /**
     * Created in onCreate and used again in onResume, which the activity lifecycle always runs
     * after onCreate.
     */
    private ColorBannerSupportManager mManager;
    /**
     * Assigned only in createSubScrollContentView, so it is null until the manager has called that
     * callback.
     */
    private InnerListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, ahead of any view creation.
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
        // Each page is a 360 by 200 pixel ARGB_8888 bitmap filled with one colour, so three
        // colours give three pages.
        List<Bitmap> images = new ArrayList<Bitmap>();
        for (int color : BANNER_COLORS) {
            Bitmap image = Bitmap.createBitmap(360, 200, Bitmap.Config.ARGB_8888);
            image.eraseColor(color);
            images.add(image);
        }
        return new BannerHeaderPager.BannerPagerAdapter(images, this);
    }

    @Override
    public View createHeaderMenuView() {
        LinearLayout menu = new LinearLayout(this);
        // Width 0 with weight 1 makes the two buttons split the menu's width equally.
        menu.addView(button("Share"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        menu.addView(button("Like"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return menu;
    }

    @Override
    public View createSubScrollContentView() {
        List<String> rows = new ArrayList<String>();
        for (int i = 1; i <= 30; i++) {
            rows.add("Row " + i);
        }
        // Kept in mList so that getInnerListInit and onCreate hand the manager this same list.
        mList = new InnerListView(this);
        mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        LinearLayout content = new LinearLayout(this);
        // Opaque white, so the content does not show what lies behind it.
        content.setBackgroundColor(0xFFFFFFFF);
        content.addView(mList, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return content;
    }

    @Override
    public ScrollContentView.InnerListInit getInnerListInit() {
        // Returns the list created in createSubScrollContentView, or null if that has not yet run.
        return mList;
    }

    @Override
    public void setupBottomMenuView(ColorSplitMenuView bottomMenuView) {
        bottomMenuView.addView(button("Edit"));
        bottomMenuView.addView(button("Delete"));
    }

    @Override
    public TopBarLayout.OperationCallback getTopbarOperationCallback() {
        // Each callback only prints its own name to standard output.
        return new TopBarLayout.OperationCallback() {
            @Override
            public void onBackImgClick() {
                System.out.println("callback: onBackImgClick");
            }

            @Override
            public void onSearchImgClick() {
                System.out.println("callback: onSearchImgClick");
            }

            @Override
            public void onChangeToWhiteState() {
                System.out.println("callback: onChangeToWhiteState");
            }

            @Override
            public void onChangeToBlackState() {
                System.out.println("callback: onChangeToBlackState");
            }
        };
    }

    @Override
    public View createTopBarContentView() {
        TextView title = new TextView(this);
        title.setText("Banner example");
        return title;
    }

    /**
     * Shared by the header menu and the bottom bar: a plain Button labelled with the given text.
     */
    private Button button(String text) {
        Button button = new Button(this);
        button.setText(text);
        return button;
    }
}
