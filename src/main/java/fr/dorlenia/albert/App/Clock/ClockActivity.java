package fr.dorlenia.albert.App.Clock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import fr.dorlenia.albert.App.Preferences.AppPreferencesActivity;
import fr.dorlenia.albert.CALCULUS.CALCULUS_GENERATOR;
import fr.dorlenia.albert.CALCULUS.CALCULUS_UTILITIES;
import fr.dorlenia.albert.R;
import fr.dorlenia.albert.Utilities.PreferencesReader;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the hour and minute as calculi generated for the chosen level. A touch in the top third
 * opens the preferences, and a touch lower down toggles the plain digits.
 */
public class ClockActivity extends Activity {

    // Textual display of the clock. ================ //
    private TextView text_view;

    // Reveal actual time on touch. ================= //
    private boolean reveal;


    // Activity behavior. =============================================================================================================================== //

    @Override
    protected void onCreate(Bundle savedInstanceState) {   // Fires when the Activity is created.
        super.onCreate(savedInstanceState); // Call the Super Class, onCreate().
        fullscreen(); // Hide system UI.
        setContentView(R.layout.activity_clock);    // Define the Activity's layout from `activity_clock.xml'.

        ////////////////////////////////////////////////////////////////////////////////////////////////////////

        text_view = findViewById(R.id.textview);  // Get a reference to various views of interest.
        text_view.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AlbertClock.ttf")); // Set the custom font of the time view.
        text_view.setOnTouchListener(touch_listener);   // Set a listener to detect touch events on the clock's view.
    }

    @Override
    protected void onStart() {  // Fires when the Activity starts.
        super.onStart();    // Call the Super Class' onStart().

        // Reset on every start, so coming back from the preferences shows the calculi again.
        reveal = false; // Initially, only show the approximative time, trigger it with a short touch.

        // Applied here as well as in onCreate, so it is set again each time the activity becomes
        // visible.
        fullscreen(); // Hide system UI.
        update();   // Update the display.
        start_auto_update(); // Trigger automatic updates of the clock's label.
    }

    @Override
    protected void onStop() {   // Fires when the Activity stops.
        super.onStop();     // Call the Super Class' onStop().
        // Stops further posts once the activity is hidden. A cancelled Timer cannot be
        // rescheduled, so start_auto_update builds a new one each start.
        stop_auto_update();
    }

    private void fullscreen() {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   // Tell the window manager to prepare the transition to full-screen mode.

        int ui =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE;

        getWindow().getDecorView().setSystemUiVisibility(ui); // Actually set the appropriate flags to the system UIs.


        getWindow().getDecorView().setKeepScreenOn(true);  // Set the necessary flags to keep the screen ON.
    }


    // Time displaying and updating. ==================================================================================================================== //

    private Timer timer;    // The `Timer' that will be used to periodically update the display.
    private TimerTask timer_task;   // The two runnables needed by the timer.
    /**
     * Created with the activity on the main thread, so the runnables it runs may touch text_view.
     */
    private final Handler update_handler = new Handler();
    private final Runnable update_runnable = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    private void start_auto_update() {

        // This runs on the Timer's own thread, so it only hands the work to update_handler.
        // Removing a still-pending update first keeps updates from piling up.
        timer_task = new TimerTask() {  // Define, then initialize the timer itself. Use a `TimerTask' ...
            @Override
            public void run() {
                update_handler.removeCallbacks(update_runnable);
                update_handler.post(update_runnable);
            }
        };

        PreferencesReader.getInstance().initialize(getApplicationContext());

        int speed = PreferencesReader.getInstance().app_get_speed();

        // Milliseconds within the second are ignored.
        int current_milliseconds = Calendar.getInstance().get(Calendar.SECOND) * 1000; // Compute how much time actually remains for the updates to be aligned with the system clock.
        int waiting_milliseconds = 0;
        // Finds the smallest multiple of speed at or after now. With speed 15000 at second 40,
        // current is 40000 and waiting reaches 45000, giving a 5000 ms delay. speed must be
        // positive, or this loop never ends once the second is past zero.
        while (waiting_milliseconds < current_milliseconds){
            waiting_milliseconds += speed;
        }
        int waiting_time = waiting_milliseconds - current_milliseconds;

        timer = new Timer();    // Actually start the timer.
        timer.scheduleAtFixedRate(timer_task, waiting_time, speed);
    }

    private void stop_auto_update() {
        timer.cancel();
        timer.purge();
    }

    private void update() {

        PreferencesReader.getInstance().initialize(getApplicationContext());
        int level = PreferencesReader.getInstance().app_get_level();

        Calendar now = Calendar.getInstance();  // One reading, so hour and minute belong to the same moment.
        int hour = now.get(Calendar.HOUR_OF_DAY);    // Get the current time from the OS.
        int minute = now.get(Calendar.MINUTE);

        // Maps 0 to 12 and 13..23 to 1..11. 12 stays unchanged.
        if(!DateFormat.is24HourFormat(getApplicationContext())){   // Convert to a 12 hours clock when the system doesn't use the 24 hours format.
            if(hour == 0) hour = 12;
            else if (hour > 12) hour -= 12;
        }

        // Takes the converted hour, so the calculus matches the format the user's clock shows. The
        // results are read back from the generator's hour and minute fields just below.
        CALCULUS_GENERATOR.get_instance().generate_calculus(level, hour, minute);

        String hour_string = CALCULUS_UTILITIES.get_instance().print(CALCULUS_GENERATOR.get_instance().hour);    // Compute the strings.
        String minute_string = CALCULUS_UTILITIES.get_instance().print(CALCULUS_GENERATOR.get_instance().minute);

        // Still generates a calculus each time. Only the displayed strings are replaced.
        if(reveal) {
            // Zero padded to two digits, e.g. 7:05 gives "07" and "05".
            hour_string = String.format("%02d", hour);
            minute_string = String.format("%02d", minute);
        }

        text_view.setText(hour_string + "\n" + minute_string);  // Update the displayed text.
    }


    // Touch events management.

    private final View.OnTouchListener touch_listener = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float y_percentage = event.getY() / text_view.getHeight(); // Determine which part of the view has been pressed.

            if(y_percentage < 0.33){   // TOP: Open Preferences.

                Intent preferences_app_intent = new Intent(getApplicationContext(), AppPreferencesActivity.class);
                startActivity(preferences_app_intent);	// Start the Activity.

            } else { // MIDDLE & BOTTOM: "Reveal" the actual time.

                // Only ACTION_DOWN toggles, so one tap flips reveal once despite the events that
                // follow it.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    reveal = !reveal;
                    update();
                }
            }

            return false;
        }
    };
}
