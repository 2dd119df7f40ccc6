/*
 * Shows the details of one online exam for the signed-in student and decides which action the
 * screen offers. onCreate reads the subject name and exam id from the launching Intent. It looks
 * up the student in the local StudentDB to build the details URL and queues a Volley GET request,
 * then sets up the toolbar and an adaptive banner ad and binds the detail views. When the response
 * arrives, the listener copies the last entry of "OnlineExamList" into the string fields and
 * writes them into the views. It then picks a status branch from the pause count, the exam end
 * time compared with the server's current time, and the attempt flags. That branch shows a start
 * or resume button that opens Online_testPage2, or a result row that opens Online_ResultPage3.
 */
package info.reign.classdailyapp.online_questinary_classes;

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

/**
 * The string fields are shared between onCreate, the response listener and the click listeners
 * created inside it, so the click handlers read whatever the last response wrote.
 */
public class Online_ListClick_Page1 extends AppCompatActivity {
    List<String> str;
    Toolbar toolbar;
    TextView get_title,get_desc,get_total_mark,get_total_question,
            get_duration,get_pause_allow,get_start_date,get_end_date,get_attented_on,get_paused_count,get_answered_ques,get_status;
    Button button_start;
    RecyclerView recyclerview;
    String TAG = "Online_DescrptiveListClick_Page";
    /**
     * Receives one map per exam entry in the response, keyed by the JSON field names.
     */
    ArrayList<HashMap<String, String>> feedlist;
    /**
     * This initial value is replaced in onCreate with the real student and exam ids before any
     * request is built.
     */
    String GET_Exam_details_url = Global.url+"OnlineExam/OnlineExamDetailsById?StudentId=74&OexamId=1";
    private FrameLayout banneradview;
    private AdMobAdapter adMobAdapter;
    private AdView adView;
    Button textview_viewdetails,textview_viewdetails1;TextView textview_viewdetails2;
    LinearLayout view_result_layout;

