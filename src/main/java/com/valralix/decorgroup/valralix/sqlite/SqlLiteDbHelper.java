/*
 * Opens the local database at version 1 through SQLiteOpenHelper. onCreate and onUpgrade are
 * empty, so this helper creates no tables and changes nothing on upgrade.
 */
package com.valralix.decorgroup.valralix.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database file, newskoolappuser.sqlite, in DATABASE_PATH.
 */
public class SqlLiteDbHelper extends SQLiteOpenHelper {

    public static String DATABASE_PATH = "/data/data/com.valralix.decorgroup/databases/";

    public SqlLiteDbHelper(Context context) {
        super(context, "newskoolappuser.sqlite", null, 1);
        // Each construction replaces the default with the context's real database folder plus a
        // trailing slash.
        DATABASE_PATH = context.getDatabasePath("newskoolappuser.sqlite").getParent() + "/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
