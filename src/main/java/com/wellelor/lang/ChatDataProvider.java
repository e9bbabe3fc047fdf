/*
 * Stores chat rows in a local SQLite file, where each URI path with its slashes removed names a
 * table. The open helper creates no tables; they are made on demand through call(), whose method
 * argument is the table name. Query, insert, update and delete then address that table, and the
 * three writing methods notify the content resolver for the URI. For example, paths /room1 and
 * /room/1 both map to table room1.
 */
package com.wellelor.lang;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 本地对话框内容的内容提供者
 */

public class ChatDataProvider extends ContentProvider {
    /**
     * Created in onCreate; the database it opens is shared by every provider method.
     */
    public ChatDatabaseHelper dbHelper = null;

    public ContentResolver resolver = null;


    public static final String PROVIDER_CLASS_NAME = "com.wellelor.lang.ChatDataProvider";

    @Nullable
    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public boolean onCreate() {

        dbHelper = new ChatDatabaseHelper(getContext());
        resolver = getContext().getContentResolver();

        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            String path = uri.getPath();
            // Every slash is removed, not only the leading one, so nested paths are joined into a
            // single table name.
            path = path.replace("/", "");

            // Rows come back in insertion order; projection, selection, arguments and sortOrder
            // are ignored, so every column of every row is returned.
            String order = " ORDER BY  _id";
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor cursor = db.rawQuery("SELECT * FROM " + quoteIdentifier(path) + order, new String[]{});

            // Registers the cursor on the URI so the notifyChange calls in insert, update and
            // delete tell its observers to reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);

            return cursor;
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    @Override
    public Bundle call(String method, String arg, Bundle extras) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        StringBuilder builder = new StringBuilder();

        // IF NOT EXISTS lets repeated calls for the same name pass without error, and an existing
        // table keeps its rows; the method returns null in every case.
        builder.append("CREATE TABLE IF NOT EXISTS  ").append(quoteIdentifier(method)).append(" (");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT ,");
        builder.append("NAME VARCHAR(20) NOT NULL,");
        builder.append("TIME INTEGER NOT NULL,");
        builder.append("CONTENT TEXT,");
        builder.append("NEED_SHOW SMALLINT DEFAULT 0,");
        builder.append("MODE VARCHAR(20),");
        builder.append("PARAMS1 TEXT,");
        builder.append("PARAMS2 TEXT,");
        builder.append("PARAMS3 INTEGER,");
        builder.append("PARAMS4 INTEGER");
        builder.append(");");

        db.execSQL(builder.toString());

        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        String path = uri.getPath();
        path = path.replace("/", "");

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = db.insert(quoteIdentifier(path), "", values);

        // SQLiteDatabase.insert reports failure as -1, which is turned into an exception here.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        if(resolver != null) {
            resolver.notifyChange(uri, null);
        }

        // The new row id is appended to the caller's URI, so row 7 inserted via /room1 is returned
        // as /room1/7.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String path = uri.getPath();
        path = path.replace("/", "");

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The count is taken first because the delete below removes every row whatever the
        // selection, and that count is the return value.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM  " + quoteIdentifier(path), new String[]{});
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();

        db.execSQL("delete from  " + quoteIdentifier(path));

        // Resets the AUTOINCREMENT counter so the next insert starts again at id 1; the bare name
        // is matched because sqlite_sequence stores table names unquoted.
        db.execSQL("update sqlite_sequence SET seq = 0 where name = ?", new Object[]{path});
        if(resolver != null) {
            resolver.notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String path = uri.getPath();
        path = path.replace("/", "");

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.update(quoteIdentifier(path), values, selection, selectionArgs);
        if(resolver != null) {
            resolver.notifyChange(uri, null);
        }
        return count;
    }

    private static String quoteIdentifier(String name) {
        // Wraps the name in double quotes and doubles any inner quote, so a"b becomes "a""b" and
        // is read as one identifier.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public static class ChatDatabaseHelper extends SQLiteOpenHelper {
        public ChatDatabaseHelper(Context context) {
            // Version 1 with empty create and upgrade hooks, so the file starts with no tables and
            // gets them only from call().
            super(context, "chat_provider.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }


}
