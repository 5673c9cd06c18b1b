/*
 * Process-wide singleton over a private preferences file holding one value, the package last
 * passed to requestUnlock, which is null until first set.
 */
package org.taldarex.in.core;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private static final String lastPackageKey = "last_package";
    private static AppPreferences instance;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the static instance from holding on to an activity.
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public String getLastPackage() {
        return preferences.getString(lastPackageKey, null);
    }

    public void setLastPackage(String packageName) {
        // apply writes to disk in the background, but getLastPackage sees the new value
        // immediately.
        preferences.edit().putString(lastPackageKey, packageName).apply();
    }
}
