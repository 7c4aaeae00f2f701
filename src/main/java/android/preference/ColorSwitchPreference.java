/*
 * A switch preference whose row background and divider follow its position in a group, with no
 * progress bar. The constructor reads position, divider visibility, group mode and an optional
 * divider drawable from styled attributes, using the platform switch preference style as the
 * default attribute. onBindView finds the switch in the bound row, syncs it with the stored
 * checked state and wires Listener, which asks the change listener and then stores or reverts each
 * toggle; it then applies the background and divider. The divider setters call notifyChanged so
 * the row is rebound.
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

import color.support.v7.appcompat.R;
import color.support.v7.widget.SwitchCompat;

public class ColorSwitchPreference extends SwitchPreference {

	public static final int HEAD = 0;
	public static final int MIDDLE = 1;
	public static final int TAIL = 2;
	public static final int FULL = 3;
	/**
	 * Indexed by the position codes, so its order must stay HEAD, MIDDLE, TAIL, FULL.
	 */
	private static final int[] DRAWABLEIDS = { R.drawable.color_listitem_backgroud_head,
			R.drawable.color_listitem_backgroud_middle,
			R.drawable.color_listitem_backgroud_tail,
			R.drawable.color_listitem_backgroud_full};
	
	private CharSequence mSwitchOn;
    private CharSequence mSwitchOff;
    private final Listener mListener = new Listener();
    /**
     * The constructor overwrites -1 with the attribute value, or FULL if it is absent.
     */
    private int mPositionInGroup = -1;
    private boolean mShowDivider = true;
    private boolean mIsGroupStyle = false;
    
    private Drawable mDividerDrawable;
    
    public ColorSwitchPreference(Context context) {
        this(context, null);
    }

    public ColorSwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.switchPreferenceStyle);
    }

    public ColorSwitchPreference(Context context, AttributeSet attrs,
            int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ColorSwitchPreference(Context context,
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
        
        // Recycled only after every attribute is read; a must not be used afterwards.
        a.recycle();
    }

    /**
     * True when no change listener is set, otherwise that listener's answer.
     */
    private boolean callCustomChangeListener(Object newValue) {
        return getOnPreferenceChangeListener() == null ? true : getOnPreferenceChangeListener().onPreferenceChange(this, newValue);

    }

    
    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot false, parent only provides layout params for the row.
        View layout = layoutInflater.inflate(getLayoutResource(), parent,
                false);

        ViewGroup widgetFrame = layout
                .findViewById(android.R.id.widget_frame);
        int widgetLayoutResId = getWidgetLayoutResource();
        if (widgetFrame != null) {
            if (widgetLayoutResId != 0) {
            	layoutInflater.inflate(widgetLayoutResId, widgetFrame);
            } else {
                // With no widget layout resource the empty frame is hidden so it takes no space.
                widgetFrame.setVisibility(View.GONE);
            }
        }
        return layout;
    }

    protected void onBindView(View view) {
    	// Looked up on each bind and not kept in a field, so only this method and Listener touch
    	// the switch.
    	View switchView = view.findViewById(R.id.switchWidget);
    	 if  (switchView != null && switchView instanceof Checkable) {
        	 // Detaching first stops the sync from stored state below from firing Listener.
        	 if (switchView instanceof  SwitchCompat) {
        		 ((SwitchCompat)switchView).setOnCheckedChangeListener(null);
            }
        	 ((Checkable) switchView).setChecked(isChecked());

            if(switchView instanceof  SwitchCompat) {
	            SwitchCompat switchCompatView = (SwitchCompat) switchView;
	            switchCompatView.setTextOn(getSwitchTextOn());
	            switchCompatView.setTextOff(getSwitchTextOff());
	            // Attached after the state is set, so only user toggles reach the change listener.
	            switchCompatView.setOnCheckedChangeListener(mListener);
            }
        }
    	 
    	int position = getPositionStyle();
        Resources res = getContext().getResources();
        res.getDimensionPixelSize(R.dimen.oppo_preference_group_padding);
        
        // Example: TAIL (2) outside group mode uses DRAWABLEIDS[2]; group mode or any code outside
        // 0..3 uses the group selector.
        if (!mIsGroupStyle && (position >= HEAD && position <= FULL)) {
        	view.setBackgroundResource(DRAWABLEIDS[position]);
        }  else {
            view.setBackgroundResource(R.drawable.color_group_list_selector_item);
        }
        View divider = view.findViewById(R.id.color_preference_divider);
        if (divider != null) {
        	// A custom drawable wins; otherwise group mode picks between the two built-in
        	// dividers.
        	if (mDividerDrawable != null) {
        		divider.setBackgroundDrawable(mDividerDrawable);
        	} else if (mIsGroupStyle) {
        		divider.setBackgroundResource(R.drawable.color_divider_preference_group);
        	} else {
        		divider.setBackgroundResource(R.drawable.color_divider_preference_default);
        	}
        	
        	// HEAD and MIDDLE rows show the divider when enabled; TAIL and FULL keep it invisible
        	// but laid out.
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
    	// Takes effect at the next bind, as no notifyChanged is sent.
    	mPositionInGroup = position;
    }
    
    public int getPositionStyle() {
    	return mPositionInGroup;
    }
    
    private class Listener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A rejected toggle is undone; undoing it fires this listener again with the old
            // value.
            if (!callCustomChangeListener(isChecked)) {
                // Listener didn't like it, change it back.
                buttonView.setChecked(!isChecked);
            } else {
                ColorSwitchPreference.this.setChecked(isChecked);
            }
        }
    }

    /**
     * Only delegates; the base class toggles the checked state on a row click.
     */
    @Override
    protected void onClick() {
    	super.onClick();
    }
    
    /**
     * show underline between cells if you need
     * @param show
     */
    public void setShowDivider(boolean show) {
    	// Rebinds only when the flag really changes.
    	if (mShowDivider != show) {
    		mShowDivider = show;
    		notifyChanged();
    	}
    }
    
    public void setDividerDrawable(Drawable divider) {
    	// Null is ignored, keeping any earlier custom drawable.
    	if (divider != null) {
    		mDividerDrawable = divider;
    		notifyChanged();
    	}
    }
}
