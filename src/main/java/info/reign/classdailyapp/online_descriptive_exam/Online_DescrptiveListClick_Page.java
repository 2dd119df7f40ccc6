/*
 * Shows the details of one online descriptive exam for the current student and decides which
 * action the screen offers. onCreate reads the subject name and exam id from the launching intent
 * and builds the details URL from the locally stored student and that exam id. It sends one GET
 * through a lazily created Volley queue, and it also sets up the toolbar and an adaptive banner
 * ad. The response handler copies the exam fields into activity fields, fills the text views and
 * picks a status branch that shows a start button, a continue button or a result link. Requests
 * tagged with TAG are cancelled when the activity is destroyed.
 */
package info.reign.classdailyapp.online_descriptive_exam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dialog.ProgressBarDialog;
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

public class Online_DescrptiveListClick_Page extends AppCompatActivity {
    /**
     * Used both as the log tag and as the request tag that onDestroy cancels by, so every request
     * sent through addtoRequestQueue shares it.
     */
    String TAG = "Online_DescrptiveListClick_Page";
    Toolbar toolbar;
    /**
     * onCreate overwrites this with the student and exam ids appended, before the request that
     * reads it is sent.
     */
    String GET_Exam_details_url = Global.url + "OnlineDExam/OnlineDExamDetailsById?StudentId=";
    RequestQueue mRequestQueue;
    RecyclerView recyclerview;
    ArrayList<HashMap<String, String>> feedlist;

    TextView get_desc,get_title,get_duration,get_total_question,get_total_mark,get_pause_allow,get_status;
    TextView get_start_date,get_end_date,get_attented_on,get_paused_count,get_answered_ques;
    /**
     * textview_viewdetails starts an exam, textview_viewdetails1 continues one, and
     * textview_viewdetails2 is a status label that can read "Limit Exceed" or "Time Expired"; the
     * response handler shows at most one of these.
     */
    Button textview_viewdetails,textview_viewdetails1;
    TextView textview_viewdetails2;
    /**
     * Both stay empty when the intent carries no extras; the response handler clears EXAM_ID again
     * and refills it from the server.
     */
    String SUBJECT_NAME = "";String EXAM_ID = "";
    /**
     * Filled by the response handler as raw strings; the attempt flags are compared as the strings
     * "-1", "0" and "1" and also parsed with Integer.parseInt.
     */
    String EXAM_ATTEMPT_ID,IS_AUTO_ENDED,IS_SUBMITTED,TOTAL_QUESTION,EXAM_DURATION,START_TIME,END_TIME,PAUSED_COUNT,TIME_NOW,STATUS,EXAM_NAME,ALLOWED_PAUSE,TOTAL_OUTOFF_MARK,TOTAL_ANSWERED_QUESTIONS,EXAM_ATTEMPT_STATUS,EXAM_DESCRIPTION,ATTEMPTED_ON;
    /**
     * The server's current time with the T replaced by a space, kept unformatted so it can be
     * compared as text with the exam end time.
     */
    String curr_dt1;
    LinearLayout view_result_layout;
    private FrameLayout banneradview;
    private AdView adView;
    Display display = null;
    private AdMobAdapter adMobAdapter;
    List<String> str;

