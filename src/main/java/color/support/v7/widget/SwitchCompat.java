package color.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The switch of the color preferences; the platform switch does the work.
 */
public class SwitchCompat extends Switch {

    /**
     * Both constructors only pass through; the two-argument one is what layout inflation calls.
     */
    public SwitchCompat(Context context) {
        super(context);
    }

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
