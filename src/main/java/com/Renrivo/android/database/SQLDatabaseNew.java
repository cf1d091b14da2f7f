/*
 * Opens the app's single SQLite database through one lazily created helper and delegates table
 * work to the per-table managers. On a fresh install every manager creates its table. On an
 * upgrade only the steps matching the old version run, and the saved tapp cache preference is then
 * always cleared. getInstance must be called to obtain the helper; clearInstance only drops the
 * cached reference so that the next getInstance builds a new one.
 */
package com.Renrivo.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Renrivo.android.database.manager.DBAlbumsManager;
import com.Renrivo.android.database.manager.DBBeaconHistoryManager;
import com.Renrivo.android.database.manager.DBBeaconManager;
import com.Renrivo.android.database.manager.DBNewsManager;
import com.Renrivo.android.database.manager.DBTapp2UacGroupsManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;

public class SQLDatabaseNew extends SQLiteOpenHelper
{
	public static final String	DATABASE_NAME	 = "Slitte.db";
	public static final int		DATABASE_VERSION = 52;

	/**
	 * Shared helper; it is created on the first getInstance call with the application context.
	 */
	private static SQLDatabaseNew INSTANCE = null;

	private SQLDatabaseNew(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public synchronized static SQLDatabaseNew getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new SQLDatabaseNew(SlitteApp.getAppContext());
		}
		return INSTANCE;
	}

	/**
	 * Nulls the static reference only; it does not close the database.
	 */
	public synchronized void clearInstance()
	{
		INSTANCE = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Logger.enter();
		DBAlbumsManager.getInstance().onCreateTable(db);
		DBNewsManager.getInstance().onCreateTable(db);
		DBBeaconHistoryManager.getInstance().onCreateTable(db);
		DBBeaconManager.getInstance().onCreateTable(db);
		DBTapp2UacGroupsManager.getInstance().onCreateTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Logger.enter();

		// Example: from version 40 both blocks run, with the groups upgrade before the beacon
		// tables are created; from 41 only the groups upgrade runs; from 42 to 51 neither runs.
		if (oldVersion < 42)
		{
			DBTapp2UacGroupsManager.getInstance().onUpgrade(db, oldVersion);
		}
		if (oldVersion < 41)
		{
			DBBeaconHistoryManager.getInstance().onCreateTable(db);
			DBBeaconManager.getInstance().onCreateTable(db);
		}

		//delete tapp-cache
		Preferences.setPreference(SlitteApp.getAppContext(), "PREF_SAVED_TAPPS", null);
	}
}
