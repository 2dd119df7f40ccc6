package schoolserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static schoolserver.Attempts.elapsed;
import static schoolserver.Attempts.ended;
import static schoolserver.SchoolServer.arr;
import static schoolserver.SchoolServer.now;
import static schoolserver.SchoolServer.obj;

/**
 * The school server's descriptive online exams (stand-in), from tables dexams, dexam_questions, dexam_attempts and
 * dexam_answers: the exam list and details, taking an exam (start or resume, save an answer with its files, pause,
 * finish or end by time) and the attempt's result. A teacher marks the answers (ANSWER_MARK); until every answer of a
 * finished attempt has its mark, the attempt is "not published" (EXAM_ATTEMPT_STATUS 1; 2 once published, 0 = none).
 */
public class DescriptiveExams implements Area {

    private Store d;

    public void register(SchoolServer s) {
        d = s.data;

        s.get("OnlineDExam/OnlineDExamList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject exam : d.where("dexams", "SUBJECT_ID", r.q("SubjectId"))) {
                if (exam.getString("ACCADEMIC_ID").equals(r.q("AccademicId")) && exam.getString("CLASS_ID").equals(r.q("ClassId"))
                        && exam.getString("STATUS").equals("1"))
                    list.add(examRow(exam, attempt(r.q("StudentId"), exam)));
            }
            return obj("OnlineExamList", arr(list));
        });

        s.get("OnlineDExam/OnlineDExamDetailsById", r -> {
            List<JSONObject> list = new ArrayList<>();
            JSONObject exam = d.first("dexams", "EXAM_ID", r.q("ExamId"));
            if (exam != null) {
                JSONObject at = attempt(r.q("StudentId"), exam);
                list.add(examRow(exam, at).put("ATTEMPTED_ON", at == null ? JSONObject.NULL : at.getString("START_TIME"))
                        .put("PAUSED_COUNT", at == null ? "0" : at.getString("PAUSED_COUNT"))
                        .put("TOTAL_ANSWERED_QUESTIONS", at == null ? "0" : String.valueOf(answers(at).size())));
            }
            return obj("OnlineExamList", arr(list));
        });

        // The result page reads OnlineExamDetails, the review page DOnlineExamResult (one row a question, with the answer).
        s.get("OnlineDExam/DOnlineExamResult", r -> {
            JSONObject exam = d.first("dexams", "EXAM_ID", r.q("ExamId"));
            JSONObject at = attempt(r.q("StudentId"), exam);
            if (at == null || !at.getString("EXAM_ATTEMPT_ID").equals(r.q("ExamAttemptId")))
                return obj("DOnlineExamResult", arr(questions(exam, null)));
            JSONObject st = d.first("students", "STUDENT_ID", at.getString("STUDENT_ID"));
            int scored = 0;
            for (JSONObject a : answers(at)) scored += a.isNull("ANSWER_MARK") ? 0 : a.getInt("ANSWER_MARK");
            return obj("OnlineExamDetails", obj("EXAM_ATTEMPT_ID", at.getInt("EXAM_ATTEMPT_ID"), "EXAM_ID", exam.getInt("EXAM_ID"),
                    "ACCADEMIC_ID", at.getInt("ACCADEMIC_ID"), "CLASS_ID", at.getInt("CLASS_ID"), "STUDENT_ID", at.getInt("STUDENT_ID"),
                    "START_TIME", at.getString("START_TIME"), "END_TIME", at.get("END_TIME"), "ELAPSED_TIME", elapsed(at),
                    "TOTAL_QUESTIONS", questions(exam, null).size(), "TOTAL_OUTOFF_MARK", outOf(exam), "TOTAL_MARK_SCORED", scored,
                    "ANSWERED_QUESTIONS", answers(at).size(), "IS_PAUSED", at.getInt("IS_PAUSED"), "PAUSED_COUNT", at.getInt("PAUSED_COUNT"),
                    "IS_AUTO_ENDED", at.getInt("IS_AUTO_ENDED"), "IS_SUBMITTED", at.getInt("IS_SUBMITTED"),
                    "EXAM_ATTEMPT_STATUS", status(at), "EXAM_NAME", exam.getString("EXAM_NAME"),
                    "EXAM_DESCRIPTION", exam.getString("EXAM_DESCRIPTION"), "EXAM_DURATION", exam.getInt("EXAM_DURATION"),
                    "CLASS_NAME", d.name("classes", "CLASS_ID", exam.getString("CLASS_ID"), "CLASS_NAME"),
                    "SUBJECT_NAME", d.name("subjects", "SUBJECT_ID", exam.getString("SUBJECT_ID"), "SUBJECT_NAME"),
                    "ACCADEMIC_TIME", d.name("academic_years", "ACCADEMIC_ID", exam.getString("ACCADEMIC_ID"), "ACCADEMIC_TIME"),
                    "STUDENT_NAME", st.getString("STUDENT_FNAME") + " " + st.getString("STUDENT_LNAME")),
                    "DOnlineExamResult", arr(questions(exam, at)));
        });

        // Starts the student's attempt, or resumes the open one; answers with the questions and the answers saved so far.
        s.post("OnlineDExam/DExamStart", r -> {
            JSONObject b = r.body();
            JSONObject exam = d.first("dexams", "EXAM_ID", b.optString("EXAM_ID"));
            if (exam == null) return obj("RESULT", "FAILED");
            JSONObject at = attempt(b.optString("STUDENT_ID"), exam);
            String now = now();
            if (at == null) {
                if (now.compareTo(exam.getString("START_TIME")) < 0 || now.compareTo(exam.getString("END_TIME")) > 0)
                    return obj("RESULT", "CLOSED");
                at = Attempts.start(obj("EXAM_ATTEMPT_ID", String.valueOf(d.nextId("dexam_attempts", "EXAM_ATTEMPT_ID")),
                        "EXAM_ID", exam.getString("EXAM_ID"), "ACCADEMIC_ID", b.optString("ACCADEMIC_ID"), "CLASS_ID", b.optString("CLASS_ID"),
                        "STUDENT_ID", b.optString("STUDENT_ID")));
                d.table("dexam_attempts").put(at);
            } else if (ended(at)) {
                return obj("RESULT", "COMPLETED");
            } else if (at.getInt("PAUSED_COUNT") >= exam.getInt("ALLOWED_PAUSE")) {
                return obj("RESULT", "LIMIT");
            } else {
                Attempts.resume(at);
            }
            return obj("RESULT", "SUCCESS", "EXAM_ATTEMPT_ID", at.getString("EXAM_ATTEMPT_ID"), "ATTEMPTED_ON", at.getString("START_TIME"),
                    "ELAPSED_TIME", String.valueOf(elapsed(at)), "PAUSED_COUNT", at.getString("PAUSED_COUNT"),
                    "DExamQuestions", arr(questions(exam, at)));
        });

        // Saves the answer to one question; its files were uploaded through OnlineExam/UploadFiles (AssignmentFile).
        s.post("OnlineDExam/DAnswerSave", r -> {
            JSONObject b = r.body();
            JSONObject at = running(b);
            if (at == null) return obj("RESULT", "CLOSED");
            String[] files = new String[3];
            for (int i = 0; i < 3; i++) {
                files[i] = b.optString("ANSWER_FILE_" + (i + 1));
                if (files[i].isEmpty()) continue;
                byte[] bytes = d.file("AssignmentFile", files[i]);
                if (bytes != null) d.putFile("DExamFile/Answer", files[i], bytes);
                else if (d.file("DExamFile/Answer", files[i]) == null) return obj("RESULT", "FAILED");
            }
            JSONObject answer = null;
            for (JSONObject a : answers(at)) if (a.getString("QUESTION_ID").equals(b.optString("QUESTION_ID"))) answer = a;
            if (answer == null) {
                answer = obj("EXAM_ATTEMPT_D_ID", String.valueOf(d.nextId("dexam_answers", "EXAM_ATTEMPT_D_ID")),
                        "EXAM_ATTEMPT_ID", at.getString("EXAM_ATTEMPT_ID"), "QUESTION_ID", b.optString("QUESTION_ID"), "ANSWER_MARK", null);
                d.table("dexam_answers").put(answer);
            }
            answer.put("ANSWER", b.optString("ANSWER"));
            for (int i = 0; i < 3; i++) answer.put("ANSWER_FILE_" + (i + 1), files[i].isEmpty() ? JSONObject.NULL : files[i]);
            return obj("RESULT", "SUCCESS", "EXAM_ATTEMPT_D_ID", answer.getString("EXAM_ATTEMPT_D_ID"),
                    "ANSWERED_QUESTIONS", String.valueOf(answers(at).size()));
        });

        s.post("OnlineDExam/DExamPause", r -> {
            JSONObject at = running(r.body());
            if (at == null) return obj("RESULT", "CLOSED");
            int allowed = d.first("dexams", "EXAM_ID", at.getString("EXAM_ID")).getInt("ALLOWED_PAUSE");
            if (at.getInt("PAUSED_COUNT") >= allowed) return obj("RESULT", "LIMIT");
            Attempts.pause(at, allowed);
            return obj("RESULT", "SUCCESS", "PAUSED_COUNT", at.getString("PAUSED_COUNT"));
        });

        // Submits the attempt (IS_AUTO_ENDED "0") or ends it because the app's time ran out ("1").
        s.post("OnlineDExam/DExamFinish", r -> {
            JSONObject b = r.body();
            JSONObject at = mine(b);
            if (at == null) return obj("RESULT", "FAILED");
            Attempts.end(at, b.optString("IS_AUTO_ENDED").equals("1"));
            return obj("RESULT", "SUCCESS", "EXAM_ATTEMPT_ID", at.getString("EXAM_ATTEMPT_ID"), "ATTEMPTED_ON", at.getString("START_TIME"));
        });
    }

    /** The list and details row of an exam for a student (attempt null = never attempted). */
    private JSONObject examRow(JSONObject exam, JSONObject at) throws Exception {
        return new JSONObject(exam.toString()).put("CLASS_NAME", d.name("classes", "CLASS_ID", exam.getString("CLASS_ID"), "CLASS_NAME"))
                .put("SUBJECT_NAME", d.name("subjects", "SUBJECT_ID", exam.getString("SUBJECT_ID"), "SUBJECT_NAME"))
                .put("ACCADEMIC_TIME", d.name("academic_years", "ACCADEMIC_ID", exam.getString("ACCADEMIC_ID"), "ACCADEMIC_TIME"))
                .put("TOTAL_OUTOFF_MARK", String.valueOf(outOf(exam))).put("TOTAL_QUESTION", String.valueOf(questions(exam, null).size()))
                .put("EXAM_ATTEMPT_ID", at == null ? "-1" : at.getString("EXAM_ATTEMPT_ID"))
                .put("IS_AUTO_ENDED", at == null ? "-1" : at.getString("IS_AUTO_ENDED"))
                .put("IS_SUBMITTED", at == null ? "-1" : at.getString("IS_SUBMITTED"))
                .put("EXAM_ATTEMPT_STATUS", String.valueOf(status(at))).put("TIME_NOW", now());
    }

    /** The exam's questions in order, each with the attempt's answer to it (nulls when not answered). */
    private List<JSONObject> questions(JSONObject exam, JSONObject at) throws Exception {
        List<JSONObject> list = d.where("dexam_questions", "EXAM_ID", exam.getString("EXAM_ID"));
        list.sort((a, b) -> Integer.compare(a.optInt("QUESTION_ORDER"), b.optInt("QUESTION_ORDER")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject q : list) {
            JSONObject answer = null;
            if (at != null) for (JSONObject a : answers(at)) if (a.getString("QUESTION_ID").equals(q.getString("QUESTION_ID"))) answer = a;
            JSONObject row = new JSONObject(q.toString()).put("EXAM_NAME", exam.getString("EXAM_NAME"))
                    .put("TOTAL_QUESTIONS", String.valueOf(list.size()))
                    .put("ANSWERED_QUESTIONS", String.valueOf(at == null ? 0 : answers(at).size()))
                    .put("ELAPSED_TIME", String.valueOf(at == null ? 0 : elapsed(at)))
                    .put("QUESTION_ID_ATTEMPT", answer == null ? JSONObject.NULL : q.getString("QUESTION_ID"));
            for (String key : new String[]{"EXAM_ATTEMPT_D_ID", "ANSWER", "ANSWER_FILE_1", "ANSWER_FILE_2", "ANSWER_FILE_3", "ANSWER_MARK"})
                row.put(key, answer == null ? JSONObject.NULL : answer.get(key));
            rows.add(row);
        }
        return rows;
    }

    /** The student's attempt at the exam (one an exam), after ending it if its time has run out; or null. */
    private JSONObject attempt(String studentId, JSONObject exam) throws Exception {
        JSONObject at = exam == null ? null : Attempts.find(d, "dexam_attempts", "EXAM_ID", exam.getString("EXAM_ID"), studentId);
        if (at != null) Attempts.endIfOver(at, exam.getInt("EXAM_DURATION") * 60);
        return at;
    }

    /** The attempt named in the body (EXAM_ATTEMPT_ID), if it is the student's (STUDENT_ID); else null. */
    private JSONObject mine(JSONObject b) throws Exception {
        JSONObject at = d.first("dexam_attempts", "EXAM_ATTEMPT_ID", b.optString("EXAM_ATTEMPT_ID"));
        if (at == null) return null;
        at = attempt(b.optString("STUDENT_ID"), d.first("dexams", "EXAM_ID", at.getString("EXAM_ID")));
        return at != null && at.getString("EXAM_ATTEMPT_ID").equals(b.optString("EXAM_ATTEMPT_ID")) ? at : null;
    }

    /** The body's attempt if it is still running (open, not paused); else null. */
    private JSONObject running(JSONObject b) throws Exception {
        JSONObject at = mine(b);
        return at != null && Attempts.running(at) ? at : null;
    }

    private List<JSONObject> answers(JSONObject at) throws Exception {
        return d.where("dexam_answers", "EXAM_ATTEMPT_ID", at.getString("EXAM_ATTEMPT_ID"));
    }

    /** 0 = no attempt, 1 = not published, 2 = published (the attempt is finished and every answer has its mark). */
    private int status(JSONObject at) throws Exception {
        if (at == null) return 0;
        List<JSONObject> answers = answers(at);
        boolean marked = ended(at) && !answers.isEmpty();
        for (JSONObject a : answers) marked &= !a.isNull("ANSWER_MARK");
        return marked ? 2 : 1;
    }

    private int outOf(JSONObject exam) throws Exception {
        int total = 0;
        for (JSONObject q : questions(exam, null)) total += q.getInt("QUESTION_MARK");
        return total;
    }
}
