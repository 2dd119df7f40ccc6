/*
 * Opens classdaily.db at version 1 and creates three tables, each keyed by a text id: parent by
 * username_id, and both student tables by stu_id. EventDB and StudentDB each make their own helper
 * over this same file.
 */
package info.reign.classdailyapp.local_database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// the app's one SQLite file: the signed-in parent, the per-student academic rows and the children list
class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "classdaily.db";
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_PARENT = "parent";
    static final String TABLE_STUDENT = "student";
    static final String TABLE_STUDENT_GCM = "student_gcm";

    DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PARENT + " (username_id TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE " + TABLE_STUDENT + " (stu_id TEXT PRIMARY KEY, class_id TEXT, accademic_id TEXT,"
                + " stu_roll_no TEXT, accademic_time TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_STUDENT_GCM + " (stu_id TEXT PRIMARY KEY, class_id TEXT, class_name TEXT,"
                + " student_name TEXT, class_section TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all three tables and rebuilds them empty, so raising
        // DATABASE_VERSION logs the parent out and loses every stored student row.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STUDENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STUDENT_GCM);
        onCreate(db);
    }
}