    /**
     * Each holds the raw string from the JSON response; the numeric ones are parsed with
     * Integer.parseInt when the status is chosen, and ATTEMPTED_ON may hold the literal text
     * "null".
     */
    String  OEXAM_NAME ,      OEXAM_DESCRIPTION ,      OEXAM_ATTEMPT_ID ,      IS_AUTO_ENDED ,      IS_SUBMITTED ,      TOTAL_QUESTION ,      OEXAM_DURATION ,      START_TIME ,      END_TIME ,      PAUSED_COUNT ,      ANSWERED_QUESTIONS ,      STATUS ,      ATTEMPTED_ON ,      ALLOWED_PAUSE ,      TIME_NOW,curr_dt1;
    /**
     * These start empty and stay empty if the launching Intent carries no extras.
     */
    String SUBJECT_NAME = "",OEXAM_ID = "";
    Display display = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_clicked_page);
        toolbar = findViewById(R.id.toolbar);
        // The subject name becomes the toolbar title, and the exam id is used in the URL and
        // forwarded to the test and result screens.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            SUBJECT_NAME = extra.getString("SUBJECT_NAME");
            OEXAM_ID = extra.getString("OEXAM_ID");
            OEXAM_ID = extra.getString("OEXAM_ID") ;
        }
        StudentDB studentDB = new StudentDB(this);
        // The student row is read from the local database by Global.students_id; its stu_id goes
        // into the query string below.
        StuEvent stuEvent = studentDB.getStudentById(Global.students_id);
        feedlist = new ArrayList<>();
        // The query carries both ids, so the request needs no body parameters.
        GET_Exam_details_url = Global.url+"OnlineExam/OnlineExamDetailsById?StudentId="+stuEvent.stu_id+"&OexamId="+OEXAM_ID;
        // The request runs asynchronously, and Volley delivers the response later on the main
        // thread, so the views bound at the end of onCreate are assigned before the listener uses
        // them.
        GET_EXAM_DETAILS_METHODS();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null here because setSupportActionBar was just given a
            // toolbar.
            getSupportActionBar().setTitle(SUBJECT_NAME);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's up arrow behaves exactly like the system back button.
                    onBackPressed();
                }
            });
        }

        // The completion callback is empty, so the banner load below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        banneradview = findViewById(R.id.banneradview);
        // The AdView is created in code and placed inside the banner frame; loadBanner needs
        // adView assigned first because it sets the size and loads on it.
        adView = new AdView(Online_ListClick_Page1.this);
        adView.setAdUnitId(getString(R.string.banner_adaptive_oexam_details_ad_unit_id));
        banneradview.addView(adView);
        loadBanner();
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
        textview_viewdetails = findViewById(R.id.textview_viewdetails);
        textview_viewdetails1 = findViewById(R.id.textview_viewdetails1);
        textview_viewdetails2 = findViewById(R.id.textview_viewdetails2);
        view_result_layout = findViewById(R.id.view_result_layout);
    }






    /**
     * Builds a GET CustomRequest for the exam details URL and hands it to addtoRequestQueue; all
     * screen updates happen in its success listener.
     */
    private void GET_EXAM_DETAILS_METHODS() {
        Log.i(TAG, "GET_Exam_details_url " + GET_Exam_details_url);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_Exam_details_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only the name and description are reset before parsing; the other fields keep
                // their previous values until the loop overwrites them.
                OEXAM_NAME = "";      OEXAM_DESCRIPTION = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("OnlineExamList");
                    // Every pass overwrites the same fields, so after the loop they hold the
                    // values of the last array entry.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                         OEXAM_NAME = jsonObject.getString("OEXAM_NAME");
                         OEXAM_DESCRIPTION = jsonObject.getString("OEXAM_DESCRIPTION");
                         OEXAM_ATTEMPT_ID = jsonObject.getString("OEXAM_ATTEMPT_ID");
                         IS_AUTO_ENDED = jsonObject.getString("IS_AUTO_ENDED");
                         IS_SUBMITTED = jsonObject.getString("IS_SUBMITTED");
                         TOTAL_QUESTION = jsonObject.getString("TOTAL_QUESTION");
                         OEXAM_DURATION = jsonObject.getString("OEXAM_DURATION");
                         START_TIME = jsonObject.getString("START_TIME");
                         END_TIME = jsonObject.getString("END_TIME");
                         PAUSED_COUNT = jsonObject.getString("PAUSED_COUNT");
                         ANSWERED_QUESTIONS = jsonObject.getString("ANSWERED_QUESTIONS");
                         STATUS = jsonObject.getString("STATUS");
                         ATTEMPTED_ON = jsonObject.getString("ATTEMPTED_ON");
                         ALLOWED_PAUSE = jsonObject.getString("ALLOWED_PAUSE");
                         TIME_NOW = jsonObject.getString("TIME_NOW");
                        // getString throws JSONException when a key is absent, so one missing
                        // field sends the whole response to the catch block and its toast.
                        HashMap<String, String> maplist = new HashMap<>();
                        maplist.put("OEXAM_ID", jsonObject.getString("OEXAM_ID"));
                        maplist.put("OEXAM_KEY", jsonObject.getString("OEXAM_KEY"));
                        maplist.put("ADMIN_ID", jsonObject.getString("ADMIN_ID"));
                        maplist.put("ACCADEMIC_ID", jsonObject.getString("ACCADEMIC_ID"));
                        maplist.put("SUBJECT_ID", jsonObject.getString("SUBJECT_ID"));
                        maplist.put("OEXAM_NAME", jsonObject.getString("OEXAM_NAME"));
                        maplist.put("OEXAM_DESCRIPTION", jsonObject.getString("OEXAM_DESCRIPTION"));
                        maplist.put("OEXAM_DURATION", jsonObject.getString("OEXAM_DURATION"));
                        maplist.put("START_TIME", jsonObject.getString("START_TIME"));
                        maplist.put("END_TIME", jsonObject.getString("END_TIME"));
                        maplist.put("CREATED_DATE", jsonObject.getString("CREATED_DATE"));
                        maplist.put("MODIFIED_DATE", jsonObject.getString("MODIFIED_DATE"));
                        maplist.put("ALLOWED_PAUSE", jsonObject.getString("ALLOWED_PAUSE"));
                        maplist.put("STATUS", jsonObject.getString("STATUS"));
                        maplist.put("CLASS_NAME", jsonObject.getString("CLASS_NAME"));
                        maplist.put("SUBJECT_NAME", jsonObject.getString("SUBJECT_NAME"));
                        maplist.put("ACCADEMIC_TIME", jsonObject.getString("ACCADEMIC_TIME"));
                        maplist.put("TOTAL_QUESTION", jsonObject.getString("TOTAL_QUESTION"));
                        maplist.put("OEXAM_ATTEMPT_ID", jsonObject.getString("OEXAM_ATTEMPT_ID"));
                        maplist.put("IS_AUTO_ENDED", jsonObject.getString("IS_AUTO_ENDED"));
                        maplist.put("IS_SUBMITTED", jsonObject.getString("IS_SUBMITTED"));
                        maplist.put("ATTEMPTED_ON", jsonObject.getString("ATTEMPTED_ON"));
                        maplist.put("PAUSED_COUNT", jsonObject.getString("PAUSED_COUNT"));
                        maplist.put("ANSWERED_QUESTIONS", jsonObject.getString("ANSWERED_QUESTIONS"));

                        feedlist.add(maplist);
                    }
                    // An empty array leaves every field except name and description unassigned, so
                    // the method shows the error toast and returns before any view or status logic
                    // runs.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    get_title.setText(OEXAM_NAME);
                    get_desc.setText(OEXAM_DESCRIPTION);
                    get_duration.setText(OEXAM_DURATION+" Minutes");
                    get_total_question.setText(TOTAL_QUESTION+" Questions");
                    // The marks line reuses TOTAL_QUESTION, so the screen shows one mark per
                    // question.
                    get_total_mark.setText(TOTAL_QUESTION+" Marks");
                    get_pause_allow.setText(ALLOWED_PAUSE+" Times");
                    // Each server timestamp must contain a T between its date and time; a value in
                    // the form yyyy-MM-ddTHH:mm:ss becomes "yyyy-MM-dd HH:mm:ss" before
                    // Global.longconversion and FormattedDate1 turn it into display text.
                    String[] START_arrSplit = START_TIME.split("T");
                    String Exam_date = Global.longconversion(START_arrSplit[0] + " " + START_arrSplit[1]);
                    String ExamDate = Global.FormattedDate1(Exam_date);
                    get_start_date.setText(ExamDate);
                    String[] END_StrSplit = END_TIME.split("T");
                    String Exam_end_date = Global.longconversion(END_StrSplit[0] + " " + END_StrSplit[1]);
                    String end_date = Global.FormattedDate1(Exam_end_date);
                    get_end_date.setText(end_date);
                    // The raw end time is kept in the same space-joined form as curr_dt1 so the
                    // two can be compared as plain strings below.
                    String exam_end_dateTime = END_StrSplit[0] + " " + END_StrSplit[1];
                    // The current time comes from the server's TIME_NOW field, so the expiry check
                    // follows the server clock rather than the device clock.
                    String[] currstrarrsplit = TIME_NOW.split("T");
                    curr_dt1 = currstrarrsplit[0] + " " + currstrarrsplit[1];
                    String curr_datetime = Global.longconversion(currstrarrsplit[0] + " " + currstrarrsplit[1]);
                    String curr_date_one = Global.FormattedDate1(curr_datetime);
                    Log.i(TAG,"curr_datetime : "+curr_date_one);
                    // org.json returns the text "null" from getString when the JSON value is null,
                    // which marks an exam that was never attempted.
                    if (ATTEMPTED_ON.equals("null")) {
                        get_attented_on.setText("Not Yet");
                        get_attented_on.setTextColor(Color.parseColor("#FF3D00"));
                    } else {
                        String[] ATTENDED_ON_STR = ATTEMPTED_ON.split("T");
                        String attd_on = Global.longconversion(ATTENDED_ON_STR[0] + " " + ATTENDED_ON_STR[1]);
                        String exam_attempted_on = Global.FormattedDate1(attd_on);
                        get_attented_on.setText(exam_attempted_on);
                    }
                    get_paused_count.setText(PAUSED_COUNT);
                    get_answered_ques.setText(ANSWERED_QUESTIONS);
                    Log.i(TAG,"PAUSED_COUNT "+PAUSED_COUNT);
                    Log.i(TAG,"ALLOWED_PAUSE "+ALLOWED_PAUSE);
                   // The pause limit is checked before the end time. For example, with
                   // ALLOWED_PAUSE 2 and PAUSED_COUNT 2 the exam is shown as completed with "Limit
                   // Exceed". With both values at 0 the first test fails, so zero allowed pauses
                   // never trips this branch. A non-numeric count makes parseInt throw
                   // NumberFormatException.
                   if (Integer.parseInt(PAUSED_COUNT) > 0 && Integer.parseInt(PAUSED_COUNT) >= Integer.parseInt(ALLOWED_PAUSE)) {
                          textview_viewdetails2.setText("Limit Exceed");
                          get_status.setText("Completed");
                          get_status.setTextColor(Color.parseColor("#EB381C"));
                          textview_viewdetails.setVisibility(View.GONE);
                          textview_viewdetails1.setVisibility(View.GONE);
                          textview_viewdetails2.setVisibility(View.VISIBLE);
                          view_result_layout.setVisibility(View.VISIBLE);
                    } else if (!exam_end_dateTime.equals(curr_dt1) && exam_end_dateTime.compareTo(curr_dt1) <= 0) {
                           // the exam end time has already passed
                           if (Integer.parseInt(OEXAM_ATTEMPT_ID) > 0 && IS_AUTO_ENDED.equals("1") && IS_SUBMITTED.equals("0")) {
                               // This branch is reached when the end time sorts strictly before
                               // the current time. compareTo acts as a time order only because
                               // both strings share the same zero-padded date-time layout; for
                               // example, "... 10:00:00" sorts before "... 11:30:00". In the first
                               // two sub-branches the status label keeps its layout text.
                               get_status.setText("Completed");
                               get_status.setTextColor(Color.parseColor("#EB381C"));
                               textview_viewdetails.setVisibility(View.GONE);
                               textview_viewdetails1.setVisibility(View.GONE);
                               textview_viewdetails2.setVisibility(View.VISIBLE);
                               view_result_layout.setVisibility(View.VISIBLE);
                           } else if (Integer.parseInt(OEXAM_ATTEMPT_ID) > 0 && IS_AUTO_ENDED.equals("0") && IS_SUBMITTED.equals("1")) {
                               get_status.setText("Completed");
                               get_status.setTextColor(Color.parseColor("#EB381C"));
                               textview_viewdetails.setVisibility(View.GONE);
                               textview_viewdetails1.setVisibility(View.GONE);
                               textview_viewdetails2.setVisibility(View.VISIBLE);
                               view_result_layout.setVisibility(View.VISIBLE);
                           } else {
                               // An expired exam that matches neither finished-attempt pattern,
                               // including one never attempted, is labelled "Time Expired".
                               get_status.setText("Completed");
                               get_status.setTextColor(Color.parseColor("#EB381C"));
                               textview_viewdetails.setVisibility(View.GONE);
                               textview_viewdetails1.setVisibility(View.GONE);
                               textview_viewdetails2.setVisibility(View.VISIBLE);
                               textview_viewdetails2.setText("Time Expired");
                               view_result_layout.setVisibility(View.VISIBLE);
                           }
                   } else if (OEXAM_ATTEMPT_ID.equals("-1") && IS_AUTO_ENDED.equals("-1") && IS_SUBMITTED.equals("-1")) {
                       // Reached when the pause limit is not hit and the end time has not passed.
                       // Attempt id and both flags equal to "-1" mark an exam with no attempt yet,
                       // so only the start button is shown.
                       get_status.setText("On Progress");
                       get_status.setTextColor(Color.parseColor("#1e88e5"));
                       textview_viewdetails.setVisibility(View.VISIBLE);
                       textview_viewdetails1.setVisibility(View.GONE);
                       textview_viewdetails2.setVisibility(View.GONE);
                       view_result_layout.setVisibility(View.GONE);
                       textview_viewdetails.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // The test screen receives the exam settings as extras, and
                               // finish() removes this page so going back from the test does not
                               // return to these stale details.
                               Intent test_page = new Intent(Online_ListClick_Page1.this,Online_testPage2.class);
                               test_page.putExtra("SUBJECT_NAME", SUBJECT_NAME);
                               test_page.putExtra("OEXAM_ID", OEXAM_ID);
                               test_page.putExtra("OEXAM_DURATION", OEXAM_DURATION);
                               test_page.putExtra("OEXAM_NAME", OEXAM_NAME);
                               test_page.putExtra("ALLOWED_PAUSE", ALLOWED_PAUSE);
                               test_page.putExtra("PAUSED_COUNT", PAUSED_COUNT);
                               test_page.putExtra("ATTEMPTED_ON", ATTEMPTED_ON);
                               startActivity(test_page);
                               finish();
                           }
                       });
                   } else if (Integer.parseInt(OEXAM_ATTEMPT_ID) > 0 && Integer.parseInt(IS_AUTO_ENDED) == 0 && Integer.parseInt(IS_SUBMITTED) == 0) {
                       // An existing attempt that is neither auto-ended nor submitted can be
                       // resumed, so the second button is shown instead of the first.
                       get_status.setText("On Progress");
                       get_status.setTextColor(Color.parseColor("#1e88e5"));
                       textview_viewdetails.setVisibility(View.GONE);
                       textview_viewdetails1.setVisibility(View.VISIBLE);
                       textview_viewdetails2.setVisibility(View.GONE);
                       view_result_layout.setVisibility(View.GONE);
                       textview_viewdetails1.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // Same extras and finish() as the start button, so the test screen
                               // gets identical inputs whether it starts or resumes.
                               Intent test_page = new Intent(Online_ListClick_Page1.this,Online_testPage2.class);
                               test_page.putExtra("SUBJECT_NAME", SUBJECT_NAME);
                               test_page.putExtra("OEXAM_ID", OEXAM_ID);
                               test_page.putExtra("OEXAM_DURATION", OEXAM_DURATION);
                               test_page.putExtra("OEXAM_NAME", OEXAM_NAME);
                               test_page.putExtra("ALLOWED_PAUSE", ALLOWED_PAUSE);
                               test_page.putExtra("PAUSED_COUNT", PAUSED_COUNT);
                               test_page.putExtra("ATTEMPTED_ON", ATTEMPTED_ON);
                               startActivity(test_page);
                               finish();
                           }
                       });
                   } else if (Integer.parseInt(OEXAM_ATTEMPT_ID) > 0 && IS_AUTO_ENDED.equals("1") && IS_SUBMITTED.equals("0")) {
                       // An attempt that ended on its own before the end time counts as completed
                       // and shows the result row.
                       get_status.setText("Completed");
                       get_status.setTextColor(Color.parseColor("#EB381C"));
                       textview_viewdetails.setVisibility(View.GONE);
                       textview_viewdetails1.setVisibility(View.GONE);
                       textview_viewdetails2.setVisibility(View.VISIBLE);
                       view_result_layout.setVisibility(View.VISIBLE);
                   } else if (Integer.parseInt(OEXAM_ATTEMPT_ID) > 0 && IS_AUTO_ENDED.equals("0") && IS_SUBMITTED.equals("1")) {
                       // An attempt the student submitted before the end time is also completed.
                       // Any flag combination not matched by these branches leaves the status text
                       // and buttons as the layout defines them.
                       get_status.setText("Completed");
                       get_status.setTextColor(Color.parseColor("#EB381C"));
                       textview_viewdetails.setVisibility(View.GONE);
                       textview_viewdetails1.setVisibility(View.GONE);
                       textview_viewdetails2.setVisibility(View.VISIBLE);
                       view_result_layout.setVisibility(View.VISIBLE);
                   }
                    // The listener is attached in every branch, but the row can only be tapped in
                    // the branches that made it visible.
                    view_result_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // No finish() here, so returning from the result screen comes back to
                            // these details.
                            Intent resultpage = new Intent(Online_ListClick_Page1.this,Online_ResultPage3.class);
                            resultpage.putExtra("OEXAM_ID", OEXAM_ID);
                            resultpage.putExtra("OEXAM_ATTEMPT_ID", OEXAM_ATTEMPT_ID);
                            resultpage.putExtra("ATTEMPTED_ON", ATTEMPTED_ON);
                            startActivity(resultpage);
                        }
                    });
                } catch (JSONException e) {
                    // A malformed or incomplete response shows the same toast as a network
                    // failure.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and HTTP errors reach here; the views stay as the layout defines them.
                Toast.makeText(getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns an empty map, so no form parameters are added; the ids already travel in
                // the URL query.
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        //Adding request to the queue
        addtoRequestQueue(jsObjRequest);
    }

    //creating a volley request queue

    private RequestQueue mRequestQueue;

    /**
     * Tagging every request with TAG lets onDestroy cancel them together. The retry count of 0
     * means each request is tried once within Global.timeoutms before the error listener runs.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * The queue is created on first use and then reused, so every request from this screen shares
     * one queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(Online_ListClick_Page1.this);
        }
        return mRequestQueue;
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before the queue stops, so no listener runs against views
        // of a destroyed activity; the check skips screens that never built a queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }


    /**
     * Shows the progress dialog through a support fragment transaction with slide animations,
     * tagged so progressStop can find it.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getSupportFragmentManager().beginTransaction();
        } else {
            ft = null;
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }

    }

    /**
     * Looks up the dialog by the tag progressStart used, so it expects that dialog to be present.
     * commitAllowingStateLoss lets removal happen even after the activity state has been saved.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog prev = (ProgressBarDialog) getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getSupportFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
        }

    }
    /**
     * The adaptive size must be set on the AdView before loadAd, so the size is computed first and
     * the request loaded last.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units, which the adaptive
     * banner API expects. For example, 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(Online_ListClick_Page1.this, adWidth);
    }

}
