package com.Renrivo.android.database.manager;

import android.database.sqlite.SQLiteDatabase;

/**
 * The table of the beacons seen, with the time each was seen, in Slitte.db.
 */
public class DBBeaconHistoryManager
{
	public static final String TABLE_NAME = "BeaconHistory";

	private static DBBeaconHistoryManager INSTANCE = null;

	public static DBBeaconHistoryManager getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new DBBeaconHistoryManager();
		}
		return INSTANCE;
	}

	public void onCreateTable(SQLiteDatabase db)
	{
		// Unlike Beacons it has Timestamp; nothing makes UUID, Major and Minor unique, so one
		// beacon may have many rows.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (Id INTEGER PRIMARY KEY, UUID TEXT, Major INTEGER, Minor INTEGER, Timestamp INTEGER)");
	}
}
