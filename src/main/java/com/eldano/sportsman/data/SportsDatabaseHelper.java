/*
 * Creates and migrates the app's SQLite schema through SQLiteOpenHelper. SQLiteOpenHelper calls
 * onCreate for a new database file, and calls onUpgrade when the stored version is lower than the
 * one passed to the constructor. onCreate builds every table at its latest layout with IF NOT
 * EXISTS, and it delegates the tags, courses and plan tables to three private helpers. onUpgrade
 * runs a chain of version-guarded blocks in ascending order, so one call from version 1 to 7
 * passes through every step. Besides SQL, it rewrites user preferences through MyApplication. A
 * failure inside a block's try is logged through Logger and swallowed, so it does not abort the
 * upgrade.
 */
package com.eldano.sportsman.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.Logger;

public final class SportsDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passes a null cursor factory, so queries return the default SQLite cursors. The name selects
     * the database file, and the version decides whether onCreate or onUpgrade runs.
     */
    public SportsDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install runs only onCreate and never onUpgrade, so the layouts created here must
        // match what the upgrade chain produces. For example, sections is created here with etag
        // already in it, while older databases get that column from the version 5 ALTER.
        db.execSQL("CREATE TABLE IF NOT EXISTS partners (_id INTEGER primary key autoincrement," +
                "id TEXT NOT NULL," +
                "source INTEGER DEFAULT 0," +
                "name TEXT, " +
                "avatar TEXT,date LONG,remind LONG," +
                "role INTEGER," +
                "sex INTEGER," +// gender
                "calorie INTEGER," + // heat consumption
                "duration INTEGER);");// moving time

        db.execSQL("CREATE TABLE IF NOT EXISTS follows (_id INTEGER primary key autoincrement," +
                "id TEXT NOT NULL," +
                "source INTEGER DEFAULT 0," +
                "ispartner BOOLEAN," +
                "name TEXT," +
                "location TEXT, " +
                "avatar TEXT," +
                "description TEXT,"+
                "role INTEGER,"+
                "sex INTEGER,"+
                "relation TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS sections (_id INTEGER PRIMARY KEY autoincrement," +
                "id TEXT," +
                "name TEXT," +
                "lever INTEGER," + // difficulty level
                "equipment TEXT," + // equipment required
                "duration INTEGER DEFAULT 0," + // moving time
                "body_part TEXT," +    // muscle
                "cover TEXT," +
                "description TEXT," +
                "video TEXT," +
                "count INTEGER DEFAULT 0," +  // number of workouts
                "gid TEXT," +   // group ID
                "exgroup INTEGER DEFAULT 1," +
                "video_duration INTEGER," + // video duration
                "etag TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS records (_id INTEGER PRIMARY KEY autoincrement," +
                "id TEXT," +
                "date TEXT," +
                "datetime LONG," +
                "duration INTEGER," +
                "calorie INTEGER," +
                "type INTEGER," +
                "status INTEGER);");


        db.execSQL("CREATE TABLE IF NOT EXISTS feeds (_id INTEGER PRIMARY KEY autoincrement," +
                "id TEXT," +
                "userid TEXT," +
                "date LONG," +
                "photo TEXT," +
                "tags TEXT," +
                "description TEXT," +
                "comments TEXT," +
                "likes TEXT," +
                "status INTEGER," +
                "role INTEGER," +
                "name TEXT," +
                "head TEXT," +
                "likecount TEXT," +
                "islike BOOLEAN," +
                "relation TEXT);");
        // The tags, courses and plan tables are built by helpers. No foreign keys are declared, so
        // the order of these statements does not matter.
        compileTags(db);
        compileCourses(db);
        compilePlans(db);
        // The table name here is singular, searchtag, while the matching contract's URI path is
        // searchtags.
        db.execSQL("CREATE TABLE IF NOT EXISTS searchtag (_id INTEGER PRIMARY KEY autoincrement," +
                "name TEXT,"+
                "id TEXT,"+
                "cover TEXT,"+
                "type INTEGER," +
                "description TEXT,"+
                "count INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS searchuser (_id INTEGER PRIMARY KEY autoincrement," +
                "name TEXT,"+
                "id TEXT,"+
                "avatar TEXT,"+
                "role INTEGER," +
                "description TEXT,"+
                "gender INTEGER);");

        // The defaults mean a row inserted with only a snippet still gets lastdate 0,
        // message_count 0, read 1, type 0, t_id 0 and display 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS threads (_id INTEGER PRIMARY KEY autoincrement," +
                "lastdate LONG DEFAULT 0," +
                "message_count INTEGER DEFAULT 0," +
                "snippet TEXT," +
                "read INTEGER DEFAULT 1," +
                "type INTEGER DEFAULT 0," +
                "t_id INTEGER DEFAULT 0," +
                "display INTEGER DEFAULT 0);");

        db.execSQL("CREATE TABLE IF NOT EXISTS category (_id INTEGER PRIMARY KEY autoincrement," +
                "id TEXT," +
                "type INTEGER," +
                "mode INTEGER," +
                "name TEXT," +
                "cover TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS actgroup (_id INTEGER PRIMARY KEY autoincrement," +
                "id TEXT," +
                "name TEXT," +
                "lever INTEGER,"  +
                "equipment TEXT,"  +
                "duration INTEGER," +
                "calorie INTEGER," +
                "description TEXT," +
                "category TEXT," +
                "cover TEXT," +
                "image TEXT," +
                "rest_interval INTEGER," +
                "coach_avatar TEXT," +
                "coach_id TEXT," +
                "coach_name TEXT," +
                "coach_description TEXT," +
                "coach_role INTEGER," +
                "thumbnail TEXT);");


        // The version 4 upgrade block also creates recordlog with the same columns, so keep both
        // statements in step.
        db.execSQL("CREATE TABLE IF NOT EXISTS recordlog (_id INTEGER PRIMARY KEY autoincrement," +
                "id TEXT," +
                "name TEXT," +
                "percal FLOAT," +
                "icon TEXT," +
                "fields TEXT," +
                "duration INTEGER," +
                "calorie INTEGER," +
                "date TEXT);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block runs only when the upgrade crosses its version: oldVersion is below it and
        // newVersion is at or above it. Going from 1 to 3 runs the version 2 and 3 blocks in that
        // order; going from 3 to 4 runs only the version 4 block.
        if (newVersion >= 2 && oldVersion < 2) {
            try {
                // Blanks cover and sets sindex to 0 for every type 1 plan, before the type 0 plans
                // are renumbered.
                db.execSQL("UPDATE plan SET cover='' WHERE type=1");
                db.execSQL("UPDATE plan SET sindex=0 WHERE type=1");
                // renumber the type 0 plans in their current order
                String[] projection = new String[]{"id"};
                String selection = "type=0";
                String sortOrder = "sindex ASC";
                Cursor cursor = db.query("plan", projection, selection, null, null, null, sortOrder);
                if (cursor != null && cursor.moveToFirst()) {
                    // Example: three type 0 plans with sindex 4, 9 and 12 become 0, 1 and 2. Each
                    // update matches on the text id, so rows that share an id all end up with the
                    // last index given to that id.
                    int i = 0;
                    do {
                        ContentValues values = new ContentValues();
                        values.put("sindex", i++);
                        db.update("plan", values, "id=?", new String[]{cursor.getString(0)});
                    } while (cursor.moveToNext());
                }
                // This line is reached even when the query returned no rows or a null cursor.
                CursorUtils.closeCursor(cursor);
            } catch (SQLException e) {
                Logger.reportError(e);
            }
            // Runs outside the try, so the etagplan preference is overwritten even when the plan
            // SQL above failed.
            MyApplication.getInstance().putPrefValue("etagplan", "");
        }
        if (newVersion >= 3 && oldVersion < 3) {
            try {
                // Drops and recreates sections and courses at the new layout, which discards their
                // rows. actgroup and category are created without IF NOT EXISTS, so if either
                // already exists, the exception ends this block and the plan DELETE below is
                // skipped.
                db.execSQL("DROP TABLE IF EXISTS sections");
                db.execSQL("DROP TABLE IF EXISTS courses");
                db.execSQL("CREATE TABLE courses (_id INTEGER PRIMARY KEY autoincrement,name TEXT,category TEXT,duration INTEGER,calorie INTEGER DEFAULT 0,video TEXT,thumbnail TEXT,cover TEXT,equipment TEXT,description TEXT,lever INTEGER,id TEXT,image TEXT,coach_avatar TEXT,coach_role INTEGER,coach_name TEXT,coach_description TEXT,coach_id TEXT);");
                db.execSQL("CREATE TABLE sections (_id INTEGER PRIMARY KEY autoincrement,id TEXT,name TEXT,lever INTEGER,equipment TEXT,duration INTEGER DEFAULT 0,body_part TEXT,cover TEXT,description TEXT,video TEXT,count INTEGER DEFAULT 0,gid TEXT,exgroup INTEGER DEFAULT 1,video_duration INTEGER,etag TEXT);");
                db.execSQL("CREATE TABLE actgroup (_id INTEGER PRIMARY KEY autoincrement,id TEXT,name TEXT,lever INTEGER,equipment TEXT,duration INTEGER,calorie INTEGER,description TEXT,category TEXT,cover TEXT,image TEXT,rest_interval INTEGER,coach_avatar TEXT,coach_id TEXT,coach_name TEXT,coach_description TEXT,coach_role INTEGER,thumbnail TEXT);");
                db.execSQL("CREATE TABLE category (_id INTEGER PRIMARY KEY autoincrement,id TEXT,type INTEGER,mode INTEGER,name TEXT,cover TEXT);");
                // Removes every type 0 plan, including those just renumbered by the version 2
                // block when both blocks run in one upgrade.
                db.execSQL("DELETE FROM plan WHERE type=0");// remove the type 0 plans
            } catch (SQLException e) {
                Logger.reportError(e);
            }
        }
        if (newVersion >= 4 && oldVersion < 4) {
            try {
                // Runs without IF NOT EXISTS, so an existing recordlog table makes this statement
                // throw; the exception is logged and ignored.
                db.execSQL("CREATE TABLE recordlog (_id INTEGER PRIMARY KEY autoincrement,id TEXT,name TEXT,percal FLOAT,icon TEXT,fields TEXT,duration INTEGER,calorie INTEGER,date TEXT);");
            } catch (SQLException e) {
                Logger.reportError(e);
            }
        }
        // Limited to databases that started at version 3 or later. An older database had sections
        // recreated in the version 3 block with etag already present, so adding the column again
        // would fail. Upgrading from 2 to 5 skips this block; upgrading from 4 to 5 runs it.
        if (newVersion >= 5 && oldVersion >= 3 && oldVersion < 5) {
            try {
                db.execSQL("ALTER TABLE sections ADD COLUMN etag TEXT");
            } catch (SQLException e) {
                Logger.reportError(e);
            }
        }
        if (newVersion >= 6 && oldVersion < 6) {
            try {
                // Reads the stored userid, replaces it with the value returned by encryptPref, and
                // saves it with a synchronous commit before clearUserId is called. A missing prefs
                // object or a missing userid skips the rewrite, but clearUserId still runs.
                if (MyApplication.getInstance().getUserPrefs() != null) {
                    String userid = MyApplication.getInstance().getUserPrefs().getString("userid", null);
                    if (userid != null) {
                        userid = MyApplication.getInstance().encryptPref(userid);
                        MyApplication.getInstance().getUserPrefs().edit().putString("userid", userid).commit();
                    }
                }
                MyApplication.getInstance().clearUserId();
            } catch (Exception e) {
                Logger.reportError(e);
            }
        }
        try {
            // The whole version 7 check sits inside the try, so a failure while reading prefs is
            // logged instead of ending onUpgrade. A missing userinfo value leaves the preferences
            // untouched.
            if (newVersion >= 7 && oldVersion < 7 && MyApplication.getInstance().getUserPrefs() != null) {
                String userinfo = MyApplication.getInstance().getUserPrefs().getString("userinfo", null);
                if (userinfo != null) {
                    userinfo = MyApplication.getInstance().encryptPref(userinfo);
                    MyApplication.getInstance().getUserPrefs().edit().putString("userinfo", userinfo).commit();
                }
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }

    /**
     * Creates the tags table; it is called only from onCreate, and no upgrade step here touches
     * this table.
     */
    private void compileTags(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tags (_id INTEGER PRIMARY KEY autoincrement," +
                "name TEXT,"+
                "id TEXT,"+
                "cover TEXT,"+
                "type INTEGER," +
                "time LONG);");
    }
    /**
     * Creates courses with the same columns as the version 3 upgrade statement; change both
     * together so new and upgraded installs match.
     */
    private void compileCourses(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS courses (_id INTEGER PRIMARY KEY autoincrement," +
                "name TEXT,"+
                "category TEXT,"+
                "duration INTEGER," +
                "calorie INTEGER DEFAULT 0," +
                "video TEXT,"+
                "thumbnail TEXT,"+
                "cover TEXT,"+
                "equipment TEXT,"+
                "description TEXT,"+
                "lever INTEGER," +
                "id TEXT," +
                "image TEXT," +
                "coach_avatar TEXT," +
                "coach_role INTEGER," +
                "coach_name TEXT,"+
                "coach_description TEXT,"+
                "coach_id TEXT);");
    }
    /**
     * Creates the plan table, whose sindex, cover and type columns the version 2 and 3 upgrade
     * steps rewrite; it is called only from onCreate.
     */
    private void compilePlans(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS plan (_id INTEGER PRIMARY KEY autoincrement," +
                "id TEXT," +
                "duration INTEGER," +
                "calorie INTEGER," +
                "name TEXT," +
                "type INTEGER," +
                "percent INTEGER," +
                "status INTEGER," +
                "sindex INTEGER," +
                "date TEXT," +
                "cover TEXT," +
                "target INTEGER," +
                "video TEXT);");
    }
}
