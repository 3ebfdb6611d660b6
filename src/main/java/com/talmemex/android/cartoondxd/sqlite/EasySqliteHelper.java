package com.talmemex.android.cartoondxd.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Opens a database whose tables are made on first use: the caller names the columns with
 * setDatabaseField and the table with setTableName, then calls onCreate.
 */
public class EasySqliteHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    private String tableName;

    public EasySqliteHelper(Context context, String dbName) {
        super(context, dbName, null, VERSION);
    }

    public void setDatabaseField(String field, String type) {
        fields.put(field, type);
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Creates the table set up so far; does nothing before a table and its columns are given
     * (the system also calls this when the database file is first made).
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (tableName == null || fields.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            sql.append(field.getKey()).append(' ').append(field.getValue()).append(',');
        }
        sql.setCharAt(sql.length() - 1, ')');
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean tableIsExist(String table) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes the row, replacing any row that has the same value in keyColumn.
     */
    public long insert(String table, Hashtable<String, String> row, String keyColumn) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : row.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
        if (row.get(keyColumn) != null) {
            db.delete(table, keyColumn + "=?", new String[]{row.get(keyColumn)});
        }
        return db.insert(table, null, values);
    }

    /** All rows of the table; the caller closes the cursor. */
    public Cursor select(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    public void deleteTable(String table) {
        getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + table);
    }
}
