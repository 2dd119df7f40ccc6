package schoolserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static schoolserver.SchoolServer.arr;
import static schoolserver.SchoolServer.now;
import static schoolserver.SchoolServer.obj;

/**
 * The school server's assignments and the app's file uploads (stand-in), from tables assignments,
 * assignment_attachments (the teacher's files), assignment_submissions and assignment_files (the students' files).
 */
public class Assignments implements Area {

    public void register(SchoolServer s) {
        Store d = s.data;

        s.get("OnlineExam/AssignmentList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : d.where("assignments", "CLASS_ID", r.q("ClassId"))) {
                if (!a.getString("ACCADEMIC_ID").equals(r.q("AccademicId")) || !a.getString("SUBJECT_ID").equals(r.q("SubjectId"))) continue;
                JSONObject sub = submission(d, a.getString("ASSIGNMENT_ID"), r.q("StudentId"));
                list.add(obj("ASSIGNMENT_ID", a.getString("ASSIGNMENT_ID"), "ADMIN_ID", a.getString("ADMIN_ID"),
                        "ACCADEMIC_ID", a.getString("ACCADEMIC_ID"), "SUBJECT_ID", a.getString("SUBJECT_ID"),
                        "ASSIGNMENT_NAME", a.getString("ASSIGNMENT_NAME"), "ASSIGNMENT_DESCRIPTION", a.getString("ASSIGNMENT_DESCRIPTION"),
                        "START_DATE", a.getString("START_DATE"), "END_DATE", a.getString("END_DATE"),
                        "CREATED_DATE", a.getString("CREATED_DATE"), "MODIFIED_DATE", a.getString("MODIFIED_DATE"),
                        "CLASS_NAME", d.name("classes", "CLASS_ID", a.getString("CLASS_ID"), "CLASS_NAME"),
                        "SUBJECT_NAME", d.name("subjects", "SUBJECT_ID", a.getString("SUBJECT_ID"), "SUBJECT_NAME"),
                        "ACCADEMIC_TIME", d.name("academic_years", "ACCADEMIC_ID", a.getString("ACCADEMIC_ID"), "ACCADEMIC_TIME"),
                        "ASSIGNMENT_SUBMIT_ID", sub == null ? "-1" : sub.getString("ASSIGNMENT_SUBMIT_ID"),
                        "ASSIGNMENT_MARK", sub == null ? null : sub.opt("ASSIGNMENT_MARK"),
                        "ASSIGNMENT_STUTUS", sub == null ? "-1" : sub.getString("ASSIGNMENT_STUTUS"),
                        "TIME_NOW", now()));
            }
            return obj("AssignmentList", arr(list));
        });

        s.get("OnlineExam/AssignmentStatusByStudent", r -> {
            JSONObject a = d.first("assignments", "ASSIGNMENT_ID", r.q("AssignmentId"));
            if (a == null) throw new IllegalArgumentException("No assignment " + r.q("AssignmentId"));
            JSONObject details = obj("START_DATE", a.getString("START_DATE"), "END_DATE", a.getString("END_DATE"),
                    "ASSIGNMENT_NAME", a.getString("ASSIGNMENT_NAME"), "ASSIGNMENT_DESCRIPTION", a.getString("ASSIGNMENT_DESCRIPTION"),
                    "CREATED_DATE", a.getString("CREATED_DATE"), "MODIFIED_DATE", a.getString("MODIFIED_DATE"), "TIME_NOW", now());
            for (String key : new String[]{"ASSIGNMENT_ID", "ADMIN_ID", "ACCADEMIC_ID", "CLASS_ID", "SUBJECT_ID", "ASSIGNMENT_OUTOFF_MARK", "STATUS"})
                details.put(key, a.getInt(key));
            JSONObject sub = submission(d, a.getString("ASSIGNMENT_ID"), r.q("StudentId"));
            List<JSONObject> files = new ArrayList<>();
            JSONObject status = null;
            if (sub != null) {
                status = obj("ASSIGNMENT_SUBMIT_ID", sub.getInt("ASSIGNMENT_SUBMIT_ID"), "ASSIGNMENT_DETAILS", sub.getString("ASSIGNMENT_DETAILS"),
                        "ASSIGNMENT_MARK", sub.opt("ASSIGNMENT_MARK"), "ASSIGNMENT_REPLY", sub.opt("ASSIGNMENT_REPLY"),
                        "ASSIGNMENT_SUBMIT_DATE", sub.getString("ASSIGNMENT_SUBMIT_DATE"), "ASSIGNMENT_STUTUS", sub.getInt("ASSIGNMENT_STUTUS"));
                files = d.where("assignment_files", "ASSIGNMENT_SUBMIT_ID", sub.getString("ASSIGNMENT_SUBMIT_ID"));
            }
            return obj("AssignmentDetails", details, "AssignmentStudentStatus", status, "AssignmentFileList", arr(files));
        });

        s.get("OnlineExam/AssignmentStatusByStudentNew", r ->
                obj("AssignmentAttachmentList", arr(d.where("assignment_attachments", "ASSIGNMENT_ID", r.q("AssignmentId")))));

        // "0" = deleted, "1" = no such file
        s.get("OnlineExam/AssignmentFileDelete", r ->
                obj("RESULT", d.remove("assignment_files", "ASSIGNMENT_FILE_ID", r.q("AssignmentFileId")) ? "0" : "1"));

        // The app's own multipart POST; the stored name is unique and served under /AssignmentFile/.
        s.post("OnlineExam/UploadFiles", r -> {
            Req.Part p = r.part("STUDY_METERIAL_FILE");
            if (p == null || p.filename == null) return obj("RESULT", "FAILED", "DETAILS", "");
            String base = p.filename.substring(p.filename.lastIndexOf('/') + 1);
            String name = d.nextId("uploads", "ID") + "_" + base;
            d.table("uploads").put(obj("ID", name.substring(0, name.indexOf('_')), "NAME", name));
            d.putFile("AssignmentFile", name, p.bytes);
            return obj("RESULT", "SUCCESS", "DETAILS", name);
        });

        // The first submission is stored (SUCCESS); a later one replaces the answer and adds its files (UPDATED).
        // None is taken for an unknown assignment or student, nor after the end date (FAIL).
        s.post("OnlineExam/AssignmentSubmit", r -> {
            JSONObject b = r.body();
            JSONObject a = d.first("assignments", "ASSIGNMENT_ID", b.optString("ASSIGNMENT_ID"));
            if (a == null || d.first("students", "STUDENT_ID", b.optString("STUDENT_ID")) == null
                    || now().compareTo(a.getString("END_DATE")) > 0) return obj("RESULT", "FAIL");
            JSONObject sub = submission(d, a.getString("ASSIGNMENT_ID"), b.getString("STUDENT_ID"));
            String result = sub == null ? "SUCCESS" : "UPDATED";
            if (sub == null) {
                sub = obj("ASSIGNMENT_SUBMIT_ID", String.valueOf(d.nextId("assignment_submissions", "ASSIGNMENT_SUBMIT_ID")),
                        "ASSIGNMENT_ID", a.getString("ASSIGNMENT_ID"), "STUDENT_ID", b.getString("STUDENT_ID"),
                        "ACCADEMIC_ID", b.optString("ACCADEMIC_ID"), "CLASS_ID", b.optString("CLASS_ID"),
                        "ASSIGNMENT_MARK", null, "ASSIGNMENT_REPLY", null, "ASSIGNMENT_STUTUS", "1");
                d.table("assignment_submissions").put(sub);
            }
            sub.put("ASSIGNMENT_DETAILS", b.optString("ASSIGNMENT_DETAILS")).put("ASSIGNMENT_SUBMIT_DATE", now());
            for (String name : b.optString("ASSIGNMENT_FILE").split(",")) {
                if (name.isEmpty()) continue;
                d.table("assignment_files").put(obj("ASSIGNMENT_FILE_ID", String.valueOf(d.nextId("assignment_files", "ASSIGNMENT_FILE_ID")),
                        "ASSIGNMENT_SUBMIT_ID", sub.getString("ASSIGNMENT_SUBMIT_ID"), "ASSIGNMENT_FILE", name));
            }
            return obj("RESULT", result);
        });
    }

    private static JSONObject submission(Store d, String assignmentId, String studentId) throws Exception {
        for (JSONObject sub : d.where("assignment_submissions", "ASSIGNMENT_ID", assignmentId)) {
            if (sub.getString("STUDENT_ID").equals(studentId)) return sub;
        }
        return null;
    }
}
