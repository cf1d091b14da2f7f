/*
 * Checks that SQLDatabaseNew creates Slitte.db with its five tables, and that opening an older
 * database upgrades it to version 52 while keeping its rows. The test rewinds the schema by hand
 * between opens: it drops or recreates tables, sets the version, closes the connection and clears
 * the singleton.
 */
package com.Renrivo.android.database;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Renrivo.android.slitte.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLDatabaseNewTest {

    /**
     * Returns the first column of the first row, so callers must pass a query that yields a row.
     */
    private static String query(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static SQLiteDatabase open() {
        // Clearing the singleton makes the next getWritableDatabase open the file again and run
        // the upgrade for whatever version was set by hand.
        SQLDatabaseNew.getInstance().clearInstance();
        return SQLDatabaseNew.getInstance().getWritableDatabase();
    }

    @Test
    public void createsTheFiveTablesAndUpgradesStepByStep() {
        Application app = RuntimeEnvironment.getApplication();
        // Sorted table names, joined by commas and without the Android metadata table, so the
        // whole schema compares as one string.
        String tables = "SELECT group_concat(name) FROM (SELECT name FROM sqlite_master WHERE type='table' AND name <> 'android_metadata' ORDER BY name)";
        SQLiteDatabase db = open();
        assertEquals(app.getDatabasePath("Slitte.db").getPath(), db.getPath());
        assertEquals("Albums,BeaconHistory,Beacons,News,Tapp2UacGroups", query(db, tables));

        // back to version 40: before the beacon tables (41) and the new groups table (42)
        db.execSQL("INSERT INTO Albums (Id, Name) VALUES (?, ?)", new Object[]{1, "kept"});
        // Version 40 has no beacon tables and a one-column groups table; the upgrade must add the
        // first two and replace the groups table with the full layout.
        db.execSQL("DROP TABLE Beacons");
        db.execSQL("DROP TABLE BeaconHistory");
        db.execSQL("DROP TABLE Tapp2UacGroups");
        db.execSQL("CREATE TABLE Tapp2UacGroups (TappId INTEGER)");
        db.setVersion(40);
        db.close();
        // The upgrade from 40 removes this saved tapps preference, while the Albums row survives.
        Preferences.setPreference(app, "PREF_SAVED_TAPPS", "[{\"id\":1}]");
        db = open();
        assertEquals(52, db.getVersion());
        assertEquals("Albums,BeaconHistory,Beacons,News,Tapp2UacGroups", query(db, tables));
        assertEquals("kept", query(db, "SELECT Name FROM Albums"));
        assertNull(Preferences.getPreference(app, "PREF_SAVED_TAPPS", null));

        // version 41 already has the beacon tables: only the groups table is made anew
        db.execSQL("INSERT INTO Tapp2UacGroups (TappId, UacGroupId) VALUES (?, ?)", new Object[]{7, 1});
        // Seen from version 41, the beacon row stays (count 1) and the groups table is recreated
        // empty (count 0).
        db.execSQL("INSERT INTO Beacons (UUID, Major, Minor) VALUES (?, ?, ?)", new Object[]{"u", 1, 2});
        db.setVersion(41);
        db.close();
        db = open();
        assertEquals("1 0", query(db, "SELECT (SELECT COUNT(*) FROM Beacons) || ' ' || (SELECT COUNT(*) FROM Tapp2UacGroups)"));
        db.close();
    }
}
