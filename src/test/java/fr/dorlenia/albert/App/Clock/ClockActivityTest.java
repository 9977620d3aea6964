/*
 * Drives ClockActivity under Robolectric and checks what its text view shows, its redraw timer,
 * its touch zones and its window flags. Each test gets its own controller and first resets
 * PreferencesReader, so preferences written into this test's application are the ones read.
 * Expected calculi are taken from the generator singleton's latest hour and minute, checked with
 * CALCULUS_UTILITIES. Touches are single ACTION_DOWN events placed at a fraction of the view's
 * height, so that 0.1 falls in the top zone and 0.8 in the lower one.
 */
package fr.dorlenia.albert.App.Clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import fr.dorlenia.albert.App.Preferences.AppPreferencesActivity;
import fr.dorlenia.albert.CALCULUS.CALCULUS;
import fr.dorlenia.albert.CALCULUS.CALCULUS_GENERATOR;
import fr.dorlenia.albert.CALCULUS.CALCULUS_UTILITIES;
import fr.dorlenia.albert.R;
import fr.dorlenia.albert.Utilities.PreferencesReaderReset;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {

    private final ActivityController<ClockActivity> controller = Robolectric.buildActivity(ClockActivity.class);

    @Before
    public void forgetEarlierPreferences() {
        PreferencesReaderReset.reset();
    }

    private TextView clock() {
        return controller.get().findViewById(R.id.textview);
    }

    /**
     * Only a down event is sent, at x = 10 and y = height × height_fraction; with a 1000-pixel
     * view, 0.8 lands at y = 800.
     */
    private void touch(float height_fraction) {
        long now = SystemClock.uptimeMillis();
        clock().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, clock().getHeight() * height_fraction, 0));
    }

    private boolean showsCalculi() {
        // Two lines, each starting with a number, an operator and a number; the padded digit
        // display such as "09\n05" has no operator and fails this match.
        return clock().getText().toString().matches("\\d+[-+*/]\\d+.*\n\\d+[-+*/]\\d+.*");
    }

    private static int hour12() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Folds the 24-hour value onto a 12-hour face: 0 gives 12, 13 gives 1, 12 stays 12.
        return hour == 0 ? 12 : hour > 12 ? hour - 12 : hour;
    }

    private boolean shows(int hour, int minute) {
        CALCULUS_GENERATOR generator = CALCULUS_GENERATOR.get_instance();
        CALCULUS_UTILITIES utilities = CALCULUS_UTILITIES.get_instance();
        // True only if the text is exactly the printed hour calculus above the printed minute
        // calculus and each checks to its expected value, so a well-printed but wrong calculus
        // also fails.
        return clock().getText().toString().equals(utilities.print(generator.hour) + "\n" + utilities.print(generator.minute))
                && utilities.check(hour, generator.hour) && utilities.check(minute, generator.minute);
    }

    @Test
    public void showsBothCalculiFullScreenAtTheChosenLevelInTheSystemsHourFormat() {
        // The time is read before setup and read again in the assertion, so a minute that turns
        // during setup still matches one of the two.
        int hour = hour12(), minute = Calendar.getInstance().get(Calendar.MINUTE);
        controller.setup();
        assertTrue(shows(hour, minute) || shows(hour12(), Calendar.getInstance().get(Calendar.MINUTE)));
        // Level 6, the default: both calculi take two operations.
        assertEquals(CALCULUS.TYPE.two_op, CALCULUS_GENERATOR.get_instance().hour.type());
        assertEquals(CALCULUS.TYPE.two_op, CALCULUS_GENERATOR.get_instance().minute.type());
        assertTrue(controller.get().getWindow().getDecorView().getKeepScreenOn());
        assertTrue((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // On 24 hours, an afternoon hour is not folded.
        Settings.System.putString(controller.get().getContentResolver(), Settings.System.TIME_12_24, "24");
        hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        minute = Calendar.getInstance().get(Calendar.MINUTE);
        // The test relies on a stop and start to redraw with the new 24-hour format.
        controller.stop().start();
        assertTrue(shows(hour, minute) || shows(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE)));
    }

    @Test
    public void timerRedrawsAtTheChosenSpeedUntilStopped() throws InterruptedException {
        // Stored as a string; 500 ms leaves about three chances of a redraw within the 1500 ms
        // window.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_app_speed", "500").commit();
        controller.setup();
        assertTrue("no redraw", redrawnWithin(1500));

        controller.pause().stop();
        // Drains anything the timer posted before the stop, so that an update already queued is
        // not counted as a later redraw.
        shadowOf(Looper.getMainLooper()).idle();
        // 1200 ms spans more than two 500 ms periods, so a timer still running would almost surely
        // change the text.
        assertFalse("a stopped clock still redraws", redrawnWithin(1200));

        controller.start();
        assertTrue("no redraw after a new start", redrawnWithin(1500));
    }

    /** Runs what the Timer posts to the main thread, and tells whether the text changed. */
    private boolean redrawnWithin(long millis) throws InterruptedException {
        String before = clock().getText().toString();
        // Waits in real time, polling every 20 ms, because the timer runs on its own thread and
        // only its posted updates go through the main looper.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!clock().getText().toString().equals(before)) return true;
        }
        return false;
    }

    @Test
    public void lowerTouchTogglesThePaddedDigitsUntilTheNextStart() {
        // Set before setup so the padded digits are the 24-hour HOUR_OF_DAY, as the expected
        // string below assumes.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        controller.setup();
        touch(0.8f);
        Calendar now = Calendar.getInstance();
        // For 9:05 the expected text is "09\n05".
        assertEquals(String.format("%02d\n%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)), clock().getText().toString());
        // A second touch, here at half the height, brings the calculi back.
        touch(0.5f);
        assertTrue(showsCalculi());

        touch(0.8f);
        // Digits were on before the restart; calculi after it show the toggle does not survive a
        // stop and start.
        controller.pause().stop().start();
        assertTrue(showsCalculi());
    }

    @Test
    public void topTouchOpensTheAppPreferences() {
        controller.setup();
        touch(0.1f);
        // getNextStartedActivity returns the intent the activity tried to start, whose component
        // names the screen that would open.
        assertEquals(AppPreferencesActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
