/*
 * Runs a timed MCQ attempt on top of the shared question page. onCreate reads the exam details
 * from the intent, sets up the layout, reads the child from StudentDB and calls START_EXAM. Only
 * after the server answers the start does the page hold the attempt id, run the countdown and load
 * the questions. Tapping an option posts it to be saved and then records it in that question's
 * map. Pause and finish post to the server and, on success, leave for the details page or the
 * result page. Every write goes through POST, whose callbacks run only on a SUCCESS result.
 */
package info.reign.classdailyapp.online_questinary_classes;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Online_testPage2 extends Online_QuestionPage {
    /**
     * These are kept as strings from the extras. OEXAM_DURATION, ALLOWED_PAUSE and PAUSED_COUNT
     * are parsed to integers where they are used, so a missing or non-numeric value throws
     * NumberFormatException there.
     */
    String SUBJECT_NAME = "", OEXAM_DURATION = "", OEXAM_NAME = "", ALLOWED_PAUSE = "", PAUSED_COUNT = "";
    TextView text_timer;
    Button button_pause, button_finish;
    CountDownTimer countDownTimer;
    StuEvent student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            SUBJECT_NAME = extra.getString("SUBJECT_NAME");
            OEXAM_ID = extra.getString("OEXAM_ID");
            OEXAM_DURATION = extra.getString("OEXAM_DURATION");
            OEXAM_NAME = extra.getString("OEXAM_NAME");
            ALLOWED_PAUSE = extra.getString("ALLOWED_PAUSE");
            PAUSED_COUNT = extra.getString("PAUSED_COUNT");
        }
        setUpQuestionPage(R.layout.activity_online_test_page, OEXAM_NAME);
        text_timer = findViewById(R.id.text_timer);
        button_pause = findViewById(R.id.button_pause);
        button_finish = findViewById(R.id.button_finish);
        // The student record is read once here, and START_EXAM sends its stu_id.
        student = new StudentDB(this).getStudentById(Global.students_id);

        button_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: ALLOWED_PAUSE "2" with PAUSED_COUNT "1" gives 1 < 2, so the exam
                // pauses; with PAUSED_COUNT "2" the limit toast is shown. The count is not changed
                // on this page.
                if (Integer.parseInt(PAUSED_COUNT) < Integer.parseInt(ALLOWED_PAUSE)) {
                    PAUSE_EXAM();
                } else {
                    Toast.makeText(Online_testPage2.this, "Pause limit exceeded", Toast.LENGTH_SHORT).show();
                }
            }
        });
        button_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finish can be tapped before the start answer arrives, in which case
                // OEXAM_ATTEMPT_ID is still the empty string.
                END_EXAM("0");
            }
        });
        // Called last, after every view is found, because its answer writes to text_timer and
        // loads the questions.
        START_EXAM();
    }

    // starts a new attempt or resumes the open one; the countdown runs for the time the attempt has left
    private void START_EXAM() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("STUDENT_ID", student.stu_id);
        params.put("OEXAM_ID", OEXAM_ID);
        POST("OnlineExam/OnlineExamStart", params, new Listener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                JSONObject attempt = response.getJSONObject("OnlineExamAttempt");
                OEXAM_ATTEMPT_ID = attempt.getString("OEXAM_ATTEMPT_ID");
                // Example: OEXAM_DURATION "30" and ELAPSED_TIME 600 give 1800 − 600 = 1200
                // seconds, a 1 200 000 ms countdown. The 60L makes the product a long. If the
                // elapsed time exceeds the duration, max clamps it to 0, so the timer finishes at
                // once and the exam ends automatically.
                long left = Integer.parseInt(OEXAM_DURATION) * 60L - attempt.getInt("ELAPSED_TIME");
                countDownTimer = new CountDownTimer(Math.max(left, 0) * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // millisUntilFinished / 1000 truncates, so 1 199 600 ms shows as 1199
                        // seconds.
                        text_timer.setText(Online_ResultPage3.formatSeconds((int) (millisUntilFinished / 1000)));
                    }

                    @Override
                    public void onFinish() {
                        text_timer.setText(Online_ResultPage3.formatSeconds(0));
                        // When time runs out the attempt is ended as automatic without asking the
                        // student.
                        END_EXAM("1");
                    }
                }.start();
                // The questions load only once the attempt id is set, because the question URL
                // carries it.
                JSON_GET_QUESTION();
            }
        });
    }

    @Override
    void bindOption(final RadioButton option, final HashMap<String, String> question, final String OPTION_ID) {
        // A click listener is used, not a check-change listener, so the checks the base page sets
        // while building the options never post answers.
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("OEXAM_ATTEMPT_ID", OEXAM_ATTEMPT_ID);
                params.put("QUESTION_ID", question.get("QUESTION_ID"));
                params.put("OPTION_ID", OPTION_ID);
                POST("OnlineExam/OnlineExamAnswerSave", params, new Listener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The map changes only after a successful save. If the save fails, the
                        // option still looks checked, but revisiting the question shows the last
                        // saved choice.
                        question.put("ANSWERED_OPTION_ID", OPTION_ID);
                    }
                });
            }
        });
    }

    // leaves the exam, counting a pause; the details page offers to resume it
    private void PAUSE_EXAM() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OEXAM_ATTEMPT_ID", OEXAM_ATTEMPT_ID);
        POST("OnlineExam/OnlineExamPause", params, new Listener() {
            @Override
            public void onResponse(JSONObject response) {
                // finish() closes the exam page, and its onDestroy cancels the countdown, so the
                // timer cannot end the paused attempt.
                Intent details = new Intent(Online_testPage2.this, Online_ListClick_Page1.class);
                details.putExtra("SUBJECT_NAME", SUBJECT_NAME);
                details.putExtra("OEXAM_ID", OEXAM_ID);
                details.putExtra("OEXAM_DURATION", OEXAM_DURATION);
                startActivity(details);
                finish();
            }
        });
    }

    // auto "1": the time has run out; "0": the student submits
    private void END_EXAM(String auto) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OEXAM_ATTEMPT_ID", OEXAM_ATTEMPT_ID);
        params.put("IS_AUTO_ENDED", auto);
        POST("OnlineExam/OnlineExamFinish", params, new Listener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // the countdown runs on until the server has taken the finish
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                Intent resultpage = new Intent(Online_testPage2.this, Online_ResultPage3.class);
                resultpage.putExtra("OEXAM_ID", OEXAM_ID);
                // The attempt id and date passed on come from the server's finish answer, not from
                // the local fields.
                resultpage.putExtra("OEXAM_ATTEMPT_ID", response.getString("OEXAM_ATTEMPT_ID"));
                resultpage.putExtra("ATTEMPTED_ON", response.getString("ATTEMPTED_ON"));
                startActivity(resultpage);
                finish();
            }
        });
    }

    /**
     * Unlike Volley's listener, this one may throw JSONException, which POST catches and prints.
     */
    interface Listener {
        void onResponse(JSONObject response) throws JSONException;
    }

    // a write to the server; the listener runs only when the server answers RESULT SUCCESS
    private void POST(String action, Map<String, String> params, final Listener listener) {
        Log.i(TAG, action + " " + params);
        // The params map becomes the JSON request body. The request goes through the shared queue
        // with the same timeout and zero retries.
        addtoRequestQueue(new JsonObjectRequest(Request.Method.POST, Global.url + action, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An answer without RESULT throws JSONException, which is only
                            // printed, so neither the listener nor the toast runs.
                            if (response.getString("RESULT").equals("SUCCESS")) {
                                listener.onResponse(response);
                            } else {
                                Toast.makeText(Online_testPage2.this, "Please try again after sometime", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a later onFinish from posting an automatic finish for a page that is
        // already gone.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
