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
 * Stands in for the school server's multiple-choice online exams (OnlineExam/): the exam lists and details, the
 * questions and their options, the attempts (start or resume, answer, pause, finish or end by time) and the results
 * with the class's toppers. Attempts and answers are kept in the tables oexam_attempts and oexam_answers
 * (data/mcq.json); every count and flag the pages read is worked out from them.
 */
public class McqExams implements Area {

    private Store d;

    public void register(SchoolServer s) {
        d = s.data;

        s.get("OnlineExam/OnlineExamList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : d.where("oexams", "SUBJECT_ID", r.q("SubjectId"))) {
                if (e.getString("ACCADEMIC_ID").equals(r.q("AccademicId")) && e.getString("CLASS_ID").equals(r.q("ClassId"))
                        && e.getString("STATUS").equals("1")) rows.add(examRow(e, r.q("StudentId")));
            }
            return obj("OnlineExamList", arr(rows));
        });

        s.get("OnlineExam/OnlineExamDetailsById", r -> {
            List<JSONObject> rows = new ArrayList<>();
            JSONObject e = d.first("oexams", "OEXAM_ID", r.q("OexamId"));
            if (e != null) rows.add(examRow(e, r.q("StudentId")));
            return obj("OnlineExamList", arr(rows));
        });

        // the exam's questions in order; with an attempt, the option chosen in it, and once it has ended the correct one
        s.get("OnlineExam/OnlineExamQuestionList", r -> {
            JSONObject a = d.first("oexam_attempts", "OEXAM_ATTEMPT_ID", r.q("OexamAttemptId"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject q : questions(r.q("OexamId"))) {
                JSONObject answer = a == null ? null : answer(a, q.getString("QUESTION_ID"));
                rows.add(obj("QUESTION_ID", q.getString("QUESTION_ID"), "OEXAM_ID", q.getString("OEXAM_ID"),
                        "QUESTION_ORDER", q.getString("QUESTION_ORDER"), "QUESTION_TITLE", q.getString("QUESTION_TITLE"),
                        "ANSWERED_OPTION_ID", answer == null ? null : answer.getString("OPTION_ID"),
                        "CORRECT_OPTION_ID", a != null && ended(a) ? q.getString("CORRECT_OPTION_ID") : null));
            }
            return obj("OnlineExamQuestions", arr(rows));
        });

        s.get("OnlineExam/OptionsList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : d.where("oexam_options", "QUESTION_ID", r.q("QuestionId")))
                rows.add(obj("OPTION_ID", o.getString("OPTION_ID"), "QUESTION_ID", o.getString("QUESTION_ID"),
                        "OPTION_ORDER", o.getString("OPTION_ORDER"), "OPTION_TITLE", o.getString("OPTION_TITLE")));
            rows.sort((x, y) -> Integer.parseInt(x.optString("OPTION_ORDER")) - Integer.parseInt(y.optString("OPTION_ORDER")));
            return obj("OptionsList", arr(rows));
        });

        // starts the student's attempt, or resumes the open one (the clock runs again from now)
        s.post("OnlineExam/OnlineExamStart", r -> {
            JSONObject b = r.body();
            JSONObject e = d.first("oexams", "OEXAM_ID", b.getString("OEXAM_ID"));
            JSONObject st = d.first("students", "STUDENT_ID", b.getString("STUDENT_ID"));
            if (e == null || st == null) return obj("RESULT", "FAILED");
            JSONObject a = attempt(e.getString("OEXAM_ID"), st.getString("STUDENT_ID"));
            if (a == null) {
                a = Attempts.start(obj("OEXAM_ATTEMPT_ID", String.valueOf(d.nextId("oexam_attempts", "OEXAM_ATTEMPT_ID")),
                        "OEXAM_ID", e.getString("OEXAM_ID"), "STUDENT_ID", st.getString("STUDENT_ID"),
                        "ACCADEMIC_ID", st.getString("ACCADEMIC_ID"), "CLASS_ID", st.getString("CLASS_ID")));
                d.table("oexam_attempts").put(a);
            } else {
                Attempts.resume(a);
            }
            return obj("RESULT", "SUCCESS", "OnlineExamAttempt", obj("OEXAM_ATTEMPT_ID", a.getString("OEXAM_ATTEMPT_ID"),
                    "ATTEMPTED_ON", a.getString("START_TIME"), "ELAPSED_TIME", String.valueOf(elapsed(a)),
                    "PAUSED_COUNT", a.getString("PAUSED_COUNT"), "IS_AUTO_ENDED", a.getString("IS_AUTO_ENDED"),
                    "IS_SUBMITTED", a.getString("IS_SUBMITTED")));
        });

        // keeps the option chosen for a question of an open attempt (a later choice replaces it)
        s.post("OnlineExam/OnlineExamAnswerSave", r -> {
            JSONObject b = r.body();
            JSONObject a = d.first("oexam_attempts", "OEXAM_ATTEMPT_ID", b.getString("OEXAM_ATTEMPT_ID"));
            if (a == null || ended(a)) return obj("RESULT", "FAILED");
            JSONObject answer = answer(a, b.getString("QUESTION_ID"));
            if (answer == null) {
                answer = obj("OEXAM_ATTEMPT_D_ID", String.valueOf(d.nextId("oexam_answers", "OEXAM_ATTEMPT_D_ID")),
                        "OEXAM_ATTEMPT_ID", a.getString("OEXAM_ATTEMPT_ID"), "QUESTION_ID", b.getString("QUESTION_ID"));
                d.table("oexam_answers").put(answer);
            }
            answer.put("OPTION_ID", b.getString("OPTION_ID"));
            return obj("RESULT", "SUCCESS", "ANSWERED_QUESTIONS", String.valueOf(answers(a).size()));
        });

        // stops the clock and counts a pause; the pause that reaches the exam's ALLOWED_PAUSE ends the attempt
        s.post("OnlineExam/OnlineExamPause", r -> {
            JSONObject a = d.first("oexam_attempts", "OEXAM_ATTEMPT_ID", r.body().getString("OEXAM_ATTEMPT_ID"));
            if (a == null || ended(a)) return obj("RESULT", "FAILED");
            Attempts.pause(a, Integer.parseInt(d.first("oexams", "OEXAM_ID", a.getString("OEXAM_ID")).getString("ALLOWED_PAUSE")));
            return obj("RESULT", "SUCCESS", "PAUSED_COUNT", a.getString("PAUSED_COUNT"));
        });

        // IS_AUTO_ENDED "1": the time ran out; otherwise the student submits
        s.post("OnlineExam/OnlineExamFinish", r -> {
            JSONObject b = r.body();
            JSONObject a = d.first("oexam_attempts", "OEXAM_ATTEMPT_ID", b.getString("OEXAM_ATTEMPT_ID"));
            if (a == null) return obj("RESULT", "FAILED");
            Attempts.end(a, b.optString("IS_AUTO_ENDED").equals("1"));
            return obj("RESULT", "SUCCESS", "OEXAM_ATTEMPT_ID", a.getString("OEXAM_ATTEMPT_ID"), "ATTEMPTED_ON", a.getString("START_TIME"));
        });

        s.get("OnlineExam/OnlineExamResultNew", r -> {
            JSONObject st = d.first("students", "STUDENT_ID", r.q("StudentId"));
            JSONObject e = d.first("oexams", "OEXAM_ID", r.q("OexamId"));
            JSONObject a = d.first("oexam_attempts", "OEXAM_ATTEMPT_ID", r.q("OexamAttemptId"));
            List<JSONObject> toppers = new ArrayList<>();
            if (st == null || e == null) return obj("TopperList", arr(toppers));
            String subject = d.name("subjects", "SUBJECT_ID", e.getString("SUBJECT_ID"), "SUBJECT_NAME");
            for (JSONObject t : d.where("oexam_attempts", "OEXAM_ID", e.getString("OEXAM_ID"))) {
                if (ended(t) && t.getString("CLASS_ID").equals(st.getString("CLASS_ID")) && t.getString("ACCADEMIC_ID").equals(r.q("AccademicId")))
                    toppers.add(obj("OEXAM_ATTEMPT_ID", t.getString("OEXAM_ATTEMPT_ID"), "ACCADEMIC_ID", t.getString("ACCADEMIC_ID"),
                            "TOTAL_QUESTIONS", String.valueOf(questions(e.getString("OEXAM_ID")).size()),
                            "ANSWERED_QUESTIONS", String.valueOf(answers(t).size()), "CORRECT_ANSWER_COUNT", String.valueOf(correct(t)),
                            "CLASS_NAME", d.name("classes", "CLASS_ID", t.getString("CLASS_ID"), "CLASS_NAME"), "SUBJECT_NAME", subject,
                            "STUDENT_NAME", studentName(t.getString("STUDENT_ID"))));
            }
            toppers.sort((x, y) -> Integer.parseInt(y.optString("CORRECT_ANSWER_COUNT")) - Integer.parseInt(x.optString("CORRECT_ANSWER_COUNT")));
            JSONObject reply = obj("TopperList", arr(toppers.subList(0, Math.min(10, toppers.size()))));
            // no attempt of this student (e.g. -1 for an exam never taken): no OnlineExamResult
            if (a == null || !a.getString("STUDENT_ID").equals(st.getString("STUDENT_ID")) || !a.getString("OEXAM_ID").equals(e.getString("OEXAM_ID")))
                return reply;
            return reply.put("OnlineExamResult", obj("OEXAM_ATTEMPT_ID", num(a, "OEXAM_ATTEMPT_ID"), "OEXAM_ID", num(e, "OEXAM_ID"),
                    "ACCADEMIC_ID", num(a, "ACCADEMIC_ID"), "CLASS_ID", num(a, "CLASS_ID"), "STUDENT_ID", num(a, "STUDENT_ID"),
                    "START_TIME", a.getString("START_TIME"), "END_TIME", a.opt("END_TIME"), "ELAPSED_TIME", elapsed(a),
                    "TOTAL_QUESTIONS", questions(e.getString("OEXAM_ID")).size(), "ANSWERED_QUESTIONS", answers(a).size(),
                    "CORRECT_ANSWER_COUNT", correct(a), "IS_PAUSED", num(a, "IS_PAUSED"), "PAUSED_COUNT", num(a, "PAUSED_COUNT"),
                    "IS_AUTO_ENDED", num(a, "IS_AUTO_ENDED"), "IS_SUBMITTED", num(a, "IS_SUBMITTED"),
                    "OEXAM_NAME", e.getString("OEXAM_NAME"), "OEXAM_DESCRIPTION", e.getString("OEXAM_DESCRIPTION"),
                    "OEXAM_DURATION", num(e, "OEXAM_DURATION"), "SUBJECT_NAME", subject,
                    "CLASS_NAME", d.name("classes", "CLASS_ID", a.getString("CLASS_ID"), "CLASS_NAME"),
                    "ACCADEMIC_TIME", d.name("academic_years", "ACCADEMIC_ID", a.getString("ACCADEMIC_ID"), "ACCADEMIC_TIME"),
                    "STUDENT_NAME", studentName(a.getString("STUDENT_ID"))));
        });
    }

    /** An exam as the list and the details page read it, with the student's attempt ("-1" flags when none) and the server's now. */
    private JSONObject examRow(JSONObject e, String studentId) throws Exception {
        JSONObject row = new JSONObject(e.toString());
        JSONObject a = attempt(e.getString("OEXAM_ID"), studentId);
        return row.put("CLASS_NAME", d.name("classes", "CLASS_ID", e.getString("CLASS_ID"), "CLASS_NAME"))
                .put("SUBJECT_NAME", d.name("subjects", "SUBJECT_ID", e.getString("SUBJECT_ID"), "SUBJECT_NAME"))
                .put("ACCADEMIC_TIME", d.name("academic_years", "ACCADEMIC_ID", e.getString("ACCADEMIC_ID"), "ACCADEMIC_TIME"))
                .put("TOTAL_QUESTION", String.valueOf(questions(e.getString("OEXAM_ID")).size()))
                .put("OEXAM_ATTEMPT_ID", a == null ? "-1" : a.getString("OEXAM_ATTEMPT_ID"))
                .put("IS_AUTO_ENDED", a == null ? "-1" : a.getString("IS_AUTO_ENDED"))
                .put("IS_SUBMITTED", a == null ? "-1" : a.getString("IS_SUBMITTED"))
                .put("ATTEMPTED_ON", a == null ? JSONObject.NULL : a.get("START_TIME"))
                .put("PAUSED_COUNT", a == null ? "0" : a.getString("PAUSED_COUNT"))
                .put("ANSWERED_QUESTIONS", a == null ? "0" : String.valueOf(answers(a).size()))
                .put("TIME_NOW", now());
    }

    private JSONObject attempt(String examId, String studentId) {
        return Attempts.find(d, "oexam_attempts", "OEXAM_ID", examId, studentId);
    }

    private List<JSONObject> questions(String examId) {
        List<JSONObject> list = d.where("oexam_questions", "OEXAM_ID", examId);
        list.sort((x, y) -> Integer.parseInt(x.optString("QUESTION_ORDER")) - Integer.parseInt(y.optString("QUESTION_ORDER")));
        return list;
    }

    private List<JSONObject> answers(JSONObject a) {
        return d.where("oexam_answers", "OEXAM_ATTEMPT_ID", a.optString("OEXAM_ATTEMPT_ID"));
    }

    private JSONObject answer(JSONObject a, String questionId) {
        for (JSONObject answer : answers(a)) {
            if (answer.optString("QUESTION_ID").equals(questionId)) return answer;
        }
        return null;
    }

    /** The answers that chose their question's correct option. */
    private int correct(JSONObject a) {
        int n = 0;
        for (JSONObject answer : answers(a)) {
            JSONObject q = d.first("oexam_questions", "QUESTION_ID", answer.optString("QUESTION_ID"));
            if (q != null && q.optString("CORRECT_OPTION_ID").equals(answer.optString("OPTION_ID"))) n++;
        }
        return n;
    }

    private static int num(JSONObject row, String key) throws Exception {
        return Integer.parseInt(row.getString(key));
    }

    private String studentName(String studentId) throws Exception {
        JSONObject st = d.first("students", "STUDENT_ID", studentId);
        return st == null ? "" : (st.getString("STUDENT_FNAME") + " " + st.getString("STUDENT_LNAME")).trim();
    }
}
