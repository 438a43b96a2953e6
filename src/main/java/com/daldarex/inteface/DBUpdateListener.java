/*
 * Receives the database with old and new versions; DBHelper hands upgrades over to it.
 */
package com.daldarex.inteface;

import android.database.sqlite.SQLiteDatabase;

public interface DBUpdateListener {
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
