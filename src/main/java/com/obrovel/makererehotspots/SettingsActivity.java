package com.obrovel.makererehotspots;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings kept in the default shared preferences, where DatabaseHelper reads the sorting
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
