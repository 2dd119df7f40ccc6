/*
 * Saves and loads StuEvent rows in the student table, keyed by stu_id, with values mapping each
 * field to the column of the same name. Each call opens the database through its own DBHelper and
 * closes it before returning.
 */
package info.reign.classdailyapp.local_database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// the academic row of each student (from Dashboard/Details)
public class StudentDB {

    private final DBHelper dbHelper;

    public StudentDB(Context context) {
        dbHelper = new DBHelper(context);
    }

    public void insert(StuEvent student) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // CONFLICT_REPLACE makes insert an upsert: an existing row with the same stu_id is deleted
        // and replaced by this one.
        db.insertWithOnConflict(DBHelper.TABLE_STUDENT, null, values(student), SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public void update(StuEvent student) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Unlike insert, update changes nothing when no row has this stu_id.
        db.update(DBHelper.TABLE_STUDENT, values(student), "stu_id = ?", new String[]{student.stu_id});
        db.close();
    }

    // a missing row (or a null id) reads as "0" fields
    public StuEvent getStudentById(String studentId) {
        StuEvent student = new StuEvent();
        if (studentId == null) {
            return student;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT stu_id, class_id, accademic_id, stu_roll_no, accademic_time FROM "
                + DBHelper.TABLE_STUDENT + " WHERE stu_id = ?", new String[]{studentId});
        // Only the first matching row is read, and since stu_id is the primary key there is at
        // most one. With no row the defaults stay "0", but a stored column holding null is copied
        // as null.
        if (cursor.moveToFirst()) {
            student.stu_id = cursor.getString(0);
            student.class_id = cursor.getString(1);
            student.accademic_id = cursor.getString(2);
            student.stu_roll_no = cursor.getString(3);
            student.accademic_time = cursor.getString(4);
        }
        cursor.close();
        db.close();
        return student;
    }

    private ContentValues values(StuEvent student) {
        ContentValues values = new ContentValues();
        values.put("stu_id", student.stu_id);
        values.put("class_id", student.class_id);
        values.put("accademic_id", student.accademic_id);
        values.put("stu_roll_no", student.stu_roll_no);
        values.put("accademic_time", student.accademic_time);
        return values;
    }
}
