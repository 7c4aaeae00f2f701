/*
 * A switch preference whose widget area can swap its switch for a progress bar, and whose row
 * background and divider follow its position in a group. The constructor reads position, divider
 * visibility, group mode and an optional divider drawable from styled attributes. onCreateView
 * inflates the row and captures the progress bar and switch. onBindView syncs the switch with the
 * stored checked state and applies the background and divider. User toggles go through Listener,
 * which asks the change listener and either stores or reverts the value; the divider setters call
 * notifyChanged so the row is rebound.
 */
package android.preference;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import color.support.v7.appcompat.R;
import color.support.v7.widget.SwitchCompat;

public class ColorSwitchLoadingPreference extends SwitchPreference {

	/**
	 * Position codes double as indexes into DRAWABLEIDS, so HEAD=0 picks the head background and
	 * FULL=3 the full one.
	 */
	public static final int HEAD = 0;
	public static final int MIDDLE = 1;
	public static final int TAIL = 2;
	public static final int FULL = 3;
	/**
	 * Order must match HEAD, MIDDLE, TAIL, FULL, since onBindView indexes this array by the
	 * position code.
	 */
	private static final int[] DRAWABLEIDS = { R.drawable.color_listitem_backgroud_head,
			R.drawable.color_listitem_backgroud_middle,
			R.drawable.color_listitem_backgroud_tail,
			R.drawable.color_listitem_backgroud_full};
	
	private CharSequence mSwitchOn;
    private CharSequence mSwitchOff;
    private final Listener mListener = new Listener();
    /**
     * The constructor replaces -1, using FULL when the attribute is absent; values outside 0..3
     * select the group selector background in onBindView.
     */
    private int mPositionInGroup = -1;
    private boolean mShowDivider = true;
    private boolean mIsGroupStyle = false;
    
    /**
     * When non-null, overrides both built-in divider drawables.
     */
    private Drawable mDividerDrawable;
    
    public ColorSwitchLoadingPreference(Context context) {
        this(context, null);
    }

    public ColorSwitchLoadingPreference(Context context, AttributeSet attrs) {

        this(context, attrs, R.attr.colorSwitchLoadPreferenceStyle);
    }

    public ColorSwitchLoadingPreference(Context context, AttributeSet attrs,
            int defStyle) {
        this(context, attrs, defStyle, 0);

    }

    public ColorSwitchLoadingPreference(Context context,
            AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorPreference, defStyleAttr, 0);

        mPositionInGroup = a.getInt(
                R.styleable.ColorPreference_colorPreferencePosition, FULL);
        mShowDivider = a.getBoolean(
                R.styleable.ColorPreference_colorShowDivider, mShowDivider);
        mIsGroupStyle = a.getBoolean(
                R.styleable.ColorPreference_colorIsGroupMode, false);
        mDividerDrawable = a.getDrawable(R.styleable.ColorPreference_colorDividerDrawable);
        
