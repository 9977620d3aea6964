/*
 * A dialog preference that only forwards its context and XML attributes to DialogPreference.
 */
package fr.dorlenia.albert.CustomPreferenceComponents;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class CustomDialogPreference
extends DialogPreference
{	
	public CustomDialogPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
