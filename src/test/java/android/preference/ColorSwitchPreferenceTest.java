/*
 * Robolectric tests for ColorSwitchPreference and ColorSwitchLoadingPreference, each built through
 * its two-argument constructor and bound into a fresh row by getView with no convertView. They
 * check that the switch shows the checked value and goes through the change listener. They also
 * check that the row background and divider follow the position, group mode, show-divider flag and
 * a custom divider drawable. A last test checks that the loading preference swaps its switch for a
 * progress bar. Backgrounds are compared by the colour of pixel (0, 0) of the current state's
 * bitmap, so the compared drawables must be BitmapDrawables there.
 */
package android.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import color.support.v7.appcompat.R;
import color.support.v7.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorSwitchPreferenceTest {
    private Activity mActivity;
    private FrameLayout mParent;

    @Before
    public void setUp() {
        // The theme is set on the activity before setup() runs onCreate, so every view made from
        // mActivity uses Theme_ColorSupport.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(R.style.Theme_ColorSupport);
        mActivity = controller.setup().get();
        // Serves only as the parent argument of getView.
        mParent = new FrameLayout(mActivity);
    }

    /**
     * An AttributeSet with colorPreferencePosition and colorIsGroupMode given as strings, such as
     * "head" and "false".
     */
    private AttributeSet attrs(String position, String groupMode) {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.colorPreferencePosition, position)
                .addAttribute(R.attr.colorIsGroupMode, groupMode)
                .build();
    }

    /** Both preferences, as their two-argument constructors build them. */
    private SwitchPreference[] preferences(AttributeSet attrs) {
        // The same attributes, or null, go to both types, so each test loop checks both.
        return new SwitchPreference[] {
                new ColorSwitchPreference(mActivity, attrs),
                new ColorSwitchLoadingPreference(mActivity, attrs)};
    }

    private SwitchCompat switchOf(View row) {
        View view = row.findViewById(R.id.switchWidget);
        // The plain preference's switch has id switchWidget, the loading one's colorswitchWidget.
        return (SwitchCompat) (view != null ? view : row.findViewById(R.id.colorswitchWidget));
    }

    /** The colour a placeholder drawable shows in its current state. */
    private int color(Drawable drawable) {
        // getCurrent picks the drawable for the current state; two loads of one resource are
        // distinct objects, so colours are compared, not instances.
        return ((BitmapDrawable) drawable.getCurrent()).getBitmap().getPixel(0, 0);
    }

    private void assertLook(View row, int background, int dividerVisibility) {
        // The expected colour comes from loading the resource id afresh through the activity.
        assertEquals(color(mActivity.getDrawable(background)), color(row.getBackground()));
        assertEquals(dividerVisibility, row.findViewById(R.id.color_preference_divider).getVisibility());
    }

    @Test
    public void switchShowsTheValueAndAsksTheChangeListener() {
        for (SwitchPreference preference : preferences(null)) {
            // Records every value the listener is asked about, in order.
            final List<Object> asked = new ArrayList<Object>();
            // A one-element array, so the anonymous listener reads a flag the test changes later.
            final boolean[] accept = {false};
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference p, Object newValue) {
                    asked.add(newValue);
                    return accept[0];
                }
            });
            preference.setChecked(true);
            SwitchCompat switchView = switchOf(preference.getView(null, mParent));
            assertTrue(switchView.isChecked());

            // With accept false the listener rejects the change, so the switch and the preference
            // both stay checked.
            switchView.performClick();
            assertTrue(switchView.isChecked());
            assertTrue(preference.isChecked());

            accept[0] = true;
            switchView.performClick();
            assertFalse(switchView.isChecked());
            assertFalse(preference.isChecked());
            // Two asks were made, the rejected one and the accepted one, and the accepted one
            // carried FALSE as the new value.
            assertEquals(2, asked.size());
            assertEquals(Boolean.FALSE, asked.get(1));
        }
    }

    /** Sets the row look through the preference's own setters, then binds a new row. */
    private View bind(SwitchPreference preference, int position, boolean showDivider, Drawable divider) {
        // The setters are called on each concrete class, so the preference is cast to its own
        // type.
        if (preference instanceof ColorSwitchPreference) {
            ((ColorSwitchPreference) preference).setPositionStyle(position);
            ((ColorSwitchPreference) preference).setShowDivider(showDivider);
            ((ColorSwitchPreference) preference).setDividerDrawable(divider);
        } else {
            ((ColorSwitchLoadingPreference) preference).setPositionStyle(position);
            ((ColorSwitchLoadingPreference) preference).setShowDivider(showDivider);
            ((ColorSwitchLoadingPreference) preference).setDividerDrawable(divider);
        }
        // A null convertView makes every call bind a new row, so the new look is read from a fresh
        // view.
        return preference.getView(null, mParent);
    }

    @Test
    public void rowBackgroundAndDividerFollowThePosition() {
        for (SwitchPreference preference : preferences(null)) {
            // Without attributes, the row uses the full background and hides its divider as
            // INVISIBLE, not GONE.
            assertLook(preference.getView(null, mParent), R.drawable.color_listitem_backgroud_full, View.INVISIBLE);
        }
        for (SwitchPreference preference : preferences(attrs("head", "false"))) {
            View row = preference.getView(null, mParent);
            // Position head with group mode false gives the head background and a visible divider
            // drawn with the default preference divider.
            assertLook(row, R.drawable.color_listitem_backgroud_head, View.VISIBLE);
            assertEquals(color(mActivity.getDrawable(R.drawable.color_divider_preference_default)),
                    color(row.findViewById(R.id.color_preference_divider).getBackground()));
            assertLook(bind(preference, ColorSwitchPreference.MIDDLE, true, null),
                    R.drawable.color_listitem_backgroud_middle, View.VISIBLE);
            // A tail row hides its divider even though showDivider is true.
            assertLook(bind(preference, ColorSwitchPreference.TAIL, true, null),
                    R.drawable.color_listitem_backgroud_tail, View.INVISIBLE);
            // showDivider false hides the divider of a middle row.
            assertLook(bind(preference, ColorSwitchPreference.MIDDLE, false, null),
                    R.drawable.color_listitem_backgroud_middle, View.INVISIBLE);

            Drawable divider = new ColorDrawable(0xFF00FF00);
            row = bind(preference, ColorSwitchPreference.HEAD, true, divider);
            // A divider drawable that is passed in is used as the very same instance.
            assertSame(divider, row.findViewById(R.id.color_preference_divider).getBackground());
        }
        for (SwitchPreference preference : preferences(attrs("middle", "true"))) {
            View row = preference.getView(null, mParent);
            // In group mode, a middle row uses the group selector and the group divider instead.
            assertLook(row, R.drawable.color_group_list_selector_item, View.VISIBLE);
            assertEquals(color(mActivity.getDrawable(R.drawable.color_divider_preference_group)),
                    color(row.findViewById(R.id.color_preference_divider).getBackground()));
        }
    }

    @Test
    public void loadingPreferenceShowsTheProgressBarInPlaceOfTheSwitch() {
        ColorSwitchLoadingPreference preference = new ColorSwitchLoadingPreference(mActivity);
        View row = preference.getView(null, mParent);
        View progressBar = row.findViewById(R.id.colorProgressbarWidget);
        View switchView = row.findViewById(R.id.colorswitchWidget);
        assertSame(progressBar, preference.getProgressBar());
        assertSame(switchView, preference.getSwitch());
        // The progress bar starts as GONE before showProgressBar is called.
        assertEquals(View.GONE, progressBar.getVisibility());

        preference.showProgressBar(true);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // Showing the progress bar hides the switch with GONE, so only one of the two is shown at
        // a time.
        assertEquals(View.GONE, switchView.getVisibility());

        preference.showProgressBar(false);
        assertEquals(View.GONE, progressBar.getVisibility());
        assertEquals(View.VISIBLE, switchView.getVisibility());
    }
}
