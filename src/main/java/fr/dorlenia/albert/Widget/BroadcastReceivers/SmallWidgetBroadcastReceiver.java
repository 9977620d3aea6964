/*
 * Widget receiver variant that draws the time expressions at the small text size.
 */
package fr.dorlenia.albert.Widget.BroadcastReceivers;

import fr.dorlenia.albert.Utilities.WidgetRenderer;

public class SmallWidgetBroadcastReceiver
extends WidgetBroadcastReceiver
{
	public	SmallWidgetBroadcastReceiver()
	{
		render_size = WidgetRenderer . RENDER_SIZE_SMALL;
	}
}
