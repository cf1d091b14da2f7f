/*
 * Creates the News table, which stores title, message and timestamp under an integer Id. Running
 * onCreateTable on an existing table throws an SQLException.
 */
package com.Renrivo.android.database.manager;

import android.database.sqlite.SQLiteDatabase;

/**
 * The table of the news entries in Slitte.db.
 */
public class DBNewsManager
{
	public static final String TABLE_NAME = "News";

	private static DBNewsManager INSTANCE = null;

	public static DBNewsManager getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new DBNewsManager();
		}
		return INSTANCE;
	}

	public void onCreateTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (Id INTEGER PRIMARY KEY, Title TEXT, Message TEXT, Timestamp INTEGER)");
	}
}
