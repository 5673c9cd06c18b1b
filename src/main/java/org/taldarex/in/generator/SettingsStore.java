/*
 * Static readers over the default shared preferences: a string with a caller-given fallback, and a
 * boolean that is false when the key is absent.
 */
package org.taldarex.in.generator;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingsStore {

    public static String readAltString(Context context, String key, String alt) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, alt);
    }

    public static boolean readFlag(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
