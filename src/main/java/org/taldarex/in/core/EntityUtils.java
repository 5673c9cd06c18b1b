/*
 * Reads the locked_apps table from the database held by AppInitializer into AppInfo objects,
 * taking column 0 as the package and column 1 as the activity.
 */
package org.taldarex.in.core;

import android.database.Cursor;

import com.startup.AppInitializer;

import java.util.ArrayList;
import java.util.List;

import org.taldarex.in.model.AppInfo;

public class EntityUtils {

    // Every row of the locked-apps table.
    public static List<AppInfo> loadAllItems() {
        List<AppInfo> items = new ArrayList<>();
        // AppInitializer.initialize must run first, or getDatabase is null.
        try (Cursor cursor = AppInitializer.getDatabase().rawQuery("SELECT package_name, activity_name FROM locked_apps", null)) {
            while (cursor.moveToNext()) {
                items.add(new AppInfo(cursor.getString(0), cursor.getString(1)));
            }
        }
        return items;
    }
}
