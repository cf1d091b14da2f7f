/*
 * Creates the Beacons table, which stores each beacon's UUID, Major and Minor under an integer Id.
 * onCreateTable throws an SQLException if the table already exists.
 */
package com.Renrivo.android.database.manager;

import android.database.sqlite.SQLiteDatabase;

/**
 * The table of the site's beacons in Slitte.db.
 */
public class DBBeaconManager
{
	public static final String TABLE_NAME = "Beacons";

	private static DBBeaconManager INSTANCE = null;

	public static DBBeaconManager getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new DBBeaconManager();
		}
		return INSTANCE;
	}

	public void onCreateTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (Id INTEGER PRIMARY KEY, UUID TEXT, Major INTEGER, Minor INTEGER)");
	}
}
