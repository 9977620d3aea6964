/*
 * Reads app and widget settings from the default shared preferences through one shared instance.
 * initialize must run before any reader, since each reader dereferences sharedPref; later calls
 * keep the first preferences object. Levels and speed are stored as strings and parsed to int,
 * with defaults of 6 and 20000.
 */
package fr.dorlenia.albert.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class PreferencesReader
{
	static private PreferencesReader theInstance = new PreferencesReader();
	static	public PreferencesReader getInstance()
	{
		return theInstance;
	}
	
	SharedPreferences sharedPref = null;
	
	public void initialize(Context context)
	{
		if (sharedPref == null) {
			sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

	//////////////////////////////////////////////////////////
	//////////////// shared preferences readers //////////////
	//////////////////////////////////////////////////////////

	public int widget_get_level()
	{
		return Integer.parseInt(sharedPref.getString("pref_widget_level", "6"));
	}
	
	public boolean widget_get_background()
	{
		return sharedPref.getBoolean("pref_widget_background", false);
	}
		
	public int widget_get_color()
	{
		int color = sharedPref.getInt("pref_widget_color", Color.WHITE);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		// A transparency percentage of 0 to 100 maps to alpha 255 down to 0; for example 40 gives
		// 255 - 102 = 153.
		int alpha = (int)(255f - 2.55f*sharedPref.getInt("pref_widget_transp", 0));
		return Color.argb(alpha, r, g, b);
	}
	
	public int app_get_level()
	{
		return Integer.parseInt(sharedPref.getString("pref_app_level", "6"));
	}
	
	public int app_get_speed()
	{
		return Integer.parseInt(sharedPref.getString("pref_app_speed", "20000"));
	}
}
