// Stand-in for the startup library's AppInitializer: opens the app's SQLite database, applies the
// app's schema (schema.sql) and keeps the database for the app's code.
package com.startup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AppInitializer {

    private static SQLiteDatabase database;

    public static synchronized void initialize(Context context) {
        if (database != null) {
            return;
        }
        try (InputStream schema = AppInitializer.class.getResourceAsStream("/schema.sql")) {
            database = context.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
            database.execSQL(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }
}
