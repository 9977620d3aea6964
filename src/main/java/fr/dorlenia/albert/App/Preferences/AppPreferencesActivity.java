package fr.dorlenia.albert.App.Preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import fr.dorlenia.albert.R;

/**
 * The clock's level and refresh interval, read back by ClockActivity through PreferencesReader.
 */
public class AppPreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.app_preferences);
    }
}
