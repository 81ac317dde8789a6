/*
 * Keeps a key–value cache of API response strings in the SQLite table apiResponse, where cyKey is
 * unique and cyValue may not be null. Callers test for a key with hasResponse, store a first value
 * with saveResponse, replace it with updateResponse and read it with getResponse. The held
 * Activity serves only to toast schema errors.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.storage;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class ApiResponseDbHelper extends SQLiteOpenHelper {
    /**
     * Opened at version 1. Raising that number runs onUpgrade, which drops and recreates the table
     * and discards every cached response.
     */
    public static String databaseName = "snackvideo.db";

    Activity activity ;

    public ApiResponseDbHelper(Activity context) {
        super(context, databaseName, null, 1);
        this.activity = context;
    }

    /**
     * A plain insert: since cyKey is unique, inserting an existing key makes SQLiteDatabase.insert
     * return -1 and keep the old value. Use updateResponse for keys already present.
     */
    public void saveResponse(String key,String value){
        SQLiteDatabase  db = this.getWritableDatabase();
        ContentValues cv2 = new ContentValues();
        cv2.put("cyKey",key);
        cv2.put("cyValue",value);
        db.insert("apiResponse", null, cv2);
    }

    /**
     * Returns "" when no row matches. The loop keeps the last row read, and the unique key allows
     * at most one.
     */
    public String getResponse(String key){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from apiResponse where cyKey=?", new String[]{String.valueOf(key)});
        String responseStr = "";
        if (cursor.moveToNext()) {
            do {
                responseStr = cursor.getString(cursor.getColumnIndex("cyValue"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return responseStr;
    }

    /**
     * Reads only the key column; try-with-resources closes the cursor on both returns.
     */
    public boolean hasResponse(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        try (Cursor cursor = db.rawQuery("select cyKey from apiResponse where cyKey=?", new String[]{String.valueOf(key)})) {
            if (cursor.moveToFirst()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Changes zero rows when the key is absent; it never inserts.
     */
    public void updateResponse(String key,String value){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv2 = new ContentValues();
        cv2.put("cyKey",key);
        cv2.put("cyValue",value);
        db.update("apiResponse", cv2, "cyKey = ?", new String[]{key});
    }

    /**
     * Runs once, when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try{
            db.execSQL


                    ("create table apiResponse (id integer primary key,cyKey text unique, cyValue text not null)");

        }  catch (Exception e) {
            Toast.makeText(activity, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try{
            db.execSQL("DROP TABLE IF EXISTS apiResponse");
            onCreate(db);
        }  catch (Exception e) {
            Toast.makeText(activity, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
}
