/*
 * Holds the Albums table's name and its CREATE statement behind one lazily made instance.
 * onCreateTable lacks IF NOT EXISTS, so it must run only when the database is first created.
 */
package com.Renrivo.android.database.manager;

import android.database.sqlite.SQLiteDatabase;

/**
 * The table of the site's photo albums in Slitte.db.
 */
public class DBAlbumsManager
{
	public static final String TABLE_NAME = "Albums";

	private static DBAlbumsManager INSTANCE = null;

	public static DBAlbumsManager getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new DBAlbumsManager();
		}
		return INSTANCE;
	}

	public void onCreateTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (Id INTEGER PRIMARY KEY, Name TEXT, Timestamp INTEGER)");
	}
}
