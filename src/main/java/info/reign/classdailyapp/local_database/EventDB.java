/*
 * Reads and writes the parent table through its own DBHelper, opening the database for each call
 * and closing it before returning. insert keeps the table to at most one row by clearing it first.
 * delete removes a given id, and getParentList returns every row as maps with the key username_id.
 */
package info.reign.classdailyapp.local_database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

// the signed-in parent (one row at most)
public class EventDB {

    private final DBHelper dbHelper;

    public EventDB(Context context) {
        dbHelper = new DBHelper(context);
    }

    // stores the parent who signed in, in place of any stored one
    public void insert(String usernameId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deleting all rows first means a second login replaces the first rather than adding a
        // row.
        db.delete(DBHelper.TABLE_PARENT, null, null);
        ContentValues values = new ContentValues();
        values.put("username_id", usernameId);
        db.insert(DBHelper.TABLE_PARENT, null, values);
        db.close();
    }

    public void delete(String usernameId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes only the matching id; an id that is not stored leaves the table unchanged.
        db.delete(DBHelper.TABLE_PARENT, "username_id = ?", new String[]{usernameId});
        db.close();
    }

    // never empty: [{username_id: "0"}] when nobody is signed in
    public ArrayList<HashMap<String, String>> getParentList() {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT username_id FROM " + DBHelper.TABLE_PARENT, null);
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("username_id", cursor.getString(0));
            list.add(map);
        }
        cursor.close();
        db.close();
        if (list.isEmpty()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("username_id", "0");
            list.add(map);
        }
        return list;
    }
}
