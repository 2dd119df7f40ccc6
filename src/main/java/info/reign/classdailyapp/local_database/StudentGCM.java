/*
 * Keeps a local table of students, each with a class id, class name, student name and section,
 * stored in the DBHelper database. Each method opens its own database handle and closes it before
 * returning, so no connection is held between calls. Inserts replace any existing row that
 * clashes, and every single-row lookup goes through one private query. That query returns the
 * earliest-inserted match by rowid, or a Studentevtgcm left at its "0" defaults when nothing
 * matches.
 */
package info.reign.classdailyapp.local_database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

// the signed-in parent's children (from Login/GetChildrenDetails), for notification routing
public class StudentGCM {

    /**
     * The order of these columns must match the cursor indexes 0 to 4 that first() reads.
     */
    private static final String COLUMNS = "stu_id, class_id, class_name, student_name, class_section";

    private final DBHelper dbHelper;

    public StudentGCM(Context context) {
        dbHelper = new DBHelper(context);
    }

    public void insert(Studentevtgcm student) {
        ContentValues values = new ContentValues();
        values.put("stu_id", student.stu_id);
        values.put("class_id", student.class_id);
        values.put("class_name", student.class_name);
        values.put("student_name", student.student_name);
        values.put("class_section", student.class_section);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // CONFLICT_REPLACE removes any row that clashes on the table's unique or primary key and
        // then inserts this one, so inserting the same student again overwrites the row instead of
        // failing.
        db.insertWithOnConflict(DBHelper.TABLE_STUDENT_GCM, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public void delete(String studentId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(DBHelper.TABLE_STUDENT_GCM, "stu_id = ?", new String[]{studentId});
        db.close();
    }

    public ArrayList<HashMap<String, String>> getStudentList() {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Rows come back in insertion order because of ORDER BY rowid; each map holds only the id,
        // under the key student_id rather than stu_id.
        Cursor cursor = db.rawQuery("SELECT stu_id FROM " + DBHelper.TABLE_STUDENT_GCM + " ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("student_id", cursor.getString(0));
            list.add(map);
        }
        cursor.close();
        db.close();
        return list;
    }

    // a missing child reads as stu_id "0"
    public Studentevtgcm getStudentById(String studentId) {
        return first("stu_id", studentId);
    }

    public Studentevtgcm getStudentByClassId(String classId) {
        return first("class_id", classId);
    }

    // by class name (CLASS_NAME of the child)
    public Studentevtgcm getStudentByClassName(String className) {
        return first("class_name", className);
    }

    /**
     * The column name is spliced into the SQL text, so it must be one of the fixed names passed by
     * the methods above; only the value is bound as a parameter.
     */
    private Studentevtgcm first(String column, String value) {
        Studentevtgcm student = new Studentevtgcm();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM " + DBHelper.TABLE_STUDENT_GCM
                + " WHERE " + column + " = ? ORDER BY rowid LIMIT 1", new String[]{value});
        // With no match, moveToFirst is false and every field keeps its "0" default, so callers
        // get a non-null object either way.
        if (cursor.moveToFirst()) {
            student.stu_id = cursor.getString(0);
            student.class_id = cursor.getString(1);
            student.class_name = cursor.getString(2);
            student.student_name = cursor.getString(3);
            student.class_section = cursor.getString(4);
        }
        cursor.close();
        db.close();
        return student;
    }
}
