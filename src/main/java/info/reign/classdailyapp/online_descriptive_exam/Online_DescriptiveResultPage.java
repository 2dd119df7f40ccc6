/*
 * Fetches the result of one descriptive exam attempt from the server and fills the result screen
 * with it. It also shows an adaptive banner ad below the result. onCreate reads the exam and
 * attempt IDs from the intent, binds the views, starts the ad and then issues one Volley GET. The
 * success callback parses the response, fills the text views and only then wires the preview
 * button, so taps before a successful response do nothing. The request queue is created lazily,
 * every request is tagged with TAG, and onDestroy cancels that tag and stops the queue.
 */
package info.reign.classdailyapp.online_descriptive_exam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.local_database.CustomRequest;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Online_DescriptiveResultPage extends AppCompatActivity {
    String TAG = "Online_DescriptiveResultPage";
    /**
     * Only a prefix at first; GET_Online_ExamResult rebuilds the full URL with the query values
     * before sending.
     */
    String Online_ExamResult_url = Global.url + "OnlineDExam/DOnlineExamResult?AccademicId=";
    RequestQueue mRequestQueue;
    /**
     * EXAM_ID and EXAM_ATTEMPT_ID default to empty strings, so a launch without extras sends empty
     * ExamId and ExamAttemptId values instead of "null".
     */
    String EXAM_ID = "", EXAM_ATTEMPT_ID = "", ACCADEMIC_ID = "", CLASS_ID = "", STUDENT_ID = "", ELAPSED_TIME = "", CORRECT_ANSWER_COUNT = "",
            IS_PAUSED = "", ATTEMPTED_ON, ACCADEMIC_TIME = "", END_TIME, START_TIME, PAUSED_COUNT, IS_AUTO_ENDED, IS_SUBMITTED, EXAM_DESCRIPTION, STUDENT_NAME, SUBJECT_NAME;
    String ANSWERED_QUESTIONS, EXAM_NAME, CLASS_NAME, TOTAL_QUESTION;
    TextView exam_name, get_subject, get_status, get_granded_mark, correct_count, not_answered_count, incorrect_count, student_name, student_class_name, get_duration, total_time_taken, difficulty_level, get_answered;
    int EXAM_DURATION;
    ArrayList<HashMap<String, String>> feedList_topperList;
    RecyclerView recyclerview_topperlist;
    TextView notfound;
    Toolbar toolbar;
    Button button_preview;
    StuEvent student;
    String curr_dt1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_dresult_page);
        toolbar = findViewById(R.id.toolbar);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            EXAM_ID = extras.getString("EXAM_ID");
            EXAM_ATTEMPT_ID = extras.getString("EXAM_ATTEMPT_ID");
            ATTEMPTED_ON = extras.getString("ATTEMPTED_ON");
        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Result View");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        exam_name = findViewById(R.id.exam_name);
        get_subject = findViewById(R.id.get_subject);
        get_status = findViewById(R.id.get_status);
        get_granded_mark = findViewById(R.id.get_granded_mark);
        correct_count = findViewById(R.id.correct_count);
        not_answered_count = findViewById(R.id.not_answered_count);
        incorrect_count = findViewById(R.id.incorrect_count);
        student_name = findViewById(R.id.student_name);
        student_class_name = findViewById(R.id.student_class_name);
        get_duration = findViewById(R.id.get_duration);
        total_time_taken = findViewById(R.id.total_time_taken);
        difficulty_level = findViewById(R.id.difficulty_level);
        feedList_topperList = new ArrayList<HashMap<String, String>>();
        recyclerview_topperlist = findViewById(R.id.recyclerview_topperlist);
        recyclerview_topperlist.setLayoutManager(new LinearLayoutManager(this));
        notfound = findViewById(R.id.notfound);
        button_preview = findViewById(R.id.button_preview);

        // Initialization completes asynchronously and nothing waits on it, so the banner request
        // below is issued straight away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The AdView is built in code and placed in this container. Its ad unit ID has to be set
        // before loadBanner calls loadAd.
        banneradview = findViewById(R.id.banneradview);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_adaptive_dexam_result_ad_unit_id));
        banneradview.addView(adView);
        loadBanner();
        // Called last, so every view the response callback writes to is already bound.
        GET_Online_ExamResult();
    }

    @Override
    public void onBackPressed() {
        // Only logs after the default back handling; unlike the assignment screen, no intent is
        // started here.
        super.onBackPressed();
        Log.i(TAG, "SUBJECT_NAME " + SUBJECT_NAME);
        Log.i(TAG, "OEXAM_ID " + EXAM_ID);
        Log.i(TAG, "OEXAM_DURATION " + EXAM_DURATION);
    }

    private void GET_Online_ExamResult() {
        // The logged-in student is read from the local database by Global.students_id, and its
        // academic and student IDs go into the query. Example URL tail:
        // "?AccademicId=3&StudentId=7&ExamId=12&ExamAttemptId=40".
        student = new StudentDB(this).getStudentById(Global.students_id);
        Online_ExamResult_url = Global.url + "OnlineDExam/DOnlineExamResult?AccademicId=" +
                student.accademic_id + "&StudentId=" + student.stu_id + "&ExamId=" + EXAM_ID
                + "&ExamAttemptId=" + EXAM_ATTEMPT_ID;
        Log.i(TAG, "Online_ExamResult_url " + Online_ExamResult_url);
        Log.i(TAG, "OEXAM_ATTEMPT_ID " + EXAM_ATTEMPT_ID);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, Online_ExamResult_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reply must hold an "OnlineExamDetails" object, and every key read below
                    // must exist. A missing key throws JSONException partway through, leaving the
                    // fields already assigned and the views already set as they are.
                    JSONObject resl = response.getJSONObject("OnlineExamDetails");
                    // These locals shadow the String fields of the same names. They are final or
                    // effectively final, so the preview click listener below can capture them.
                    int EXAM_ATTEMPT_ID = resl.getInt("EXAM_ATTEMPT_ID");
                    int EXAM_ID = resl.getInt("EXAM_ID");
                    final int ACCADEMIC_ID = resl.getInt("ACCADEMIC_ID");
                    final int CLASS_ID = resl.getInt("CLASS_ID");
                    final int STUDENT_ID = resl.getInt("STUDENT_ID");
                    START_TIME = resl.getString("START_TIME");
                    END_TIME = resl.getString("END_TIME");
                    int ELAPSED_TIME = resl.getInt("ELAPSED_TIME");
                    int TOTAL_QUESTIONS = resl.getInt("TOTAL_QUESTIONS");
                    int TOTAL_OUTOFF_MARK = resl.getInt("TOTAL_OUTOFF_MARK");
                    int TOTAL_MARK_SCORED = resl.getInt("TOTAL_MARK_SCORED");
                    int ANSWERED_QUESTIONS = resl.getInt("ANSWERED_QUESTIONS");
                    int IS_PAUSED = resl.getInt("IS_PAUSED");
                    int PAUSED_COUNT = resl.getInt("PAUSED_COUNT");
                    int IS_AUTO_ENDED = resl.getInt("IS_AUTO_ENDED");
                    int IS_SUBMITTED = resl.getInt("IS_SUBMITTED");
                    int EXAM_ATTEMPT_STATUS = resl.getInt("EXAM_ATTEMPT_STATUS");
                    EXAM_NAME = resl.getString("EXAM_NAME");
                    EXAM_DESCRIPTION = resl.getString("EXAM_DESCRIPTION");
                    EXAM_DURATION = resl.getInt("EXAM_DURATION");
                    CLASS_NAME = resl.getString("CLASS_NAME");
                    SUBJECT_NAME = resl.getString("SUBJECT_NAME");
                    ACCADEMIC_TIME = resl.getString("ACCADEMIC_TIME");
                    STUDENT_NAME = resl.getString("STUDENT_NAME");
                    // Unanswered questions are counted as incorrect: with 10 questions and 7
                    // answered, this is 3.
                    int TOTAL_INCORRECT_QUESTIONS = (TOTAL_QUESTIONS - ANSWERED_QUESTIONS);
                    exam_name.setText(EXAM_NAME);
                    get_subject.setText(SUBJECT_NAME);
                    // Only status 1 counts as unpublished; any other value shows the score. For
                    // example, 18 of 25 shows "18 / 25" in green, while status 1 shows "(N/A)  /
                    // 25" in red.
                    if (EXAM_ATTEMPT_STATUS != 1) {
                        get_status.setText("Exam Marks Published");
                        get_status.setTextColor(Color.parseColor("#28B463"));
                        get_granded_mark.setText(String.valueOf(TOTAL_MARK_SCORED) + " / " + String.valueOf(TOTAL_OUTOFF_MARK));
                    } else {
                        get_status.setText("Exam Marks Not Published");
                        get_status.setTextColor(Color.parseColor("#E74C3C"));
                        get_granded_mark.setText("(N/A)  /  " + String.valueOf(TOTAL_OUTOFF_MARK));
                    }
                    // The view named correct_count shows the answered count, not_answered_count
                    // shows the total, and incorrect_count shows their difference.
                    correct_count.setText(String.valueOf(ANSWERED_QUESTIONS));
                    not_answered_count.setText(String.valueOf(TOTAL_QUESTIONS));
                    incorrect_count.setText(String.valueOf(TOTAL_INCORRECT_QUESTIONS));
                    get_duration.setText(EXAM_DURATION + " Minutes");
                    student_name.setText(STUDENT_NAME);
                    student_class_name.setText("Class : " + CLASS_NAME);
                    Log.i(TAG, "ELAPSED_TIME " + ELAPSED_TIME);
                    Log.i(TAG, "timeConversion " + timeConversion(ELAPSED_TIME));
                    // ELAPSED_TIME is in seconds; timeConversion turns 3725 into "01:02:05".
                    total_time_taken.setText(String.valueOf(timeConversion(ELAPSED_TIME)));

                    // Set only after a successful parse, so the preview screen always receives IDs
                    // from the server reply rather than the intent. Each value is sent as a
                    // string.
                    button_preview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Online_DescriptiveResultPage.this, Online_DescriptivePreView_Page.class);
                            i.putExtra("ACCADEMIC_ID", String.valueOf(ACCADEMIC_ID));
                            i.putExtra("CLASS_ID", String.valueOf(CLASS_ID));
                            i.putExtra("STUDENT_ID", String.valueOf(STUDENT_ID));
                            i.putExtra("EXAM_ATTEMPT_STATUS", String.valueOf(EXAM_ATTEMPT_STATUS));
                            i.putExtra("CLASS_NAME", CLASS_NAME);
                            i.putExtra("STUDENT_NAME", STUDENT_NAME);
                            i.putExtra("EXAM_ID", String.valueOf(EXAM_ID));
                            i.putExtra("EXAM_ATTEMPT_ID", String.valueOf(EXAM_ATTEMPT_ID));
                            startActivity(i);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "JSONException " + e);
                    Toast.makeText(getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "VolleyError " + error);
                Toast.makeText(getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Adding request to request queue
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * The variable hours first holds the seconds left within the hour, and the real hour count is
     * computed last. For 3725: 3725 % 3600 = 125, giving 5 seconds and 2 minutes, then 1 hour, so
     * "01:02:05". Both divisions are integer divisions, so Math.floor leaves the results
     * unchanged.
     */
    public static String formatSeconds(int timeInSeconds) {
        int hours = timeInSeconds % 3600;
        int seconds = hours % 60;
        int minutes = (int) Math.floor(hours / 60);
        hours = (int) Math.floor(timeInSeconds / 3600);
        String hoursStringRep = (hours < 10 ? "0" : "") + hours;
        String minuteStringRep = (minutes < 10 ? "0" : "") + minutes;
        String secondStringRep = (seconds < 10 ? "0" : "") + seconds;
        return hoursStringRep + ":" + minuteStringRep + ":" + secondStringRep;
    }


    public <T> void addtoRequestQueue(Request<T> req) {
        // The tag lets onDestroy cancel this request. The retry policy uses Global.timeoutms as
        // the timeout, makes zero retries and keeps the default backoff multiplier.
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * One queue per activity instance, created on first use. onDestroy only stops it if it was
     * ever created.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    @Override
    protected void onDestroy() {
        // Volley does not deliver responses for cancelled requests, so callbacks cannot write to
        // this activity's views after it is destroyed. stop() then ends the queue's worker
        // threads.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Splits total seconds into zero-padded h:m:s. Hours are not capped, so 360000 seconds gives
     * "100:00:00".
     */
    private static String timeConversion(int totalSeconds) {
        int MINUTES_IN_AN_HOUR = 60;
        int SECONDS_IN_A_MINUTE = 60;
        int seconds = totalSeconds % SECONDS_IN_A_MINUTE;
        int minutes = totalSeconds / SECONDS_IN_A_MINUTE;
        int hours = minutes / MINUTES_IN_AN_HOUR;
        minutes = minutes % MINUTES_IN_AN_HOUR;
        String hoursStringRep = (hours < 10 ? "0" : "") + hours;
        String minuteStringRep = (minutes < 10 ? "0" : "") + minutes;
        String secondStringRep = (seconds < 10 ? "0" : "") + seconds;
        return hoursStringRep + ":" + minuteStringRep + ":" + secondStringRep;
    }

    /**
     * Feedback strings for Online_FeedBack_List; the adapter keeps its own reference to the list
     * it is given.
     */
    List<String> feedbackTexts;

    /**
     * Adapter with one row per feedback string. It requires a non-null list, since both binding
     * and getItemCount read it directly.
     */
    private class Online_FeedBack_List extends RecyclerView.Adapter<Online_FeedBack_List.ViewHolder> {
        Online_DescriptiveResultPage online_resultPage;
        List<String> feedbackTexts;

        public Online_FeedBack_List(Online_DescriptiveResultPage online_resultPage, List<String> feedbackTexts) {
            this.online_resultPage = online_resultPage;
            this.feedbackTexts = feedbackTexts;
        }

        @Override
        public Online_FeedBack_List.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.online_feedback_list, parent, false);
            return new Online_FeedBack_List.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Online_FeedBack_List.ViewHolder holder, int position) {
            // Each string is shown with a period appended: "Good answer" appears as "Good
            // answer.".
            holder.input1.setText(feedbackTexts.get(position) + ".");
        }

        @Override
        public int getItemCount() {
            return feedbackTexts.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input1, input2;

            public ViewHolder(View itemView) {
                super(itemView);
                input1 = itemView.findViewById(R.id.input1);
                input2 = itemView.findViewById(R.id.input2);
            }
        }
    }

    /**
     * Adapter with one row per topper map, read by the keys STUDENT_NAME, CORRECT_ANSWER_COUNT and
     * TOTAL_QUESTIONS.
     */
    private class TopperList_Adapter extends RecyclerView.Adapter<TopperList_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedListTopper;

        public TopperList_Adapter(ArrayList<HashMap<String, String>> feedList_topperList, Online_DescriptiveResultPage online_resultPage) {
            this.feedListTopper = feedList_topperList;
        }

        @Override
        public TopperList_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.topperlist_adapter, parent, false);
            return new TopperList_Adapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TopperList_Adapter.ViewHolder holder, int position) {
            holder.input_student_name.setText(feedListTopper.get(position).get("STUDENT_NAME"));
            // The mark text is built by string concatenation, so a missing key prints as "null". A
            // row with 8 and 10 reads "Marks  : 8 / 10".
            holder.input_mark.setText("Marks  : " + feedListTopper.get(position).get("CORRECT_ANSWER_COUNT") + " / "
                    + feedListTopper.get(position).get("TOTAL_QUESTIONS"));

        }

        @Override
        public int getItemCount() {
            return feedListTopper.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input_student_name, input_mark;

            public ViewHolder(View itemView) {
                super(itemView);
                input_student_name = itemView.findViewById(R.id.input_student_name);
                input_mark = itemView.findViewById(R.id.input_mark);
            }
        }
    }

    RecyclerView recyclerview;
    private AdView adView;
    private FrameLayout banneradview;
    /**
     * Holds the display last read by getAdSize.
     */
    Display display = null;

    private void loadBanner() {
        // The test-device registration goes into every request this screen builds.
        AdRequest adRequest
                = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        AdSize adSize = getAdSize();
        // The size must be set on the AdView before loadAd, and the AdView accepts a size only
        // once.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to density-independent units for the adaptive size: 1080 px at density
        // 2.625 gives 411.43, which the int cast truncates to 411.
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
