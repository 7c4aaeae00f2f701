/*
 * Builds a preference screen in code with three switch rows: Wi-Fi as head, Sync as a loading
 * switch in the middle, and Notifications as tail. Each row gets a key, a title and this activity
 * as change listener. onPreferenceChange prints every change and accepts it.
 */
package com.calvofen.support.example;

import android.os.Bundle;
import android.preference.ColorSwitchLoadingPreference;
import android.preference.ColorSwitchPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import color.support.v7.appcompat.R;

/**
 * A preference screen with the two color switch preferences and a third at the tail of the
 * group.
 */
public class PreferenceExampleActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_ColorSupport);
        super.onCreate(savedInstanceState);
        // The screen is built from code, not from an XML resource, and is set on the activity only
        // after all three rows are added.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

        ColorSwitchPreference wifi = new ColorSwitchPreference(this);
        wifi.setPositionStyle(ColorSwitchPreference.HEAD);
        add(screen, wifi, "wifi", "Wi-Fi");

        ColorSwitchLoadingPreference sync = new ColorSwitchLoadingPreference(this);
        sync.setPositionStyle(ColorSwitchLoadingPreference.MIDDLE);
        add(screen, sync, "sync", "Sync");

        ColorSwitchPreference notify = new ColorSwitchPreference(this);
        notify.setPositionStyle(ColorSwitchPreference.TAIL);
        add(screen, notify, "notify", "Notifications");

        setPreferenceScreen(screen);
    }

    /**
     * Gives one row its key, title and listener and appends it, so rows appear in call order.
     */
    private void add(PreferenceScreen screen, Preference preference, String key, String title) {
        preference.setKey(key);
        preference.setTitle(title);
        preference.setOnPreferenceChangeListener(this);
        screen.addPreference(preference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        System.out.println("changed: " + preference.getKey() + " -> " + newValue);
        // Returning true lets the preference store and show newValue; false would keep the old
        // value.
        return true;
    }
}
