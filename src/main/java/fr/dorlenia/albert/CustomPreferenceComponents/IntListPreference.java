package fr.dorlenia.albert.CustomPreferenceComponents;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * ListPreference whose entry values are decimal integers, persisted with putInt so that
 * PreferencesReader can read them with getInt.
 */
public class IntListPreference
extends ListPreference
{
	public IntListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected boolean persistString(String value)
	{
		return persistInt(Integer.parseInt(value));
	}

	@Override
	protected String getPersistedString(String defaultReturnValue)
	{
		if (!shouldPersist() || !getSharedPreferences().contains(getKey())) return defaultReturnValue;
		return String.valueOf(getPersistedInt(0));
	}
}
