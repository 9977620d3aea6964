/*
 * Widget receiver variant that draws the time expressions at the big text size.
 */
package fr.dorlenia.albert.Widget.BroadcastReceivers;

import fr.dorlenia.albert.Utilities.WidgetRenderer;

public class BigWidgetBroadcastReceiver
extends WidgetBroadcastReceiver
{
	public	BigWidgetBroadcastReceiver()
	{
		render_size = WidgetRenderer . RENDER_SIZE_BIG;
	}
}
