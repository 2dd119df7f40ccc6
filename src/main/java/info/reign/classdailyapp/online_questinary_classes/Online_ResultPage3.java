/*
 * Shows one student's result for a single online exam attempt. onCreate reads the exam and attempt
 * ids from the launching intent, binds the views, then sends one Volley GET through the activity's
 * own request queue. The response listener parses the OnlineExamResult object into fields and
 * views, wires the preview button to open Online_PreView_Page for the same attempt, and fills a
 * topper list through an inner RecyclerView adapter. A banner ad sized to the screen width is
 * loaded after the request is queued. onDestroy cancels requests carrying this screen's tag, so no
 * response is delivered to a destroyed activity.
 */
package info.reign.classdailyapp.online_questinary_classes;

import android.content.Intent;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Online_ResultPage3 extends AppCompatActivity {
    /**
     * Used both as the log tag and as the Volley request tag, so onDestroy can cancel exactly the
     * requests this screen queued.
     */
    String TAG = "Online_DescriptiveResultPage";
    Toolbar toolbar;
    /**
     * Holds only the base address here; GET_Online_ExamResult rebuilds it with the academic,
     * student, exam and attempt ids before each request.
     */
    String Online_ExamResult_url = Global.url + "OnlineExam/OnlineExamResultNew?AccademicId=";
    /**
     * These three come from the intent extras. ATTEMPTED_ON is parsed in the response handler and
     * must contain a 'T' between its date and time parts.
     */
    String OEXAM_ID = "",OEXAM_ATTEMPT_ID="",ATTEMPTED_ON;
    String ACCADEMIC_ID="" ,CLASS_ID="" ,STUDENT_ID="";
    String START_TIME;
    String END_TIME;
    String ELAPSED_TIME="";
    String TOTAL_QUESTION;
    String ANSWERED_QUESTIONS;
    String CORRECT_ANSWER_COUNT="";
    String IS_PAUSED="";
    String PAUSED_COUNT;
    String IS_AUTO_ENDED;
    String IS_SUBMITTED;
    String OEXAM_NAME;
    String OEXAM_DESCRIPTION;
    int OEXAM_DURATION;
    String CLASS_NAME;
    String SUBJECT_NAME;
    String STUDENT_NAME;
    /**
     * Bound once in onCreate, before the request is sent, because the response listener writes
     * into them.
     */
    TextView student_name , student_class_name  , exam_name , get_duration , total_time_taken , get_subject , scored_mark , correct_count , incorrect_count , not_answered_count ,  difficulty_level, attended_on,notfound;
    Button button_preview;
    /**
     * Filled from the local StudentDB in GET_Online_ExamResult; its academic and student ids go
     * into the request URL.
     */
    StuEvent student;
    List<String> feedbackList;
    String curr_dt1;
    String ACCADEMIC_TIME;
    /**
     * Rows for the topper list, one map per topper keyed by the server's field names; the adapter
     * reads from this same list object.
     */
    ArrayList<HashMap<String, String>> feedList_topperList;
    RecyclerView recyclerview , recyclerview_topperlist;
    private AdView adView;
    private FrameLayout banneradview;
    Display display = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_online_result_page);
        toolbar = findViewById(R.id.toolbar);
        Bundle extras = getIntent().getExtras();
        // Without extras, OEXAM_ID and OEXAM_ATTEMPT_ID keep their empty-string defaults and go
        // into the URL empty, while ATTEMPTED_ON stays null.
        if (extras != null) {
            OEXAM_ID = extras.getString("OEXAM_ID");
            OEXAM_ATTEMPT_ID = extras.getString("OEXAM_ATTEMPT_ID");
            ATTEMPTED_ON = extras.getString("ATTEMPTED_ON");
        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Result View");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The toolbar's up arrow is routed through onBackPressed, so it closes the screen the
            // same way the system back button does.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        exam_name = findViewById(R.id.exam_name);
        scored_mark = findViewById(R.id.scored_mark);
        get_subject = findViewById(R.id.get_subject);
        attended_on = findViewById(R.id.attended_on);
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
        // The layout manager is set here, before the response handler attaches the adapter, so the
        // list can lay out as soon as data arrives.
        recyclerview_topperlist.setLayoutManager(new LinearLayoutManager(this));
        notfound = findViewById(R.id.notfound);
        button_preview = findViewById(R.id.button_preview);
        // Called only after every view above is found, since the asynchronous response handler
        // sets text and visibility on them.
        GET_Online_ExamResult();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        banneradview =  findViewById(R.id.banneradview);
        // The AdView is created in code rather than inflated, so it can get an adaptive size from
        // getAdSize before the first load.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_adaptive_oexam_result_ad_unit_id));
        banneradview.addView(adView);
        loadBanner();

    }//onCreate

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // These values come from the last parsed response; before any response arrives
        // SUBJECT_NAME is null and OEXAM_DURATION is 0.
        Log.i(TAG, "SUBJECT_NAME " + SUBJECT_NAME);
        Log.i(TAG, "OEXAM_ID " + OEXAM_ID);
        Log.i(TAG, "OEXAM_DURATION " + OEXAM_DURATION);

    }

    private void GET_Online_ExamResult() {
        StudentDB student_db = new StudentDB(this);
        student = student_db.getStudentById(Global.students_id);
        // The query string is built by plain concatenation of the stored student's ids and the two
        // ids from the intent, with no encoding step.
        Online_ExamResult_url = Global.url + "OnlineExam/OnlineExamResultNew?AccademicId=" +student.accademic_id +"&StudentId=" + student.stu_id + "&OexamId=" + OEXAM_ID + "&OexamAttemptId=" +OEXAM_ATTEMPT_ID ;
        Log.i(TAG, "Online_ExamResult_url " + Online_ExamResult_url);
        Log.i(TAG, "OEXAM_ATTEMPT_ID " + OEXAM_ATTEMPT_ID);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, Online_ExamResult_url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Any missing key or wrongly typed value in the result object throws JSONException
                // here. Views already set stay as they are, and the catch shows a toast.
                try {
                    JSONObject OnlineExamResult = response.getJSONObject("OnlineExamResult");
                    // These locals shadow the fields of the same names. The fields keep their
                    // earlier values, and the preview button's listener captures the local ints.
                    int OEXAM_ATTEMPT_ID = OnlineExamResult.getInt("OEXAM_ATTEMPT_ID");
                    int OEXAM_ID = OnlineExamResult.getInt("OEXAM_ID");
                    int ACCADEMIC_ID = OnlineExamResult.getInt("ACCADEMIC_ID");
                    int CLASS_ID = OnlineExamResult.getInt("CLASS_ID");
                    int STUDENT_ID = OnlineExamResult.getInt("STUDENT_ID");
                    START_TIME = OnlineExamResult.getString("START_TIME");
                    END_TIME = OnlineExamResult.getString("END_TIME");
                    int ELAPSED_TIME = OnlineExamResult.getInt("ELAPSED_TIME");
                    int TOTAL_QUESTION = OnlineExamResult.getInt("TOTAL_QUESTIONS");
                    int ANSWERED_QUESTIONS = OnlineExamResult.getInt("ANSWERED_QUESTIONS");
                    int CORRECT_ANSWER_COUNT = OnlineExamResult.getInt("CORRECT_ANSWER_COUNT");
                    int IS_PAUSED = OnlineExamResult.getInt("IS_PAUSED");
                    int PAUSED_COUNT = OnlineExamResult.getInt("PAUSED_COUNT");
                    int IS_AUTO_ENDED = OnlineExamResult.getInt("IS_AUTO_ENDED");
                    int IS_SUBMITTED = OnlineExamResult.getInt("IS_SUBMITTED");
                    OEXAM_NAME = OnlineExamResult.getString("OEXAM_NAME");
                    OEXAM_DESCRIPTION = OnlineExamResult.getString("OEXAM_DESCRIPTION");
                    OEXAM_DURATION = OnlineExamResult.getInt("OEXAM_DURATION");
                    CLASS_NAME = OnlineExamResult.getString("CLASS_NAME");
                    SUBJECT_NAME = OnlineExamResult.getString("SUBJECT_NAME");
                    ACCADEMIC_TIME = OnlineExamResult.getString("ACCADEMIC_TIME");
                    STUDENT_NAME = OnlineExamResult.getString("STUDENT_NAME");

                    exam_name.setText(OEXAM_NAME);
                    // Shows the score as correct over total, e.g. 7 correct of 10 questions gives
                    // "7/10".
                    scored_mark.setText("" + CORRECT_ANSWER_COUNT + "/" + TOTAL_QUESTION);
                    get_subject.setText(SUBJECT_NAME);
                    // The date and time halves around 'T' are joined with a space before being
                    // passed to the Global helpers, e.g. "2020-05-01T10:30:00" becomes "2020-05-01
                    // 10:30:00".
                    String[] separated = ATTEMPTED_ON.split("T");
                    String actual_strdate = separated[0] + " " + separated[1];
                    final String FinalTime = Global.FormattedDate1(Global.longconversion(actual_strdate));
                    attended_on.setText("Attempted On : " + FinalTime);
                    correct_count.setText(String.valueOf(CORRECT_ANSWER_COUNT));
                    // Unanswered means total minus answered, e.g. 10 questions with 8 answered
                    // gives 2.
                    int not_ans = TOTAL_QUESTION - ANSWERED_QUESTIONS;
                    not_answered_count.setText(String.valueOf(not_ans));
                    // Incorrect means answered minus correct, e.g. 8 answered with 7 correct gives
                    // 1.
                    int incorrect = ANSWERED_QUESTIONS - CORRECT_ANSWER_COUNT;
                    incorrect_count.setText(String.valueOf(incorrect));
                    get_duration.setText(OEXAM_DURATION + " Minutes");
                    student_name.setText(STUDENT_NAME);
                    student_class_name.setText("Class : " + CLASS_NAME);
                    Log.i(TAG, "ELAPSED_TIME " + ELAPSED_TIME);
                    Log.i(TAG, "timeConversion " + timeConversion(ELAPSED_TIME));
                    // ELAPSED_TIME is treated as seconds and shown as HH:MM:SS through
                    // timeConversion.
                    total_time_taken.setText(String.valueOf(timeConversion(ELAPSED_TIME)));

                    // The listener is attached only after a successful parse. Until then the
                    // preview button does nothing. The ids are passed on as strings.
                    button_preview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            Intent previewScreen = new Intent(Online_ResultPage3.this, Online_PreView_Page.class);
                            previewScreen.putExtra("CLASS_NAME", CLASS_NAME);
                            previewScreen.putExtra("STUDENT_NAME", STUDENT_NAME);
                            previewScreen.putExtra("OEXAM_ID", String.valueOf(OEXAM_ID));
                            previewScreen.putExtra("OEXAM_ATTEMPT_ID", String.valueOf(OEXAM_ATTEMPT_ID));
                            startActivity(previewScreen);
                        }
                    });
                    // A missing TopperList key throws JSONException, even though the student's own
                    // result is already on screen.
                    JSONArray jArray_TopperList = response.getJSONArray("TopperList");

                    // With org.json, isNull(0) is true both for an empty array and for a JSON null
                    // first element; either case hides the list and shows the notfound text.
                    if (!jArray_TopperList.isNull(0)) {

                        recyclerview_topperlist.setVisibility(View.VISIBLE);
                        notfound.setVisibility(View.GONE);

                        // Every topper field is read with getString, so numbers arrive as their
                        // text form and are stored unchanged in the row map.
                        for (int a = 0; a < jArray_TopperList.length(); a++) {
                            JSONObject json = jArray_TopperList.getJSONObject(a);
                            HashMap<String, String> map = new HashMap<String, String>();
                            String topper_attempt_id = json.getString("OEXAM_ATTEMPT_ID");
                            String topper_accademic_id = json.getString("ACCADEMIC_ID");
                            String topper_total_questions = json.getString("TOTAL_QUESTIONS");
                            String topper_answered_questions = json.getString("ANSWERED_QUESTIONS");
                            String topper_correct_count = json.getString("CORRECT_ANSWER_COUNT");
                            String Class_name = json.getString("CLASS_NAME");
                            String subject_name = json.getString("SUBJECT_NAME");
                            String student_name = json.getString("STUDENT_NAME");
                            map.put("OEXAM_ATTEMPT_ID", topper_attempt_id);
                            map.put("ACCADEMIC_ID", topper_accademic_id);
                            map.put("TOTAL_QUESTIONS", topper_total_questions);
                            map.put("ANSWERED_QUESTIONS", topper_answered_questions);
                            map.put("CORRECT_ANSWER_COUNT", topper_correct_count);
                            map.put("CLASS_NAME", Class_name);
                            map.put("SUBJECT_NAME", subject_name);
                            map.put("STUDENT_NAME", student_name);
                            feedList_topperList.add(map);
                        }
                        // A new adapter is built over the shared row list on each successful
                        // response.
                        TopperList_Adapter adapter = new TopperList_Adapter(feedList_topperList, Online_ResultPage3.this);
                        recyclerview_topperlist.setAdapter(adapter);
                    } else {
                        recyclerview_topperlist.setVisibility(View.GONE);
                        notfound.setVisibility(View.VISIBLE);
                    }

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
                // The map is empty, so no form parameters are added; all inputs travel in the
                // URL's query string.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // The request is tagged and given this screen's retry policy before being queued.
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Splits a second count into hours, minutes and seconds, padding each part below 10 with a
     * leading zero. For example 3725 gives 1 hour, 125 seconds left, 2 minutes and 5 seconds, so
     * "01:02:05".
     */
    public static String formatSeconds(int timeInSeconds) {
        int hours = timeInSeconds / 3600;
        int secondsLeft = timeInSeconds - hours * 3600;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft - minutes * 60;
        String formattedTime = "";
        if (hours < 10)
            formattedTime += "0";
        formattedTime += hours + ":";
        if (minutes < 10)
            formattedTime += "0";
        formattedTime += minutes + ":";
        if (seconds < 10)
            formattedTime += "0";
        formattedTime += seconds;
        return formattedTime;
    }

    /**
     * Shows one row per topper with the student's name and marks, read from the row maps built in
     * the response handler.
     */
    private class TopperList_Adapter extends RecyclerView.Adapter<TopperList_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedList;

        public TopperList_Adapter(ArrayList<HashMap<String, String>> feedList, Online_ResultPage3 online_resultPage) {
            // Keeps a reference to the caller's list rather than a copy, so rows added to it later
            // show up after the adapter is notified.
            this.feedList = feedList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topperlist_adapter, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.input_student_name.setText(feedList.get(position).get("STUDENT_NAME"));
            // Renders marks as correct over total from the row's strings, e.g. "Marks  : 9 / 10".
            holder.input_mark.setText("Marks  : " + feedList.get(position).get("CORRECT_ANSWER_COUNT") + " / " + feedList.get(position).get("TOTAL_QUESTIONS"));
        }

        @Override
        public int getItemCount() {
            // The row count follows the list size; an empty list shows no rows.
            return feedList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input_student_name;
            TextView input_mark;

            public ViewHolder(View itemView) {
                super(itemView);
                input_student_name = itemView.findViewById(R.id.input_student_name);
                input_mark = itemView.findViewById(R.id.input_mark);
            }
        }
    }//TopperList_Adapter

    /**
     * Lists feedback strings one per row, adding a trailing full stop to each.
     */
    private class Online_FeedBack_List extends RecyclerView.Adapter<Online_FeedBack_List.ViewHolder> {
        List<String> feedbackList;
        Online_ResultPage3 online_resultPage;

        public Online_FeedBack_List(Online_ResultPage3 online_resultPage, List<String> feedbackList) {
            this.online_resultPage = online_resultPage;
            this.feedbackList = feedbackList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_feedback_list, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Only input1 receives text; input2 is looked up in the holder but never filled.
            holder.input1.setText(feedbackList.get(position) + ".");
        }

        @Override
        public int getItemCount() {
            return feedbackList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input1, input2;

            public ViewHolder(View itemView) {
                super(itemView);
                input1 = itemView.findViewById(R.id.input1);
                input2 = itemView.findViewById(R.id.input2);
            }
        }
    }//Online_FeedBack_List

    /**
     * Created lazily by getRequestQueue and shared by every request from this screen.
     */
    RequestQueue mRequestQueue;
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Zero retries means each request is tried only once with the Global timeout; a timeout
        // goes straight to the error listener.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // Lazy creation means no queue exists until the first request. onDestroy therefore checks
        // for null before cancelling.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Cancelling by tag before stopping keeps Volley from delivering a response to
            // listeners whose views belong to a destroyed activity.
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Converts seconds to HH:MM:SS using remainder and division. For example 3725 gives 5 seconds,
     * 62 total minutes, then 2 minutes and 1 hour, so "01:02:05". Hours of 100 or more are shown
     * in full.
     */
    private static String timeConversion(int totalSeconds) {

        final int MINUTES_IN_AN_HOUR = 60;
        final int SECONDS_IN_A_MINUTE = 60;

        int seconds = totalSeconds % SECONDS_IN_A_MINUTE;
        int totalMinutes = totalSeconds / SECONDS_IN_A_MINUTE;
        int minutes = totalMinutes % MINUTES_IN_AN_HOUR;
        int hours = totalMinutes / MINUTES_IN_AN_HOUR;

        return (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        // The ad size must be set on the AdView before loadAd, which is why the size is computed
        // first.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad into the ad view.
        adView.loadAd(adRequest);


    }
    /**
     * Builds an anchored adaptive banner size for the current orientation from the display width
     * in density-independent pixels.
     */
    private AdSize getAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The display is also stored in the field so it can be read outside this method.
        display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);


        float widthPixels = displayMetrics.widthPixels;

        float density = displayMetrics.density;

        // Pixels divided by density gives width in dp, truncated by the cast. For example 1080 px
        // at density 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);


    }



}
