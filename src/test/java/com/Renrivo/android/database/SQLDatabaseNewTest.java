package com.Renrivo.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Renrivo.android.slitte.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQLDatabaseNewTest {

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence') ORDER BY name", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    private static SQLiteDatabase open() {
        SQLDatabaseNew.getInstance().clearInstance();
        return SQLDatabaseNew.getInstance().getWritableDatabase();
    }

    @Test
    public void createsSlitteDbWithTheFiveTables() {
        SQLiteDatabase db = open();
        assertEquals(RuntimeEnvironment.getApplication().getDatabasePath("Slitte.db").getPath(), db.getPath());
        assertEquals("[Albums, BeaconHistory, Beacons, News, Tapp2UacGroups]", tables(db).toString());
        assertEquals(SQLDatabaseNew.DATABASE_VERSION, db.getVersion());
        db.close();
    }

    @Test
    public void upgradeStepsFollowTheOldVersionAndClearTheTappCache() {
        Application app = RuntimeEnvironment.getApplication();
        // version 40: before the beacon tables (41) and the new groups table (42)
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("Slitte.db"), null);
        old.execSQL("CREATE TABLE Albums (Id INTEGER PRIMARY KEY, Name TEXT, Timestamp INTEGER)");
        old.execSQL("CREATE TABLE News (Id INTEGER PRIMARY KEY, Title TEXT, Message TEXT, Timestamp INTEGER)");
        old.execSQL("CREATE TABLE Tapp2UacGroups (TappId INTEGER)");
        old.execSQL("INSERT INTO Albums (Id, Name) VALUES (1, 'kept')");
        old.setVersion(40);
        old.close();
        Preferences.setPreference(app, "PREF_SAVED_TAPPS", "[{\"id\":1}]");

        SQLiteDatabase db = open();
        assertEquals(52, db.getVersion());
        assertEquals("[Albums, BeaconHistory, Beacons, News, Tapp2UacGroups]", tables(db).toString());
        db.execSQL("INSERT INTO Tapp2UacGroups (TappId, UacGroupId) VALUES (?, ?)", new Object[]{7, 1});
        try (Cursor c = db.rawQuery("SELECT Name FROM Albums", null)) {
            c.moveToFirst();
            assertEquals("kept", c.getString(0));
        }
        assertNull(Preferences.getPreference(app, "PREF_SAVED_TAPPS", null));

        // version 41 already has the beacon tables: only the groups step runs, beacons stay
        db.execSQL("INSERT INTO Beacons (UUID, Major, Minor) VALUES (?, ?, ?)", new Object[]{"u", 1, 2});
        db.setVersion(41);
        db.close();
        db = open();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM Beacons", null);
             Cursor g = db.rawQuery("SELECT COUNT(*) FROM Tapp2UacGroups", null)) {
            c.moveToFirst();
            g.moveToFirst();
            assertEquals(1, c.getInt(0));
            assertEquals(0, g.getInt(0));
        }
        db.close();
    }
}
