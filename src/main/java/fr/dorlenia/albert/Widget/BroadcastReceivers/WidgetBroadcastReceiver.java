/*
 * Keeps a home-screen widget showing the current time as arithmetic expressions. A system update
 * broadcast redraws each listed widget and starts a repeating alarm that sends
 * ACTION_SCHEDULED_UPDATE back to the same receiver class. Each scheduled broadcast redraws all
 * widgets of that class, or cancels the alarm once none remain. A redraw reads the preferences,
 * generates expressions for the hour and the minute, and renders them with the shared
 * WidgetRenderer at the subclass's render_size. It also installs a click that opens the widget
 * preferences.
 */
package fr.dorlenia.albert.Widget.BroadcastReceivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import fr.dorlenia.albert.CALCULUS.CALCULUS_GENERATOR;
import fr.dorlenia.albert.CALCULUS.CALCULUS_UTILITIES;
import fr.dorlenia.albert.R;
import fr.dorlenia.albert.Utilities.PreferencesReader;
import fr.dorlenia.albert.Utilities.WidgetRenderer;
import fr.dorlenia.albert.Widget.Preferences.WidgetPreferencesActivity;

import java.util.Calendar;

//
// Receive messages such as system widget update
//
public class WidgetBroadcastReceiver
extends BroadcastReceiver
{
	public  static  final  String  ACTION_SCHEDULED_UPDATE  =  "ACTION_SCHEDULED_UPDATE";
	
	/**
	 * Subclasses set this in their constructors; left UNDEFINED, the rendered bitmap stays blank.
	 */
	protected int render_size = WidgetRenderer . RENDER_SIZE_UNDEFINED;
	
	@Override
	public void onReceive(Context context, Intent intent){
		
		// Broadcasts with any other action are ignored.
		if (intent.getAction() . equals(AppWidgetManager . ACTION_APPWIDGET_UPDATE)){ onSystemUpdate(context, intent); }
		else if (intent . getAction() . equals(ACTION_SCHEDULED_UPDATE)){ onScheduledUpdate(context); }
	}
	
	private void onSystemUpdate(Context context, Intent intent)
	{
		Bundle extras = intent . getExtras();
		if (extras != null) {
			int[] widget_ids = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			if (widget_ids != null && widget_ids . length > 0 ){
				
				// get keys for update
				AppWidgetManager global_manager = AppWidgetManager.getInstance(context);
				// One RemoteViews is reused across all widget ids, so its settings carry from one
				// widget to the next.
				RemoteViews remote_view = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
				
				// update all instances of widget
				for (int widget_id : widget_ids ){
					update_widget(context, global_manager, remote_view, widget_id);
					// Pushes the same views a second time, now with the click handler attached.
					make_widget_clickable(context, global_manager, remote_view, widget_id);
				}
				
				// keep activated
				start_scheduled_update(context);
			}
		}
	}
	
	private void onScheduledUpdate(Context context)
	{
		// get key for update
		ComponentName receiver_component = new ComponentName(context, getClass());
		AppWidgetManager global_manager = AppWidgetManager.getInstance(context);

		// check if I am running for an active widget
		int[] widget_ids = global_manager . getAppWidgetIds(receiver_component);
		if (widget_ids != null && widget_ids . length > 0 ) {
			
			// get keys for update
			RemoteViews remote_view = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			
			// update all instances of widget
			for (int widget_id : widget_ids ){
				update_widget(context, global_manager, remote_view, widget_id);
				make_widget_clickable(context, global_manager, remote_view, widget_id);
			}
			
		}else{
			// No widgets remain for this class, so the repeating alarm is cancelled.
			stop_scheduled_update(context);
		}
	}
	
	private void make_widget_clickable(Context context, AppWidgetManager global_manager, RemoteViews remote_view, int widget_id)
	{
		// action to start WidgetPreferencesActivity
		Intent intent = new Intent(context, WidgetPreferencesActivity.class);
		intent . addFlags(Intent . FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes all widgets share one PendingIntent for
		// the click.
		PendingIntent pending_intent = PendingIntent . getActivity(context, 0, intent, PendingIntent . FLAG_UPDATE_CURRENT);
		remote_view . setOnClickPendingIntent(R.id.view, pending_intent);
		global_manager . updateAppWidget(widget_id, remote_view); 
	}
	
	public void start_scheduled_update(Context context)
	{
		Intent intent = new Intent(context, getClass());
		intent . setAction(ACTION_SCHEDULED_UPDATE);
		PendingIntent pendingIntent = PendingIntent . getBroadcast(context, 0, intent, PendingIntent . FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// alarm on
		int milliseconds_offset = Calendar.getInstance() . get(Calendar.SECOND) * 1000;
		alarm.setRepeating(AlarmManager.RTC, System . currentTimeMillis() - milliseconds_offset, 30000, pendingIntent);
	}
	
	public void stop_scheduled_update(Context context)
	{
		// The intent must match the one built in start_scheduled_update, with request code 0, for
		// cancel to find the alarm.
		Intent intent = new Intent(context, getClass());
		intent . setAction(ACTION_SCHEDULED_UPDATE);
		PendingIntent pendingIntent = PendingIntent . getBroadcast(context, 0, intent, PendingIntent . FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// alarm off
		alarm.cancel(pendingIntent);
	}
	
	private void update_widget(Context context, AppWidgetManager global_manager, RemoteViews remote_view, int widget_id)
	{
		// get preferences
		PreferencesReader . getInstance().initialize(context);
		WidgetRenderer . getInstance().initialize(context);
		int level = PreferencesReader . getInstance() . widget_get_level();
		int color = PreferencesReader . getInstance() . widget_get_color();
		boolean background = PreferencesReader . getInstance() . widget_get_background();
		
		// get current time
		Calendar now = Calendar . getInstance();
		int hour_value = now . get(Calendar . HOUR_OF_DAY);
		int minute_value = now . get(Calendar . MINUTE);
		// Converts to a 12-hour clock: hour 0 becomes 12, hours 13 to 23 become 1 to 11, and 12
		// stays 12; for example, 15:40 shows hour 3.
		if (!DateFormat . is24HourFormat(context)) {
			if (hour_value == 0)
			{
				hour_value = 12;
			}else if (hour_value > 12)
			{
				hour_value -= 12;
			}
		}
		
		// generate and print calculus
		CALCULUS_GENERATOR.get_instance() . generate_calculus(level, hour_value, minute_value);
		String str_top = CALCULUS_UTILITIES . get_instance() . print(CALCULUS_GENERATOR . get_instance() . hour);
		String str_bottom = CALCULUS_UTILITIES . get_instance() . print(CALCULUS_GENERATOR . get_instance() . minute);
		
		// update watch-face
		WidgetRenderer.getInstance() . update_bitmap(str_top, str_bottom, color, render_size);
		if (background){
			// An alpha of 0x80 gives a roughly half-opaque black backing; the else branch makes it
			// fully transparent.
			remote_view . setInt(R.id.view, "setBackgroundColor", Color.argb(0x80, 0x00, 0x00, 0x00));
		}else{
			remote_view . setInt(R.id.view, "setBackgroundColor", Color.argb(0x00, 0x00, 0x00, 0x00));
		}
		// Hands over the renderer's single bitmap, which was redrawn just above.
		remote_view . setImageViewBitmap(R.id.view, WidgetRenderer.getInstance().get_bitmap());
		global_manager . updateAppWidget(widget_id, remote_view);
	}
}
