/*
 * Fills the shared report list with one row per month of attendance. The request is built from the
 * child's academic id and student id, and each row becomes a month heading followed by working,
 * present and absent day counts.
 */
package info.reign.classdailyapp.report;

import info.reign.classdailyapp.local_database.Global;

import java.text.DateFormatSymbols;
import java.util.HashMap;

// the child's attendance in the academic year, month by month
public class Attendance_Report extends ReportFragment {

    public Attendance_Report() {
        super("Attendance Report", 7, "AttendanceReport");
    }

    @Override
    protected String url() {
        return Global.url + "Attendance/AttendanceReport?AccademicId=" + student.accademic_id + "&StudentId=" + student.stu_id;
    }

    // MONTH is "yyyy-MM"
    @Override
    protected String[] rowTexts(HashMap<String, String> row) {
        String month = row.get("MONTH");
        // Characters 5–6 give the month number, minus 1 to index getMonths() in the default
        // locale, and characters 0–3 give the year.
        return new String[]{new DateFormatSymbols().getMonths()[Integer.parseInt(month.substring(5, 7)) - 1] + " " + month.substring(0, 4),
                "Working days  :  " + row.get("WORKING_DAYS"),
                "Present  :  " + row.get("PRESENT_DAYS"),
                "Absent  :  " + row.get("ABSENT_DAYS")};
    }
}
