package fr.dorlenia.albert.Widget.Preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import fr.dorlenia.albert.R;

/**
 * The widgets' level, backdrop, colour and transparency, read by PreferencesReader on each redraw.
 */
public class WidgetPreferencesActivity
extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.widget_preferences);
	}
}
