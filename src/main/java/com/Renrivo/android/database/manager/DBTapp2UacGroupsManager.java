package com.Renrivo.android.database.manager;

import android.database.sqlite.SQLiteDatabase;

/**
 * The table of which user groups may see which tapp, in Slitte.db.
 */
public class DBTapp2UacGroupsManager
{
	public static final String TABLE_NAME = "Tapp2UacGroups";

	private static DBTapp2UacGroupsManager INSTANCE = null;

	public static DBTapp2UacGroupsManager getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new DBTapp2UacGroupsManager();
		}
		return INSTANCE;
	}

	public void onCreateTable(SQLiteDatabase db)
	{
		// No key or unique constraint, so a TappId/UacGroupId pair may be stored twice.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (TappId INTEGER, UacGroupId INTEGER)");
	}

	/**
	 * The table holds only a copy of the tapps' groups, so an older table is dropped and made anew.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion)
	{
		// oldVersion is not looked at: every upgrade empties the table, whatever version it came
		// from.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreateTable(db);
	}
}
