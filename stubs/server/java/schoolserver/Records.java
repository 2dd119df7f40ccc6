package schoolserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static schoolserver.SchoolServer.arr;
import static schoolserver.SchoolServer.now;
import static schoolserver.SchoolServer.obj;

/**
 * The school server's per-student records (stand-in): conveyor, fees paid, library issues, exams and marks, and the
 * calendar's activities and holidays; from tables conveyors, fees_paid, library_books, book_issues, exams, marks,
 * activities, holidays (data/records.json) joined with the core's students, classes, subjects and academic_years.
 */
public class Records implements Area {

    public void register(SchoolServer s) {
        Store d = s.data;

        s.get("Conveyor/ConveyorGet", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : d.where("conveyors", "STUDENT_ID", r.q("StudentId"))) {
                if (c.getString("CLASS_ID").equals(r.q("ClassId")))
                    rows.add(copy(c, "CONVEYORS_NAME", "CONVEYORS_MOBILE", "CONVEYORS_ADDRESS", "CONVEYORS_VEHICLE_NO", "CONVEYORS_DATE"));
            }
            return obj("Conveyor", arr(rows));
        });

        // One conveyor per student: an existing one is updated, otherwise one is created.
        s.post("Conveyor/ConveyorCreate", r -> {
            JSONObject b = r.body();
            JSONObject c = d.first("conveyors", "STUDENT_ID", b.getString("STUDENT_ID"));
            boolean update = c != null;
            if (!update) {
                c = obj("CONVEYORS_ID", String.valueOf(d.nextId("conveyors", "CONVEYORS_ID")), "STUDENT_ID", b.getString("STUDENT_ID"));
                d.table("conveyors").put(c);
            }
            for (String key : new String[]{"CLASS_ID", "CONVEYORS_NAME", "CONVEYORS_MOBILE", "CONVEYORS_ADDRESS", "CONVEYORS_VEHICLE_NO", "CONVEYORS_STATUS"})
                c.put(key, b.getString(key));
            c.put("CONVEYORS_DATE", now());
            return obj("RESULT", update ? "UPDATE" : "SUCCESS");
        });

        s.get("Fees/FeesPaidListGet", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : d.where("fees_paid", "STUDENT_ID", r.q("StudentId"))) {
                if (!f.getString("CLASS_ID").equals(r.q("ClassId")) || !f.getString("ACCADEMIC_ID").equals(r.q("AccademicId"))) continue;
                JSONObject st = d.first("students", "STUDENT_ID", f.getString("STUDENT_ID"));
                JSONObject row = copy(f, "RECEIPT_ID", "STUDENT_ID", "CLASS_ID", "ACCADEMIC_ID", "RECEIPT_TOTAL", "RECEIPT_DATE");
                row.put("ROLL_NUMBER", st.getString("STUDENT_ROLL_NUMBER"));
                row.put("CLASS_NAME", d.name("classes", "CLASS_ID", f.getString("CLASS_ID"), "CLASS_NAME"));
                row.put("STUDENT_FNAME", st.getString("STUDENT_FNAME"));
                row.put("ACCADEMIC_TIME", d.name("academic_years", "ACCADEMIC_ID", f.getString("ACCADEMIC_ID"), "ACCADEMIC_TIME"));
                rows.add(row);
            }
            return obj("FeesPaidDetails", arr(rows));
        });

        s.get("Library/LibraryDetailsGet", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject issue : d.where("book_issues", "STUDENT_ID", r.q("StudentId"))) {
                JSONObject row = copy(d.first("library_books", "BOOK_CODE", issue.getString("BOOK_CODE")),
                        "BOOK_CODE", "BOOK_NAME", "BOOK_AUTHOR", "BOOK_PRICE", "BOOK_SUMMARY");
                rows.add(copy(issue, row, "STUDENT_ID", "ISSUE_DATE", "EXPECTED_DATE", "RETURNED_DATE", "RETURN_STATUS",
                        "FINE_AMOUNT", "FINE_STATUS", "PAID_AMOUNT"));
            }
            return obj("BookIssueDetails", arr(rows));
        });

        // ExamId 0 = every exam.
        s.get("Exam/ExamNameGet", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : d.rows("exams")) {
                if ("0".equals(r.q("ExamId")) || e.getString("EXAM_ID").equals(r.q("ExamId"))) rows.add(copy(e, "EXAM_ID", "EXAM_NAME"));
            }
            return obj("ExamDetails", arr(rows));
        });

        s.get("Exam/ExamMarkDetailsGet", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : marks(d, r.q("ExamId"), r)) {
                JSONObject row = copy(m, "MARK_ID", "ACCADEMIC_ID", "CLASS_ID", "EXAM_ID", "SUBJECT_ID", "STUDENT_ROLL_NUMBER",
                        "OUTOFF_MARK", "PASS_MARK", "TOTAL_MARK", "MARK_GRADE", "MARK_DATE");
                row.put("SUBJECT_TOTALMARK", m.getString("OUTOFF_MARK"));
                row.put("SUBJECT_PASSMARK", m.getString("PASS_MARK"));
                row.put("SUBJECT_NAME", d.name("subjects", "SUBJECT_ID", m.getString("SUBJECT_ID"), "SUBJECT_NAME"));
                rows.add(row);
            }
            return obj("MarkDetails", arr(rows));
        });

        s.get("Accademic/GetActivityListById", r -> obj("ActivityList", arr(days(d, "activities", "ACTIVITY_", "ACADEMIC_YEAR", r))));

        s.get("Accademic/GetHolidayListById", r -> obj("HolidayList", arr(days(d, "holidays", "WORKING_", "ACCADEMIC_YEAR", r))));
    }

    /** The exam's marks of the student named in the request by AccademicId, ClassId and StudentRollNo. */
    static List<JSONObject> marks(Store d, String examId, Req r) throws Exception {
        List<JSONObject> marks = new ArrayList<>();
        for (JSONObject m : d.where("marks", "EXAM_ID", examId)) {
            if (m.getString("ACCADEMIC_ID").equals(r.q("AccademicId")) && m.getString("CLASS_ID").equals(r.q("ClassId"))
                    && m.getString("STUDENT_ROLL_NUMBER").equals(r.q("StudentRollNo"))) marks.add(m);
        }
        return marks;
    }

    /**
     * The calendar's days (activities or holidays, keys named from the prefix p) of the academic year for the student's
     * class, CLASS_ID "0" being a day of the whole school; with their day, month and year apart.
     */
    private static List<JSONObject> days(Store d, String table, String p, String yearKey, Req r) throws Exception {
        JSONObject st = d.first("students", "STUDENT_ID", r.q("StudentId"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject day : d.where(table, "ACCADEMIC_ID", r.q("AccademicId"))) {
            String cls = day.getString("CLASS_ID");
            if (st == null || !(cls.equals("0") || cls.equals(st.getString("CLASS_ID")))) continue;
            String[] ymd = day.getString(p + "DATE").split("T")[0].split("-");
            JSONObject row = copy(day, p + "ID", p + "DESCRIPTION", p + "DATE", p + "STATUS");
            row.put(p + "DAY", String.valueOf(Integer.parseInt(ymd[2])));
            row.put(p + "MONTH", String.valueOf(Integer.parseInt(ymd[1])));
            row.put(p + "YEAR", ymd[0]);
            row.put(yearKey, day.getString("ACCADEMIC_ID"));
            row.put("ACCADEMIC_TIME", d.name("academic_years", "ACCADEMIC_ID", day.getString("ACCADEMIC_ID"), "ACCADEMIC_TIME"));
            rows.add(row);
        }
        return rows;
    }

    private static JSONObject copy(JSONObject from, String... keys) throws Exception {
        return copy(from, new JSONObject(), keys);
    }

    /** Puts the keys' values (JSON null kept) from one row into another. */
    private static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws Exception {
        for (String key : keys) to.put(key, from.get(key));
        return to;
    }
}
