/*
 * Robolectric tests that start BannerExampleActivity and PreferenceExampleActivity through their
 * lifecycle, print a text summary of what is shown, and save a PNG of each window under target/.
 * Each test then makes one interaction and prints again: a page change plus a scroll for the
 * banner, a switch tap for the preferences. Nothing is asserted; the printed lines and pictures
 * are the result. GraphicsMode NATIVE makes drawing into a bitmap produce real pixels.
 */
package com.calvofen.support.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.preference.ColorSwitchLoadingPreference;
import android.preference.ColorSwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import color.support.v7.appcompat.R;

import com.calvofen.support.widget.ColorViewPager;
import com.calvofen.support.widget.banner.ScrollContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the example's two Activities as Android would, prints what they show and writes a
 * picture of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {
    /**
     * Indexed directly by the value of getPositionStyle, so that value has to lie between 0 and 3.
     */
    private static final String[] POSITIONS = {"head", "middle", "tail", "full"};

    @Test
    public void banner() throws IOException {
        // setup() runs create, start, postCreate, resume and visible, so onResume and the first
        // layout have happened.
        Activity activity = Robolectric.buildActivity(BannerExampleActivity.class).setup().get();
        printBanner(activity);
        // The target directory has to exist, since FileOutputStream does not create it.
        save(activity, "target/example-banner.png");

        ((ColorViewPager) activity.findViewById(R.id.banner_header_view_pager)).setCurrentItem(1);
        // ScrollView clamps Integer.MAX_VALUE to its farthest scroll position, which moves the
        // content as far up as it goes.
        activity.findViewById(R.id.scroll_content).scrollTo(0, Integer.MAX_VALUE);
        System.out.println("after a swap to page 2 and a scroll up to the top bar:");
        printBanner(activity);
    }

    private void printBanner(Activity activity) {
        ColorViewPager pager = activity.findViewById(R.id.banner_header_view_pager);
        ViewGroup points = activity.findViewById(R.id.paged_view_indicator);
        // Stays -1 when no dot is selected, which prints as current dot 0; with three dots and dot
        // 1 selected it prints 2.
        int current = -1;
        for (int i = 0; i < points.getChildCount(); i++) {
            if (points.getChildAt(i).isSelected()) {
                current = i;
            }
        }
        System.out.println("banner: " + pager.getAdapter().getCount() + " pages, "
                + points.getChildCount() + " dots, current dot " + (current + 1));
        View topBar = activity.findViewById(R.id.color_banner_view_topbar);
        View divider = activity.findViewById(R.id.actionbar_bottom_divider);
        // A missing background counts as alpha 0; any other background is cast to ColorDrawable.
        int alpha = topBar.getBackground() == null ? 0 : ((ColorDrawable) topBar.getBackground()).getAlpha();
        System.out.println("top bar: background alpha " + alpha + " of 255, divider "
                + (divider.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        ScrollContentView scroll = activity.findViewById(R.id.scroll_content);
        // The list is the first child of the custom content, as createSubScrollContentView lays it
        // out.
        ListView list = (ListView) ((ViewGroup) scroll.getCustomScrollContent()).getChildAt(0);
        // getChildCount counts only the rows laid out on screen, getCount all thirty in the
        // adapter.
        System.out.println("content: " + (scroll.isStick() ? "stuck under the top bar" : "below the banner")
                + ", list shows " + list.getChildCount() + " of " + list.getCount() + " rows");
    }

    @Test
    public void preferences() throws IOException {
        PreferenceExampleActivity activity =
                Robolectric.buildActivity(PreferenceExampleActivity.class).setup().get();
        ListView list = activity.getListView();
        printPreferences(list);
        save(activity, "target/example-preferences.png");

        // With the list at its top, its first child is the Wi-Fi row, whose switch has id
        // switchWidget.
        View wifiSwitch = list.getChildAt(0).findViewById(R.id.switchWidget);
        wifiSwitch.performClick();
        System.out.println("after a tap on the Wi-Fi switch:");
        printPreferences(list);
    }

    private void printPreferences(ListView list) {
        // Child index i is used as the adapter position, which matches only while the first
        // visible row is position 0.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Object preference = list.getItemAtPosition(i);
            // Any item that is not a ColorSwitchPreference is cast to
            // ColorSwitchLoadingPreference.
            int position = preference instanceof ColorSwitchPreference
                    ? ((ColorSwitchPreference) preference).getPositionStyle()
                    : ((ColorSwitchLoadingPreference) preference).getPositionStyle();
            View switchView = row.findViewById(R.id.switchWidget);
            // The loading preference's row has no switchWidget; its switch has id
            // colorswitchWidget instead.
            if (switchView == null) {
                switchView = row.findViewById(R.id.colorswitchWidget);
            }
            System.out.println("preference: " + ((TextView) row.findViewById(android.R.id.title)).getText()
                    + ", position " + POSITIONS[position]
                    + ", " + (((Checkable) switchView).isChecked() ? "on" : "off"));
        }
    }

    private void save(Activity activity, String path) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so layout must have run; a width or
        // height of 0 makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream(path);
        // The quality of 100 has no effect for PNG, which is lossless.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: " + path);
    }
}
