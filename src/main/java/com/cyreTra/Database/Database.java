/*
 * Builds the schema on first open and seeds row id 1 of Provider and of C2DM, so later updates
 * with "id = 1" always have a row to change. Callers construct it, call open, run raw queries or
 * the insert, update and delete wrappers, and then close it. Each wrapper goes straight to the
 * SQLiteDatabase that open stores.
 */
package com.cyreTra.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: the chosen provider (row 1 of Provider), the push registration
 * (row 1 of C2DM) and the bookings that could not be sent (BackupTrip).
 */
public class Database extends SQLiteOpenHelper {
    private static final String DB_NAME = "cyreTra.db";
    private static final int DB_VERSION = 1;
    /**
     * Null until open is called, and every wrapper below uses it, so open must come first.
     */
    private SQLiteDatabase db;

    public Database(Context context) {
        // The application context is passed so the helper does not keep a reference to the calling
        // screen.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static Database getDBAdapterInstance(Context context) {
        // Returns a new helper on each call, not a shared instance.
        return new Database(context);
    }

    @Override
    public void onCreate(SQLiteDatabase d) {
        d.execSQL("create table Provider (id integer primary key, CustomerID text default '', CustCode text default '',"
                + " WebServiceURL text default '', Name text default '', Address text default '', City text default '',"
                + " State text default '', Zip text default '', TollFree text default '', Email text default '',"
                + " Phone text default '', WebSite text default '', TimeUpdate text default '', AuthenCode text default '')");
        // The column defaults make the seeded row's text fields empty strings rather than null.
        d.execSQL("insert into Provider (id) values (1)");
        d.execSQL("create table C2DM (id integer primary key, RegiterID text default '', EmailSender text default '')");
        d.execSQL("insert into C2DM (id) values (1)");
        // autoincrement keeps the ids of deleted backups from being handed out again.
        d.execSQL("create table BackupTrip (id integer primary key autoincrement, sUIUD text, sUserID text,"
                + " sData text, sTripID text, sURL text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
    }

    public boolean open() {
        db = getWritableDatabase();
        return db.isOpen();
    }

    public void openDataBase() {
        open();
    }

    public Cursor selectRecordsFromDB(String sql, String[] selectionArgs) {
        // The caller owns the returned cursor and must close it before closing the database.
        return db.rawQuery(sql, selectionArgs);
    }

    public long insertRecordInDB(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public int updateRecordsInDB(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int deleteRecordInDB(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }
}
