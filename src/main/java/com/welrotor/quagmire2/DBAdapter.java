/*
 * Stores each media source as one row of a single SQLite table and converts rows to and from
 * Source objects. A caller builds the adapter, calls open to get a writable database, uses
 * addSource, updateSource and loadSources, and calls close when done. The three data methods use
 * the handle set by open, so none works before it. Every column is text, so timestamps and flags
 * are written as strings and parsed back on load. Failures are not thrown to the caller but shown
 * to the user as a long toast.
 */
package com.welrotor.quagmire2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class DBAdapter {
    public static final String KEY_ROWID = "SourceID";
    public static final String KEY_URL = "SourceURL";
    public static final String KEY_FOLDER = "Folder";
    public static final String KEY_REGEX = "RegexCode";
    public static final String KEY_LASTUPDATE = "LastUpdate";
    public static final String KEY_SAVETEXT = "SaveText";
    public static final String KEY_LASTFILE = "LastFile";

    private static final String DATABASE_NAME = "Quagmire";
    private static final String DATABASE_TABLE = "Sources";
    /**
     * Raising this makes the helper call onUpgrade on databases created with a lower number;
     * onUpgrade only handles the step from 1 to 2.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_CREATE =
        "create table Sources (SourceID integer primary key autoincrement, SourceURL text not null, RegexCode text not null, Folder text not null, LastUpdate text not null, SaveText text not null, LastFile text not null);";

    private final Context context;
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    // ---opens the database---
    public DBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    // ---closes the database---
    public void close() {
        DBHelper.close();
    }

    /**
     * Values are bound by position, so the bind order must follow the column list: URL, regex,
     * folder, last update, save flag, last file. A new source starts with LastUpdate "0", which
     * loadSources parses as epoch millis 0, and an empty LastFile.
     */
    public void addSource(String theURL, String theFolder, String theRegex, boolean saveTextYesNo) {
        try {
            String addstatement =
                "insert into " + DATABASE_TABLE + "(" + KEY_URL + ", " + KEY_REGEX + ", " + KEY_FOLDER +
                    ", " + KEY_LASTUPDATE + ", " + KEY_SAVETEXT + ", " + KEY_LASTFILE + ") values (?, ?, ?, ?, ?, ?)";
            SQLiteStatement insertStmt = db.compileStatement(addstatement);
            insertStmt.bindString(1, theURL);
            insertStmt.bindString(2, theRegex);
            insertStmt.bindString(3, theFolder);
            insertStmt.bindString(4, "0");
            // Stored as "true" or "false", the text Source.saveText(String) parses back.
            insertStmt.bindString(5, Boolean.toString(saveTextYesNo));
            insertStmt.bindString(6, "");
            insertStmt.executeInsert();
        } catch (Exception e) {
            Toast.makeText(context, "It went wrong " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    public void updateSource(Source src) {
        try {
            // Overwrites every editable column of the row whose id matches the Source. The id is
            // appended to the SQL text while the other values are bound, and the timestamp is
            // stored as decimal text so loadSources can read it with Long.parseLong.
            String savestatement =
                "update " + DATABASE_TABLE + " SET " + KEY_URL + " = ?, " + KEY_REGEX + " = ?, " + KEY_FOLDER +
                    " = ?," + KEY_LASTUPDATE + " = ?," + KEY_SAVETEXT + " = ?, " + KEY_LASTFILE + " = ?" + "WHERE " +
                    KEY_ROWID + " = " + src.getId();
            SQLiteStatement updateStmt = db.compileStatement(savestatement);
            updateStmt.bindString(1, src.getUrl());
            updateStmt.bindString(2, src.getRegex());
            updateStmt.bindString(3, src.getFolder());
            updateStmt.bindString(4, Long.toString(src.getLastUpdatedLong()));
            updateStmt.bindString(5, Boolean.toString(src.saveHypertext()));
            updateStmt.bindString(6, src.getLastFile());
            updateStmt.execute();
        } catch (Exception e) {
            Toast.makeText(context, "It went wrong " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An empty table shows an "error" toast and returns an empty list. Any exception, such as a
     * LastUpdate value that is not a number, shows a toast and returns null, so callers must
     * handle both outcomes.
     */
    public List<Source> loadSources() {
        Cursor crs = null;
        try {
            List<Source> aList = new ArrayList<Source>();
            crs = db.rawQuery("SELECT * FROM " + DATABASE_TABLE + ";", new String[] {});
            if (crs.moveToFirst()) {

                // moveToFirst already sits on the first row, so stepping back before it lets the
                // moveToNext loop visit that row instead of skipping it.
                crs.moveToPrevious();
                while (crs.moveToNext()) {
                    Source task = new Source();
                    task.setId(crs.getInt(crs.getColumnIndex(KEY_ROWID)));
                    task.setUrl(crs.getString(crs.getColumnIndex(KEY_URL)));
                    task.setFolder(crs.getString(crs.getColumnIndex(KEY_FOLDER)));
                    task.setRegex(crs.getString(crs.getColumnIndex(KEY_REGEX)));
                    task.setLastUpdatedLong(Long.parseLong(crs.getString(crs.getColumnIndex(KEY_LASTUPDATE))));
                    task.setLastFile(crs.getString(crs.getColumnIndex(KEY_LASTFILE)));
                    // A null SaveText, as in rows that existed when onUpgrade added the column,
                    // becomes false.
                    task.saveText(crs.getString(crs.getColumnIndex(KEY_SAVETEXT)));
                    aList.add(task);
                }
                return aList;
            } else {
                Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
            }
            return aList;

        } catch (Exception e) {
            Toast.makeText(context, "It went wrong " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            // Runs on every path, including the early return and the exception path.
            if (crs != null) {
                crs.close();
            }
        }
        return null;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which may destroy all old data");
            // Adds only the SaveText column and keeps existing rows; any other version pair leaves
            // the schema unchanged. The added column is nullable, unlike the others, and an
            // SQLException from the ALTER is ignored.
            if (oldVersion == 1 && newVersion == DATABASE_VERSION) {
                try {
                    db.execSQL("ALTER TABLE Sources ADD COLUMN SaveText text");
                } catch (SQLException e) {

                }
            }

        }
    }
};
