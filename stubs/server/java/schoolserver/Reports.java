package schoolserver;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static schoolserver.SchoolServer.arr;
import static schoolserver.SchoolServer.obj;

/**
 * The school server's reports (stand-in): study material by class and subject (tables study_materials, subjects; files
 * under /StudyMaterial/), attendance month by month (table attendance), the annual exam totals (tables exams, marks,
 * the marks the progress report shows) and the last reported location of the student's vehicle (tables vehicles,
 * vehicle_students, vehicle_positions).
 */
public class Reports implements Area {

    public void register(SchoolServer s) {
        Store d = s.data;

        s.get("StudyMaterial/StudyMaterialList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : d.where("study_materials", "SUBJECT_ID", r.q("SubjectId"))) {
                if (m.getString("CLASS_ID").equals(r.q("ClassId")) && m.getString("ACCADEMIC_ID").equals(r.q("AccademicId")))
                    list.add(m);
            }
            return obj("StudyMaterials", arr(list));
        });

        s.get("Attendance/AttendanceReport", r -> {
            Map<String, int[]> months = new TreeMap<>();
            for (JSONObject day : d.where("attendance", "STUDENT_ID", r.q("StudentId"))) {
                if (!day.getString("ACCADEMIC_ID").equals(r.q("AccademicId"))) continue;
                int[] count = months.computeIfAbsent(day.getString("ATTENDANCE_DATE").substring(0, 7), k -> new int[2]);
                count[0]++;
                if (day.getString("PRESENT").equals("1")) count[1]++;
            }
            List<JSONObject> list = new ArrayList<>();
            for (Map.Entry<String, int[]> m : months.entrySet()) {
                int[] c = m.getValue();
                list.add(obj("MONTH", m.getKey(), "WORKING_DAYS", String.valueOf(c[0]), "PRESENT_DAYS", String.valueOf(c[1]),
                        "ABSENT_DAYS", String.valueOf(c[0] - c[1])));
            }
            return obj("AttendanceReport", arr(list));
        });

        // the student is known by class and roll number, as in Exam/ExamMarkDetailsGet; grade-only subjects (TOTAL_MARK -1) count no marks
        s.get("Exam/AnnualReport", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject exam : d.rows("exams")) {
                BigDecimal scored = BigDecimal.ZERO, max = BigDecimal.ZERO;
                List<JSONObject> marks = Records.marks(d, exam.getString("EXAM_ID"), r);
                for (JSONObject m : marks) {
                    if (m.getString("TOTAL_MARK").equals("-1")) continue;
                    scored = scored.add(new BigDecimal(m.getString("TOTAL_MARK")));
                    max = max.add(new BigDecimal(m.getString("OUTOFF_MARK")));
                }
                if (!marks.isEmpty()) list.add(obj("EXAM_ID", exam.getString("EXAM_ID"), "EXAM_NAME", exam.getString("EXAM_NAME"),
                        "TOTAL_MARK", scored.stripTrailingZeros().toPlainString(), "OUTOFF_MARK", max.stripTrailingZeros().toPlainString()));
            }
            return obj("AnnualReport", arr(list));
        });

        // the last position is the one with the latest POSITION_TIME; a vehicle that has reported none is sent with nulls
        s.get("Vehicle/VehicleLocation", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject use : d.where("vehicle_students", "STUDENT_ID", r.q("StudentId"))) {
                JSONObject v = d.first("vehicles", "VEHICLE_ID", use.getString("VEHICLE_ID"));
                JSONObject last = null;
                for (JSONObject p : d.where("vehicle_positions", "VEHICLE_ID", v.getString("VEHICLE_ID"))) {
                    if (last == null || p.getString("POSITION_TIME").compareTo(last.getString("POSITION_TIME")) > 0) last = p;
                }
                list.add(obj("VEHICLE_ID", v.getString("VEHICLE_ID"), "VEHICLE_NAME", v.getString("VEHICLE_NAME"),
                        "VEHICLE_NO", v.getString("VEHICLE_NO"), "DRIVER_NAME", v.getString("DRIVER_NAME"),
                        "DRIVER_MOBILE", v.getString("DRIVER_MOBILE"),
                        "LATITUDE", last == null ? null : last.getString("LATITUDE"),
                        "LONGITUDE", last == null ? null : last.getString("LONGITUDE"),
                        "PLACE", last == null ? null : last.getString("PLACE"),
                        "POSITION_TIME", last == null ? null : last.getString("POSITION_TIME")));
            }
            return obj("VehicleDetails", arr(list));
        });
    }
}