        // The TypedArray has to be recycled once every value is read; a must not be used after
        // this.
        a.recycle();
    }

    /**
     * Returns true when no change listener is registered, otherwise that listener's verdict on the
     * new value.
     */
    private boolean callCustomChangeListener(Object newValue) {
        return getOnPreferenceChangeListener() == null ? true : getOnPreferenceChangeListener().onPreferenceChange(this, newValue);

    }

    
    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false, so parent only supplies layout params and the caller attaches the
        // returned row.
        View layout = layoutInflater.inflate(getLayoutResource(), parent,
                false);

        ViewGroup widgetFrame = layout
                .findViewById(android.R.id.widget_frame);
        int widgetLayoutResId = getWidgetLayoutResource();
        if (widgetFrame != null) {
            if (widgetLayoutResId != 0) {
                layoutInflater.inflate(widgetLayoutResId, widgetFrame);
                
                // Both fields are captured only when a widget layout exists; otherwise they keep
                // their earlier values, null at first, and showProgressBar does nothing.
                mProgressBar = widgetFrame.findViewById(R.id.colorProgressbarWidget);
                mCheckableView = layout.findViewById(R.id.colorswitchWidget);
            } else {
                widgetFrame.setVisibility(View.GONE);
            }
        }
        return layout;
    }

    /** The progress bar that will display the progress of this preference */
    private ProgressBar mProgressBar;
    /** The checkable view for this preference */
    View mCheckableView;
    protected void onBindView(View view) {
    	// Re-read on every bind, so getSwitch and showProgressBar act on the row last bound, while
    	// mProgressBar is set only in onCreateView.
    	mCheckableView = view.findViewById(R.id.colorswitchWidget);
         if  (mCheckableView != null && mCheckableView instanceof Checkable) {
        	 // The listener is detached before setChecked so syncing the widget to the stored
        	 // state does not fire Listener for a value the user never chose.
        	 if (mCheckableView instanceof  SwitchCompat) {
            	 ((SwitchCompat)mCheckableView).setOnCheckedChangeListener(null);
            }
            ((Checkable) mCheckableView).setChecked(isChecked());
            if(mCheckableView instanceof  SwitchCompat) {
	            SwitchCompat switchView = (SwitchCompat) mCheckableView;
	            switchView.setTextOn(getSwitchTextOn());
	            switchView.setTextOff(getSwitchTextOff());
	            // Reattached last, after the texts and checked state are set, so only later user
	            // toggles reach Listener.
	            switchView.setOnCheckedChangeListener(mListener);
            }
        }
        
    	int position = getPositionStyle();
        Resources res = getContext().getResources();
        res.getDimensionPixelSize(R.dimen.oppo_preference_group_padding);
        
        // Example: MIDDLE (1) outside group mode uses DRAWABLEIDS[1]; group mode, or a value such
        // as -1 or 4, uses the group selector, and the range test keeps the index in bounds.
        if (!mIsGroupStyle && (position >= HEAD && position <= FULL)) {
        	view.setBackgroundResource(DRAWABLEIDS[position]);
        }  else {
            view.setBackgroundResource(R.drawable.color_group_list_selector_item);
        }
        View divider = view.findViewById(R.id.color_preference_divider);
        if (divider != null) {
        	// Drawable priority: the custom one, then the group divider, then the default.
        	if (mDividerDrawable != null) {
        		divider.setBackgroundDrawable(mDividerDrawable);
        	} else if (mIsGroupStyle) {
        		divider.setBackgroundResource(R.drawable.color_divider_preference_group);
        	} else {
        		divider.setBackgroundResource(R.drawable.color_divider_preference_default);
        	}
        	
        	// Only rows followed by another row show a divider, HEAD and MIDDLE when enabled; TAIL
        	// and FULL never do, and INVISIBLE still reserves the space.
        	boolean showDivider = (position == HEAD || position == MIDDLE) && mShowDivider; 
        	
        	divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        }
        
        super.onBindView(view);
    }

    /**
     * 
     * @param position; Position in list that is displayed.
     */
    public void setPositionStyle(int position) {
    	// No notifyChanged follows, so the new style shows at the next bind.
    	mPositionInGroup = position;
    }
    
    public int getPositionStyle() {
    	return mPositionInGroup;
    }
    
    /**
     * Shows the progress bar for this preference instead of the togglable widget
     * @param b Whether to show it or hide it 
     */
    public void showProgressBar(boolean b) {
    	
    	// Does nothing until onCreateView has found both views; GONE drops the hidden widget from
    	// the layout so the other takes its place.
    	if(mProgressBar != null && mCheckableView != null) {
	        if (b) {
	            mProgressBar.setVisibility(View.VISIBLE);
	            mCheckableView.setVisibility(View.GONE);
	        } else {
	            mProgressBar.setVisibility(View.GONE);
	            mCheckableView.setVisibility(View.VISIBLE);
	        }
    	}
    }
    
    /**
     * Gets the progress bar if you need the progress bar to be updated.
     */
    public ProgressBar getProgressBar() {
    	return mProgressBar;
    }
    
    public View getSwitch(){
        // The view found at the last bind or creation, or null if none was found.
        return mCheckableView;
    }
    
    private class Listener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reverting with setChecked fires this listener again with the old value, so the
            // change listener is asked a second time.
            if (!callCustomChangeListener(isChecked)) {
                // Listener didn't like it, change it back.
                buttonView.setChecked(!isChecked);
            } else {
                // Accepted: the preference's stored checked state follows the widget.
                ColorSwitchLoadingPreference.this.setChecked(isChecked);
            }
        }
    }
    
    /**
     * show underline between cells if you need
     * @param show
     */
    public void setShowDivider(boolean show) {
    	// Only an actual change triggers notifyChanged and a rebind.
    	if (mShowDivider != show) {
    		mShowDivider = show;
    		notifyChanged();
    	}
    }
    
    public void setDividerDrawable(Drawable divider) {
    	// A null argument is ignored, so this setter cannot clear a custom drawable back to the
    	// defaults.
    	if (divider != null) {
    		mDividerDrawable = divider;
    		notifyChanged();
    	}
    }
}
