package fr.dorlenia.albert.Utilities;

/**
 * Test helper. PreferencesReader keeps the SharedPreferences of the first test in a sandbox, while
 * each Robolectric test gets an application of its own: forget it so the next read takes this
 * test's preferences, as the single process of a real device would.
 */
public class PreferencesReaderReset {

    public static void reset() {
        PreferencesReader.getInstance().sharedPref = null;
    }
}
