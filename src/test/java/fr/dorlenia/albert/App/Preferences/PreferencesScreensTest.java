/*
 * Checks the preference screens end to end: each screen is built from its XML by Robolectric, its
 * keys are compared in order, a value is set on a list preference as its dialog would set it, and
 * then a fresh ClockActivity or PreferencesReader must see that value. The help entry is clicked
 * through the screen's list and must open a dialog holding its message. PreferencesReader is reset
 * before each test so it reads this test's application preferences.
 */
package fr.dorlenia.albert.App.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.TextView;

import fr.dorlenia.albert.App.Clock.ClockActivity;
import fr.dorlenia.albert.CALCULUS.CALCULUS;
import fr.dorlenia.albert.CALCULUS.CALCULUS_GENERATOR;
import fr.dorlenia.albert.CustomPreferenceComponents.CustomDialogPreference;
import fr.dorlenia.albert.R;
import fr.dorlenia.albert.Utilities.PreferencesReader;
import fr.dorlenia.albert.Utilities.PreferencesReaderReset;
import fr.dorlenia.albert.Widget.Preferences.WidgetPreferencesActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesScreensTest {

    @Before
    public void forgetEarlierPreferences() {
        PreferencesReaderReset.reset();
    }

    private static String[] keys(PreferenceScreen screen) {
        // Lists only the top-level preferences, in screen order.
        String[] keys = new String[screen.getPreferenceCount()];
        for (int i = 0; i < keys.length; i++) keys[i] = screen.getPreference(i).getKey();
        return keys;
    }

    /** A choice made as the list dialog makes it: the preference's value is set and persisted. */
    private static void choose(PreferenceActivity screen, String key, String value) {
        ListPreference preference = (ListPreference) screen.findPreference(key);
        // Fails early when the value is not among the list's entry values, so a changed array
        // shows here rather than as a value no reader ever expects.
        assertTrue(value + " is not offered for " + key, preference.findIndexOfValue(value) >= 0);
        // setValue persists through persistString, so an IntListPreference stores the value as an
        // int.
        preference.setValue(value);
    }

    @Test
    public void levelOneChosenInTheAppPreferencesReachesTheClockAtItsNextStart() {
        PreferenceActivity screen = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
        // The order matters: the help test below expects the help entry to be the last one.
        assertEquals("[pref_app_level, pref_app_speed, pref_app_help]", Arrays.toString(keys(screen.getPreferenceScreen())));
        choose(screen, "pref_app_speed", "5000");
        choose(screen, "pref_app_level", "1");

        // A clock built after both choices reads them as it starts.
        Robolectric.buildActivity(ClockActivity.class).setup();
        for (CALCULUS calculus : new CALCULUS[] {CALCULUS_GENERATOR.get_instance().hour, CALCULUS_GENERATOR.get_instance().minute}) {
            assertEquals(CALCULUS.TYPE.one_op, calculus.type());
            // At level 1 every first operator is an addition or a subtraction.
            assertTrue(calculus.o1 == CALCULUS.OPERAND.ADD || calculus.o1 == CALCULUS.OPERAND.SUB);
        }
        assertEquals(5000, PreferencesReader.getInstance().app_get_speed());
    }

    @Test
    public void theHelpPreferenceOpensItsMessageDialog() {
        PreferenceActivity screen = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
        // Runs work posted while the screen was built, before the list is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.getListView();
        // The help entry is the last row, so its index serves as both position and id in the
        // click.
        int position = screen.getPreferenceScreen().getPreferenceCount() - 1;
        assertTrue(screen.getPreferenceScreen().getPreference(position) instanceof CustomDialogPreference);
        list.performItemClick(null, position, position);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.pref_app_help_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void colourAndTransparencyChosenInTheWidgetPreferencesGiveTheWidgetColour() {
        PreferenceActivity screen = Robolectric.buildActivity(WidgetPreferencesActivity.class).setup().get();
        assertEquals("[pref_widget_level, pref_widget_background, pref_widget_color, pref_widget_transp]",
                Arrays.toString(keys(screen.getPreferenceScreen())));
        // Before any choice, the reader gives white as the widget colour.
        PreferencesReader.getInstance().initialize(screen);
        assertEquals(Color.WHITE, PreferencesReader.getInstance().widget_get_color());

        choose(screen, "pref_widget_color", String.valueOf(Color.BLUE));
        choose(screen, "pref_widget_transp", "75");
        // The expected alpha 63 matches 255 × (100 − 75) / 100 = 63.75 truncated, as 127 does for
        // a transparency of 50 in the widget test.
        assertEquals(Color.argb(63, 0, 0, 255), PreferencesReader.getInstance().widget_get_color());
        // Read back as the list shows it.
        assertEquals(String.valueOf(Color.BLUE),
                ((ListPreference) Robolectric.buildActivity(WidgetPreferencesActivity.class).setup().get().findPreference("pref_widget_color")).getValue());
    }
}