    Button button_start;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_clicked_page);
        toolbar = findViewById(R.id.toolbar);

        // The list screen passes SUBJECT_NAME for the toolbar title and EXAM_ID for the details
        // query.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            SUBJECT_NAME = bundle.getString("SUBJECT_NAME");
            EXAM_ID = bundle.getString("EXAM_ID");
            EXAM_ID = bundle.getString("EXAM_ID");
        }

        StudentDB studentDB = new StudentDB(Online_DescrptiveListClick_Page.this);
        // The student row is looked up by Global.students_id, and its stu_id becomes the StudentId
        // query parameter.
        StuEvent student = studentDB.getStudentById(Global.students_id);
         feedlist = new ArrayList<>();
        // Both ids travel in the query string, so this URL must be complete before
        // GET_EXAM_DETAILS_METHODS reads it.
        GET_Exam_details_url = Global.url + "OnlineDExam/OnlineDExamDetailsById?StudentId="+student.stu_id+"&ExamId=" + EXAM_ID;
        // The request is asynchronous and Volley delivers its result on the main thread after
        // onCreate returns, so the view lookups further down are done before the callback uses
        // them; they must stay inside onCreate.
        GET_EXAM_DETAILS_METHODS();

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(SUBJECT_NAME);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The up arrow behaves like the back key and closes this screen.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        // The completion callback is empty, and the banner is requested right after without
        // waiting for initialization to finish.
        MobileAds.initialize(Online_DescrptiveListClick_Page.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        banneradview = findViewById(R.id.banneradview);

        // The ad view is built in code and needs its unit id set before loadBanner sets the size
        // and loads an ad.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_adaptive_dexam_details_ad_unit_id));
        banneradview.addView(adView);

        loadBanner();

        // The response callback writes into these fields, so each lookup must match a view in the
        // layout or the callback will fail when it sets text.
        get_title = findViewById(R.id.get_title);
        get_desc = findViewById(R.id.get_desc);
        get_total_mark = findViewById(R.id.get_total_mark);
        get_total_question = findViewById(R.id.get_total_question);
        get_duration = findViewById(R.id.get_duration);
        get_pause_allow = findViewById(R.id.get_pause_allow);
        get_start_date = findViewById(R.id.get_start_date);
        get_end_date = findViewById(R.id.get_end_date);
        get_attented_on = findViewById(R.id.get_attented_on);
        get_paused_count = findViewById(R.id.get_paused_count);
        get_answered_ques = findViewById(R.id.get_answered_ques);

        get_status = findViewById(R.id.get_status);
        textview_viewdetails=findViewById(R.id.textview_viewdetails);
        textview_viewdetails1=findViewById(R.id.textview_viewdetails1);
        textview_viewdetails2=findViewById(R.id.textview_viewdetails2);
        view_result_layout=findViewById(R.id.view_result_layout);


    }


    /**
     * Fetches the exam details, fills the screen, and sets the buttons and click targets from the
     * attempt state. On success it first fills the labels, then checks the pause limit, then
     * whether the end time has passed, then the "-1" not-started case, then an open attempt, and
     * finally a finished attempt. If the list is empty, the JSON is malformed or the request
     * fails, it shows a toast and leaves the views as laid out.
     */
    private void GET_EXAM_DETAILS_METHODS() {
        Log.i(TAG, "GET_Exam_details_url " + GET_Exam_details_url);
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, GET_Exam_details_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared before parsing so that these two never keep values from an
                        // earlier response.
                        EXAM_ID = "";
                        EXAM_DESCRIPTION = "";
                        try {
                            JSONArray jsonArray = response.getJSONArray("OnlineExamList");
                            // Each element overwrites the same fields, so when the list holds
                            // several exams the values of the last one win.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object =jsonArray.getJSONObject(i);
                                   EXAM_ID = object.getString("EXAM_ID");
                                    EXAM_DESCRIPTION = object.getString("EXAM_DESCRIPTION");
                                    EXAM_ATTEMPT_ID = object.getString("EXAM_ATTEMPT_ID");
                                    IS_AUTO_ENDED = object.getString("IS_AUTO_ENDED");
                                    IS_SUBMITTED = object.getString("IS_SUBMITTED");

                                    TOTAL_QUESTION = object.getString("TOTAL_QUESTION");
                                    EXAM_DURATION = object.getString("EXAM_DURATION");
                                    START_TIME = object.getString("START_TIME");
                                    END_TIME = object.getString("END_TIME");
                                    PAUSED_COUNT = object.getString("PAUSED_COUNT");
                                    TIME_NOW = object.getString("TIME_NOW");
                                    STATUS = object.getString("STATUS");
                                    EXAM_NAME = object.getString("EXAM_NAME");
                                    ALLOWED_PAUSE = object.getString("ALLOWED_PAUSE");
                                    TOTAL_OUTOFF_MARK = object.getString("TOTAL_OUTOFF_MARK");
                                    TOTAL_ANSWERED_QUESTIONS = object.getString("TOTAL_ANSWERED_QUESTIONS");
                                    EXAM_ATTEMPT_STATUS = object.getString("EXAM_ATTEMPT_STATUS");
                                    ATTEMPTED_ON = object.getString("ATTEMPTED_ON");

                                }
                            // Checked after the loop, so an empty list returns before any text,
                            // visibility or click listener is set.
                            if (jsonArray.length() == 0) {
                                Toast.makeText(getApplicationContext(),
                                        "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // Counts are shown as received with a unit added, e.g. an
                            // EXAM_DURATION of "30" is displayed as "30 Minutes".
                            get_title.setText(EXAM_NAME);
                            get_desc.setText(EXAM_DESCRIPTION);
                            get_duration.setText(EXAM_DURATION+" Minutes");
                            get_total_question.setText(TOTAL_QUESTION+" Questions");
                            get_total_mark.setText(TOTAL_OUTOFF_MARK+" Marks");
                            get_pause_allow.setText(ALLOWED_PAUSE+" Times");
                            // The server time is expected as a date and a time joined by a single
                            // T; splitting on T and rejoining with a space gives the text that
                            // Global.longconversion parses.
                            String[] ST = START_TIME.split("T");
                            String dateStart = ST[0] + " " +ST[1];
                            String output = Global.FormattedDate1(Global.longconversion(dateStart));
                            get_start_date.setText(output);
                            String[] ED = END_TIME.split("T");
                            String datEnd = ED[0] + " " +ED[1];
                            String output1 =Global.FormattedDate1(Global.longconversion(datEnd));
                            get_end_date.setText(output1);
                            // The answered count is shown as the bare string, without a unit.
                            get_answered_ques.setText(TOTAL_ANSWERED_QUESTIONS);

                            // Kept in the raw date-and-time text rather than the formatted form,
                            // because the expiry check compares it as text with curr_dt1.
                            String exam_end_dateTime = ED[0] + " " +ED[1];
                            String[] ST12 = TIME_NOW.split("T");
                            curr_dt1 = ST12[0] + " " +ST12[1];

                            // The formatted current time is used only for the log line below.
                            String curr_datetime =Global.FormattedDate1(Global.longconversion(ST12[0] + " " +ST12[1]));
                            Log.i(TAG, "curr_datetime : " + curr_datetime);

                            // JSONObject.getString turns a JSON null into the text "null", which
                            // here means the student has not opened the exam yet.
                            if (ATTEMPTED_ON.equals("null")) {
                                get_attented_on.setText("Not Yet");
                                get_attented_on.setTextColor(Color.parseColor("#FF3D00"));

                            } else {
                                String[] ST1 = ATTEMPTED_ON.split("T");
                                String dateattented = ST1[0] + " " +ST1[1];
                                String outputatttented = Global.FormattedDate1(Global.longconversion(dateattented));
                                get_attented_on.setText(outputatttented);
                            }
                            // PAUSED_COUNT and ALLOWED_PAUSE must be integer strings, because the
                            // branch below parses both.
                            get_paused_count.setText(PAUSED_COUNT);
                            Log.i(TAG, "PAUSED_COUNT "+PAUSED_COUNT);
                            Log.i(TAG, "ALLOWED_PAUSE "+ALLOWED_PAUSE);

                            // The branches are tried in order and the first match wins. The pause
                            // limit needs at least one pause, e.g. paused 2 with 2 allowed gives
                            // "Limit Exceed", while paused 0 with 0 allowed moves on to the next
                            // check. The expiry test after it needs the end text to differ from
                            // now and sort before it. Text order matches time order only while
                            // both strings have the same fixed-width layout.
                            if (Integer.parseInt(PAUSED_COUNT) > 0 && Integer.parseInt(PAUSED_COUNT) >= Integer.parseInt(ALLOWED_PAUSE)){
                                // Pause limit reached
                                textview_viewdetails2.setText("Limit Exceed");
                                // Reaching the pause limit marks the exam completed and offers
                                // only the result link.
                                get_status.setText("Completed");
                                get_status.setTextColor(Color.parseColor("#EB381C"));
                                textview_viewdetails.setVisibility(View.GONE);
                                textview_viewdetails1.setVisibility(View.GONE);
                                textview_viewdetails2.setVisibility(View.VISIBLE);
                                view_result_layout.setVisibility(View.VISIBLE);

                            }else if (!(exam_end_dateTime.equals(curr_dt1)) && exam_end_dateTime.compareTo(curr_dt1) <=0){
                                // End time has passed
                                if (Integer.parseInt(EXAM_ATTEMPT_ID)>0 && IS_AUTO_ENDED.equals("1") && IS_SUBMITTED.equals("0")){
                                    // IF EXAM_ATTEMPT_ID>0 and IS_AUTO_ENDED = 1 then show View result button
                                    get_status.setText("Completed");
                                    // When the time has passed with an attempt that was
                                    // auto-ended, submitted or both, the label keeps its layout
                                    // text and the result link is shown.
                                    get_status.setTextColor(Color.parseColor("#EB381C"));
                                    textview_viewdetails.setVisibility(View.GONE);
                                    textview_viewdetails1.setVisibility(View.GONE);
                                    textview_viewdetails2.setVisibility(View.VISIBLE);
                                    view_result_layout.setVisibility(View.VISIBLE);

                                }else if (Integer.parseInt(EXAM_ATTEMPT_ID)>0 && IS_AUTO_ENDED.equals("0") && IS_SUBMITTED.equals("1")){
                                    // IF EXAM_ATTEMPT_ID>0 and IS_SUBMITTED = 1 then show View result button
                                    get_status.setText("Completed");
                                    get_status.setTextColor(Color.parseColor("#EB381C"));
                                    textview_viewdetails.setVisibility(View.GONE);
                                    textview_viewdetails1.setVisibility(View.GONE);
                                    textview_viewdetails2.setVisibility(View.VISIBLE);
                                    view_result_layout.setVisibility(View.VISIBLE);

                                }else if (Integer.parseInt(EXAM_ATTEMPT_ID)>0 && IS_AUTO_ENDED.equals("1") && IS_SUBMITTED.equals("1")){
                                    // IF EXAM_ATTEMPT_ID>0 and IS_SUBMITTED&IS_AUTO_ENDED = 1 then show View result button
                                    get_status.setText("Completed");
                                    get_status.setTextColor(Color.parseColor("#EB381C"));
                                    textview_viewdetails.setVisibility(View.GONE);
                                    textview_viewdetails1.setVisibility(View.GONE);
                                    textview_viewdetails2.setVisibility(View.VISIBLE);
                                    view_result_layout.setVisibility(View.VISIBLE);

                                }else {
                                    // The end time has passed with no matching attempt state, e.g.
                                    // EXAM_ATTEMPT_ID "0" or "-1", so the label reads "Time
                                    // Expired" and the result link is still shown.
                                    get_status.setText("Completed");
                                    get_status.setTextColor(Color.parseColor("#EB381C"));
                                    textview_viewdetails.setVisibility(View.GONE);
                                    textview_viewdetails1.setVisibility(View.GONE);
                                    textview_viewdetails2.setVisibility(View.VISIBLE);
                                    textview_viewdetails2.setText("Time Expired");
                                    view_result_layout.setVisibility(View.VISIBLE);

                                }
                            }else if (EXAM_ATTEMPT_ID.equals("-1") && IS_AUTO_ENDED.equals("-1") && IS_SUBMITTED.equals("-1") ){
                                // "-1" in all three flags, before the end time, means no attempt
                                // exists, so only the start button is shown.
                                get_status.setText("On Progress");
                                get_status.setTextColor(Color.parseColor("#1e88e5"));
                                textview_viewdetails.setVisibility(View.VISIBLE);
                                textview_viewdetails1.setVisibility(View.GONE);
                                textview_viewdetails2.setVisibility(View.GONE);
                                view_result_layout.setVisibility(View.GONE);
                                textview_viewdetails.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The exam page gets the timing and pause values it needs,
                                        // including the server's TIME_NOW, instead of fetching
                                        // them again.
                                        Intent intent = new Intent(Online_DescrptiveListClick_Page.this, Online_DescriptiveExamPage.class);
                                        intent.putExtra("SUBJECT_NAME", SUBJECT_NAME);
                                        intent.putExtra("EXAM_ID", EXAM_ID);
                                        intent.putExtra("EXAM_DURATION", EXAM_DURATION);
                                        intent.putExtra("EXAM_NAME", EXAM_NAME);
                                        intent.putExtra("ALLOWED_PAUSE", ALLOWED_PAUSE);
                                        intent.putExtra("PAUSED_COUNT", PAUSED_COUNT);
                                        intent.putExtra("TIME_NOW", TIME_NOW);
                                        startActivity(intent);
                                        // This screen is finished so that going back from the exam
                                        // page does not return to stale details.
                                        finish();

                                    }
                                });
                            }            else if (Integer.parseInt(EXAM_ATTEMPT_ID)>0 && Integer.parseInt(IS_AUTO_ENDED)==0 && Integer.parseInt(IS_SUBMITTED)==0){
                                // IF EXAM_ATTEMPT_ID>0 and IS_AUTO_ENDED = 0 and IS_SUBMITTED = 0 then show continue exam button
                                get_status.setText("On Progress");
                                // An attempt that is neither auto-ended nor submitted before the
                                // end time shows only the continue button, which opens the same
                                // exam page with the same extras.
                                get_status.setTextColor(Color.parseColor("#1e88e5"));
                                textview_viewdetails.setVisibility(View.GONE);
                                textview_viewdetails1.setVisibility(View.VISIBLE);
                                textview_viewdetails2.setVisibility(View.GONE);
                                view_result_layout.setVisibility(View.GONE);
                                textview_viewdetails1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(Online_DescrptiveListClick_Page.this, Online_DescriptiveExamPage.class);
                                        intent.putExtra("SUBJECT_NAME", SUBJECT_NAME);
                                        intent.putExtra("EXAM_ID", EXAM_ID);
                                        intent.putExtra("EXAM_DURATION", EXAM_DURATION);
                                        intent.putExtra("EXAM_NAME", EXAM_NAME);
                                        intent.putExtra("ALLOWED_PAUSE", ALLOWED_PAUSE);
                                        intent.putExtra("PAUSED_COUNT", PAUSED_COUNT);
                                        intent.putExtra("TIME_NOW", TIME_NOW);
                                        startActivity(intent);
                                        finish();
                                    }
                                });

                            }else if (Integer.parseInt(EXAM_ATTEMPT_ID)>0 && IS_AUTO_ENDED.equals("1") && IS_SUBMITTED.equals("0")){
                                // IF EXAM_ATTEMPT_ID>0 and IS_AUTO_ENDED = 1 then show View result button
                                get_status.setText("Completed");
                                // The remaining branches repeat the expired case's
                                // finished-attempt checks for when the end time has not passed; a
                                // state matching no branch leaves the buttons and label as laid
                                // out.
                                get_status.setTextColor(Color.parseColor("#EB381C"));
                                textview_viewdetails.setVisibility(View.GONE);
                                textview_viewdetails1.setVisibility(View.GONE);
                                textview_viewdetails2.setVisibility(View.VISIBLE);
                                view_result_layout.setVisibility(View.VISIBLE);

                            }else if (Integer.parseInt(EXAM_ATTEMPT_ID)>0 && IS_AUTO_ENDED.equals("0") && IS_SUBMITTED.equals("1")){
                                // IF EXAM_ATTEMPT_ID>0 and IS_SUBMITTED = 1 then show View result button
                                get_status.setText("Completed");
                                get_status.setTextColor(Color.parseColor("#EB381C"));
                                textview_viewdetails.setVisibility(View.GONE);
                                textview_viewdetails1.setVisibility(View.GONE);
                                textview_viewdetails2.setVisibility(View.VISIBLE);
                                view_result_layout.setVisibility(View.VISIBLE);

                            }else if (Integer.parseInt(EXAM_ATTEMPT_ID)>0 && IS_AUTO_ENDED.equals("1") && IS_SUBMITTED.equals("1")){
                                // IF EXAM_ATTEMPT_ID>0 and IS_SUBMITTED&IS_AUTO_ENDED = 1 then show View result button
                                get_status.setText("Completed");
                                get_status.setTextColor(Color.parseColor("#EB381C"));
                                textview_viewdetails.setVisibility(View.GONE);
                                textview_viewdetails1.setVisibility(View.GONE);
                                textview_viewdetails2.setVisibility(View.VISIBLE);
                                view_result_layout.setVisibility(View.VISIBLE);

                            }

                            // Set on every path that gets past the empty-list check, including
                            // ones where the layout stays hidden. Unlike the exam buttons, it
                            // keeps this screen open underneath.
                            view_result_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Online_DescrptiveListClick_Page.this, Online_DescriptiveResultPage.class);
                                    intent.putExtra("EXAM_ID", EXAM_ID);
                                    intent.putExtra("EXAM_ATTEMPT_ID", EXAM_ATTEMPT_ID);
                                    intent.putExtra("ATTEMPTED_ON", ATTEMPTED_ON);
                                    startActivity(intent);
                                }
                            });


                        } catch (JSONException e) {
                            // A missing key or a wrong JSON type lands here and shows the same
                            // toast as an empty list or a network error.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts, HTTP errors and no network all share one generic toast, and
                        // the screen keeps its layout defaults.
                        Toast.makeText(getApplicationContext(),
                                "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns an empty map, so no parameters are added beyond the query string in the
                // URL.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonReq);

    }

    /**
     * Tags the request so onDestroy can cancel it, and applies the timeout policy before queuing.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Zero retries means one attempt that fails after Global.timeoutms; with no retry the
        // backoff multiplier has no effect.
        req.setRetryPolicy(new DefaultRetryPolicy(
                Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Going through getRequestQueue ensures the queue exists before add.
        getRequestQueue().add(req);
    }

    /**
     * Creates the queue on first use and reuses it for this activity instance; it stays null if no
     * request was ever sent.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Cancelling by TAG stops the response and error listeners of pending requests from
            // running once the activity is gone; stop then halts the queue's dispatcher threads.
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }



    /**
     * Shows ProgressBarDialog with slide animations under ProgressBarDialog.TAG, the tag
     * progressStop looks it up by.
     */
    private void progressStart() {
        ProgressBarDialog progressDialogFragment = new ProgressBarDialog();
        FragmentTransaction ft1 = null;
        if (getFragmentManager() != null) {
            ft1 = getSupportFragmentManager().beginTransaction();
        }
        if (ft1 != null) {
            ft1.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            // Passing the transaction lets the dialog fragment add itself and commit it with the
            // custom animations applied.
            progressDialogFragment.show(ft1, ProgressBarDialog.TAG);
        }
    }

    /**
     * Expects a dialog shown by progressStart to be present under ProgressBarDialog.TAG, and
     * removes it by that tag.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");

        if (getFragmentManager() != null) {
            ProgressBarDialog loader = (ProgressBarDialog)
                    getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            getSupportFragmentManager().beginTransaction().remove(loader).commitAllowingStateLoss();
        }

    }

    /**
     * Builds an ad request that marks one device as a test device, sets the adaptive size, then
     * loads an ad into the view created in onCreate.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        
    }

    /**
     * Gives an anchored adaptive banner size for the current orientation, based on the full
     * display width in density-independent pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        
        // Pixels divided by density gives dp, e.g. 1080 pixels at density 3.0 gives an ad width of
        // 360.
        int adWidth = (int) (widthPixels / density);
        
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
