/*
 * Saves and reads reading positions in a play_record table of the maqi_ppg database. insertData
 * creates the table on first use and then inserts a row, while queryData returns a cursor over the
 * rows for one opus, or null if the table does not exist yet.
 */
package com.talmemex.android.cartoondxd.comic.play;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmemex.android.cartoondxd.sqlite.EasySqliteHelper;

import java.util.Hashtable;

public class PlayRecord {

    public static void insertData(Context context, Hashtable<String, String> ht) {
        EasySqliteHelper sqliteHelper = new EasySqliteHelper(context, "maqi_ppg");
        // The table is built only once; later calls go straight to the insert.
        if (!sqliteHelper.tableIsExist("play_record")) {
            sqliteHelper.setDatabaseField("opus_id", "varchar");
            sqliteHelper.setDatabaseField("chapter_id", "varchar");
            sqliteHelper.setDatabaseField("page_num", "varchar");
            sqliteHelper.setDatabaseField("chapter_num", "varchar");
            // A fifth varchar column whose name is literally "varChar".
            sqliteHelper.setDatabaseField("varChar", "varchar"); 
            sqliteHelper.setTableName("play_record"); 
            sqliteHelper.onCreate(sqliteHelper.getWritableDatabase()); // 只建一张表play_record 
        } 
        // The "opus_id" argument is passed through to the helper's insert along with the row
        // values.
        sqliteHelper.insert("play_record", ht, "opus_id"); 
    } 

    /**
     * The cursor is moved to its first row; on an empty result it is left past the end, so callers
     * must check the count. Closing the cursor is left to the caller.
     */
    public static Cursor queryData(Context context, String opus_id) { 
        EasySqliteHelper myDbHelper = new EasySqliteHelper(context, "maqi_ppg"); 
        Cursor c = null;
        if (myDbHelper.tableIsExist("play_record")){
            SQLiteDatabase sqLiteDatabase = myDbHelper.getReadableDatabase();
            c = sqLiteDatabase.query("play_record", new String[]{"opus_id", "chapter_id", "chapter_num", "page_num"}, "opus_id=?", new String[]{opus_id}, null, null, null);
            if (c!=null){
                c.moveToFirst();
            }
        }

        return c;
    }

}
