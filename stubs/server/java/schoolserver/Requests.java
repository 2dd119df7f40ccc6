package schoolserver;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static schoolserver.Inbox.newestFirst;
import static schoolserver.SchoolServer.arr;
import static schoolserver.SchoolServer.now;
import static schoolserver.SchoolServer.obj;

/**
 * The school server's enquiries and leave requests of a student (stand-in), from tables enquiries, leaves.
 * Create and update answer RESULT "1" when done, delete answers "0" when done (the app's codes).
 */
public class Requests implements Area {

    public void register(SchoolServer s) {
        Store d = s.data;

        s.post("EnquiryList/EnquiryList", r ->
                obj("EnquiryList", arr(newestFirst(ofStudent(d, "enquiries", r.body()), "QUERY_SUBMITTED_DATE"))));

        s.post("Enquiry/EnquiryRequest", r -> {
            JSONObject b = r.body();
            if (d.first("students", "STUDENT_ID", b.optString("STUDENT_ID")) == null) return obj("RESULT", "0");
            d.table("enquiries").put(student(b).put("QUERY_ID", String.valueOf(d.nextId("enquiries", "QUERY_ID")))
                    .put("QUERY_SUBJECT", b.optString("QUERY_SUBJECT")).put("QUERY_DESCRIPTION", b.optString("QUERY_DESCRIPTION"))
                    .put("QUERY_SUBMITTED_DATE", now()).put("QUERY_STATUS", "0")
                    .put("QUERY_REPLYED_DATE", JSONObject.NULL).put("QUERY_REPLY", JSONObject.NULL));
            return obj("RESULT", "1");
        });

        s.post("EnquiryUpdate/EnquiryRequestUpdate", r -> {
            JSONObject b = r.body();
            JSONObject q = d.first("enquiries", "QUERY_ID", b.optString("QUERY_ID"));
            if (q == null) return obj("RESULT", "0");
            q.put("QUERY_SUBJECT", b.optString("QUERY_SUBJECT")).put("QUERY_DESCRIPTION", b.optString("QUERY_DESCRIPTION"));
            return obj("RESULT", "1");
        });

        s.get("Enquiry/EnquiryDelete", r -> obj("RESULT", d.remove("enquiries", "QUERY_ID", r.q("Enquiry_Id")) ? "0" : "1"));

        s.post("LeaveList/LeaveList", r ->
                obj("LeaveDetails", arr(newestFirst(ofStudent(d, "leaves", r.body()), "LEAVE_SUBMITTED_DATE"))));

        s.post("Leave/LeaveRequest", r -> {
            JSONObject b = r.body();
            JSONObject leave = student(b).put("LEAVE_ID", String.valueOf(d.nextId("leaves", "LEAVE_ID")))
                    .put("LEAVE_SUBMITTED_DATE", now()).put("LEAVE_STATUS", "0").put("LEAVE_APPROVED_DATE", JSONObject.NULL);
            if (d.first("students", "STUDENT_ID", b.optString("STUDENT_ID")) == null || !setLeave(leave, b)) return obj("RESULT", "0");
            d.table("leaves").put(leave);
            return obj("RESULT", "1");
        });

        s.post("LeaveUpdate/LeaveRequestUpdate", r -> {
            JSONObject b = r.body();
            JSONObject leave = d.first("leaves", "LEAVE_ID", b.optString("LEAVE_ID"));
            return obj("RESULT", leave != null && setLeave(leave, b) ? "1" : "0");
        });

        s.get("Leave/LeaveDelete", r -> obj("RESULT", d.remove("leaves", "LEAVE_ID", r.q("LeaveId")) ? "0" : "1"));
    }

    /** The rows of the student and academic year named in the body. */
    private static List<JSONObject> ofStudent(Store d, String table, JSONObject body) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : d.where(table, "STUDENT_ID", body.optString("STUDENT_ID"))) {
            if (row.getString("ACCADEMIC_ID").equals(body.optString("ACCADEMIC_ID"))) rows.add(row);
        }
        return rows;
    }

    /** A new row's student fields, as the app sends them. */
    private static JSONObject student(JSONObject body) {
        return obj("ACCADEMIC_ID", body.optString("ACCADEMIC_ID"), "CLASS_ID", body.optString("CLASS_ID"),
                "STUDENT_ID", body.optString("STUDENT_ID"), "STUDENT_ROLL_NUMBER", body.optString("STUDENT_ROLL_NUMBER"));
    }

    /** Copies the leave's subject, description and dates from the body; false if a date can't be read. */
    private static boolean setLeave(JSONObject leave, JSONObject body) throws Exception {
        String from = leaveDate(body.optString("LEAVE_FROM_DATE")), to = leaveDate(body.optString("LEAVE_TO_DATE"));
        if (from == null || to == null) return false;
        leave.put("LEAVE_SUBJECT", body.optString("LEAVE_SUBJECT")).put("LEAVE_DESCRIPTION", body.optString("LEAVE_DESCRIPTION"))
                .put("LEAVE_FROM_DATE", from).put("LEAVE_TO_DATE", to);
        return true;
    }

    /** A leave date as the app sends it ("yyyy-MM-dd") in the app's date-time form, or null. */
    static String leaveDate(String date) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US).format(in.parse(date));
        } catch (ParseException e) {
            return null;
        }
    }
}
