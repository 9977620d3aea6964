/*
 * Plays the home screen for both widget receivers through Robolectric's AppWidgetManager and
 * AlarmManager shadows, with native graphics so the drawn bitmap can be read pixel by pixel.
 * Preferences are written straight into the default SharedPreferences as ints and booleans, the
 * types IntListPreference persists, after PreferencesReader is reset for this test. The tests
 * check the text colour and size, the backdrop, the click target, the repeating alarms, and that a
 * scheduled update with no widget of its kind bound cancels its own alarm.
 */
package fr.dorlenia.albert.Widget.BroadcastReceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import fr.dorlenia.albert.Utilities.PreferencesReaderReset;
import fr.dorlenia.albert.Widget.Preferences.WidgetPreferencesActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetBroadcastReceiverTest {

    /**
     * This test's own application; the manager and alarm shadows below belong to it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void forgetEarlierPreferences() {
        PreferencesReaderReset.reset();
    }

    /** What the home screen does when a widget is added: bind its id, then ask its receiver to update it. */
    private ImageView addWidget(int id, Class<?> receiver) {
        ComponentName provider = new ComponentName(context, receiver);
        // Bound before the broadcast, so the manager shadow holds a view for this id once the
        // update is applied.
        shadowOf(manager).bindAppWidgetId(id, provider);
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .setData(Uri.parse("widget:" + id)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // The broadcast is only delivered when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        return (ImageView) shadowOf(manager).getViewFor(id);
    }

    /** Counts the drawn pixels, each of which must be in the given colour, and finds that colour on a glyph's inside. */
    private static int drawnPixels(ImageView view, int color) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int drawn = 0;
        boolean exact = false;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Fully transparent pixels are untouched background and are not counted.
                if (Color.alpha(pixel) == 0) continue;
                drawn++;
                // At least one pixel must be exactly the colour, as on a glyph's inside away from
                // its smoothed edges.
                exact |= pixel == color;
                // Edge pixels may be lighter than the colour but never more opaque.
                assertTrue("pixel more opaque than the colour", Color.alpha(pixel) <= Color.alpha(color));
            }
        }
        assertTrue("no pixel in the widget colour", exact);
        return drawn;
    }

    private static int background(ImageView view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void updateDrawsBothWidgetsInTheChosenColourMakesThemClickableAndStartsTheAlarm() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("pref_widget_color", Color.RED).putInt("pref_widget_transp", 50).putBoolean("pref_widget_background", true).commit();
        // A transparency of 50 gives alpha 127: 255 × 50 / 100 = 127.5, truncated.
        int red_half = Color.argb(127, 255, 0, 0);

        ImageView small = addWidget(1, SmallWidgetBroadcastReceiver.class);
        int small_pixels = drawnPixels(small, red_half);
        // With the backdrop on, the background is black at alpha 0x80.
        assertEquals(Color.argb(0x80, 0, 0, 0), background(small));
        ImageView big = addWidget(2, BigWidgetBroadcastReceiver.class);
        // The big widget must cover more than twice as many pixels as the small one.
        assertTrue("big text is not bigger", drawnPixels(big, red_half) > 2 * small_pixels);

        // A click on the big widget must start the widget preferences screen.
        big.performClick();
        assertEquals(WidgetPreferencesActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // One alarm per receiver, each repeating every 30 s on wall-clock time.
        assertEquals(2, scheduled.size());
        for (ScheduledAlarm alarm : scheduled) {
            assertEquals(30000, alarm.interval);
            assertEquals(AlarmManager.RTC, alarm.type);
        }
    }

    @Test
    public void scheduledUpdateRedrawsBoundWidgetsAndWithNoneCancelsItsAlarm() throws Exception {
        ImageView small = addWidget(1, SmallWidgetBroadcastReceiver.class);
        // The backdrop is off by default, so the background starts transparent.
        assertEquals(Color.TRANSPARENT, background(small));
        // Turned on only after the widget is added, so the new background can only come from the
        // scheduled redraw.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_widget_background", true).commit();

        // No big widget is bound, yet its alarm runs: it stops itself.
        new BigWidgetBroadcastReceiver().start_scheduled_update(context);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Fires each alarm's PendingIntent as the alarm manager would.
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The small widget was redrawn with the backdrop turned on after it was added.
        assertEquals(Color.argb(0x80, 0, 0, 0), background((ImageView) shadowOf(manager).getViewFor(1)));
        List<ScheduledAlarm> left = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, left.size());
        // Only the small receiver's alarm is left; the big one cancelled its own.
        assertEquals(SmallWidgetBroadcastReceiver.class.getName(), shadowOf(left.get(0).operation).getSavedIntent().getComponent().getClassName());
    }
}
