/*
 * Lists a student's online exams by subject and opens an exam or a block screen from a chosen row.
 * onCreateView loads the student record, requests the subject list and fills the spinner. Picking
 * a subject builds the exam-list URL, shows a progress dialog, fetches the exams and binds them to
 * the RecyclerView through the inner adapter. Each row compares its start and end times with the
 * server's TIME_NOW as strings, then shows either an "Exam Starts Soon" label or a button. The
 * button fetches the block status and starts one of two activities. All requests share one lazily
 * created Volley queue tagged with TAG, so onDestroy can cancel whatever is still pending.
 */
package info.reign.classdailyapp.online_questinary_classes;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.reign.classdailyapp.BlockActivity;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.dialog.ProgressBarDialog;
import info.reign.classdailyapp.local_database.CustomRequest;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Online_TestList_Page_Fragment extends Fragment {

    /**
     * Used both as the log tag and as the request tag, so onDestroy cancels exactly the requests
     * queued through addtoRequestQueue.
     */
    String TAG = "Online_TestList_Page";

    RecyclerView  recyclerview;// List loading and viewing
    /**
     * feedlist is replaced on every subject selection so exams from the previous subject are not
     * kept; BlockFeedlist is reset on each button click and filled by BlockFunction.
     */
    ArrayList<HashMap<String, String>> feedlist, BlockFeedlist; // List loading and viewing
    RequestQueue mRequestQueue;

    /**
     * Only a starting value; onCreateView rebuilds it with class and student ids before
     * JSON_SUBJECT_DATA reads it.
     */
    String subject_url = Global.url + "OnlineExam/GetSubjectByClass?ClassId=" ;
    /**
     * Rebuilt with academic, class, subject and student ids on each spinner selection.
     */
    String Get_OnlineExamList = Global.url + "OnlineExam/OnlineExamList?AccademicId=" ;
    List<String> str;
    Spinner subject_spinner;
    String subject_id, subject_name;
    String ssid="",sub_name="";
    /**
     * Parallel arrays split from the same response loop, so index i in both matches spinner
     * position i; they stay null until the subject response arrives.
     */
    String[] sid;
    String[] sname;
    /**
     * BlockFunction reads this field rather than a parameter, so each click handler rebuilds it
     * just before calling BlockFunction.
     */
    String BlockVideo_url = Global.url + "OnlineExam/BlockStatus?AccademicId=";
    /**
     * BlockID records the outcome of the last block check as "0" or "1"; BLOCK_MESSAGE holds the
     * message of the last entry in the block response.
     */
    String BlockID,BLOCK_MESSAGE;
    /**
     * Loaded once per view creation; its class_id, stu_id and accademic_id feed all three request
     * URLs.
     */
    private StuEvent student;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_list_page, container, false);

        ((MainActivity) getActivity()).setActionBarTitle("Online Exam");
        Global.cur = 18;
        // Looks the student up by Global.students_id, so that id must be set before this fragment
        // is shown.
        student = new StudentDB(getActivity()).getStudentById(Global.students_id);

        // Must be assigned before JSON_SUBJECT_DATA, because the request captures the field's
        // value when it is built.
        subject_url=Global.url+"OnlineExam/GetSubjectByClass?ClassId="+student.class_id + "&StudentId=" +student.stu_id;
        // The request is queued before subject_spinner is found, but Volley delivers the response
        // on the main thread after onCreateView has returned, so the spinner is assigned by the
        // time the listener uses it.
        JSON_SUBJECT_DATA();
        subject_spinner=view.findViewById(R.id.subject_spinner);
        // An empty adapter that is swapped out when the subject response arrives.
        ArrayAdapter<String> subject_adapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        subject_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(subject_adapter);

        // Once the subject response installs a non-empty adapter, the spinner normally reports
        // position 0 on its own, so the first subject's exams load without a tap.
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // position indexes sid and sname directly, which relies on both arrays having the
                // same length and order as the adapter's items.
                ssid=sid[position];
                sub_name=sname[position];

                progressStart();
                // A new list is needed because GET_ONLINE_EXAM_LIST appends to this field rather
                // than clearing it.
                feedlist = new ArrayList<HashMap<String, String>>();
                Get_OnlineExamList = Global.url + "OnlineExam/OnlineExamList?AccademicId="+student.accademic_id+"&ClassId="+student.class_id+"&SubjectId="+ssid + "&StudentId=" +student.stu_id;
                GET_ONLINE_EXAM_LIST(Get_OnlineExamList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Empty list for the initial state; no adapter is attached until the first exam response
        // arrives.
        feedlist = new ArrayList<HashMap<String, String>>();

        recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));


        return view;
    }

    /**
     * Fetches the exam list, copies each exam's fields into a string map, appends the maps to
     * feedlist and installs a new adapter over that list. getString throws on any missing key, so
     * a single incomplete exam aborts the whole parse: progress stops, no adapter is set, and the
     * previous list stays on screen.
     */
    private void GET_ONLINE_EXAM_LIST(String Get_OnlineExamList1) {

        Log.i(TAG, "GET_OnlineExamList "+ Get_OnlineExamList1);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET,  Get_OnlineExamList1, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    // A response without an OnlineExamList array throws here and lands in the
                    // catch block.
                    JSONArray examList = response.getJSONArray("OnlineExamList");
                    for (int i = 0; i < examList.length(); i++) {

                        JSONObject testlist = examList.getJSONObject(i);

                        HashMap<String, String> map1 = new HashMap<String, String>();

                        //OeXamInfo []
                        map1.put("OEXAM_ID",				testlist.getString("OEXAM_ID"));
                        map1.put("OEXAM_KEY",				testlist.getString("OEXAM_KEY"));
                        map1.put("ADMIN_ID",				testlist.getString("ADMIN_ID"));
                        map1.put("ACCADEMIC_ID",			testlist.getString("ACCADEMIC_ID"));
                        map1.put("SUBJECT_ID",				testlist.getString("SUBJECT_ID"));
                        map1.put("OEXAM_NAME",				testlist.getString("OEXAM_NAME"));
                        map1.put("OEXAM_DESCRIPTION",		testlist.getString("OEXAM_DESCRIPTION"));
                        map1.put("OEXAM_DURATION",			testlist.getString("OEXAM_DURATION"));
                        map1.put("START_TIME",				testlist.getString("START_TIME"));
                        map1.put("END_TIME",				testlist.getString("END_TIME"));
                        map1.put("CREATED_DATE",			testlist.getString("CREATED_DATE"));
                        map1.put("MODIFIED_DATE",			testlist.getString("MODIFIED_DATE"));
                        map1.put("ALLOWED_PAUSE",			testlist.getString("ALLOWED_PAUSE"));
                        map1.put("STATUS",					testlist.getString("STATUS"));
                        map1.put("CLASS_NAME",				testlist.getString("CLASS_NAME"));
                        map1.put("SUBJECT_NAME",			testlist.getString("SUBJECT_NAME"));
                        map1.put("ACCADEMIC_TIME",			testlist.getString("ACCADEMIC_TIME"));
                        map1.put("TOTAL_QUESTION",			testlist.getString("TOTAL_QUESTION"));
                        map1.put("OEXAM_ATTEMPT_ID",		testlist.getString("OEXAM_ATTEMPT_ID"));
                        map1.put("IS_AUTO_ENDED",			testlist.getString("IS_AUTO_ENDED"));
                        map1.put("IS_SUBMITTED",			testlist.getString("IS_SUBMITTED"));

                        //TimeNow
                        map1.put("TIME_NOW",				testlist.getString("TIME_NOW"));

                        // Appends to the field, which is the list created by the spinner selection
                        // that started this request.
                        feedlist.add(map1);


                    }

                    // The dialog is dismissed before the adapter is built, and the adapter
                    // receives the same list reference, not a copy.
                    progressStop();
                    New_TestList_Adapter adapter = new New_TestList_Adapter(getActivity(), feedlist);
                    recyclerview.setAdapter(adapter);

                } catch (JSONException e) {
                    progressStop();
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog closes and the old adapter, if any,
                // stays in place.
                progressStop();

                Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley reads getParams only for methods that carry a body, so for this GET the query
            // string in the URL carries all parameters.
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
     * Loads the subjects for the student's class and fills the spinner. IDs and names are joined
     * into "~"-separated strings and then split into sid and sname. For example, IDs 5 and 7 give
     * "5~7~", which splits to {"5","7"} because String.split drops trailing empty strings.
     */
    private void JSON_SUBJECT_DATA()
    {

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET,  subject_url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Reset so that text from an earlier response is not prefixed to this one.
                subject_id="";
                subject_name="";

                try {

                    JSONArray subjectlist = response.getJSONArray("Subjects");
                    for (int i = 0; i < subjectlist.length(); i++) {

                        JSONObject testlist = subjectlist.getJSONObject(i);

                        subject_id=subject_id+testlist.getString("SUBJECT_ID")+"~";
                        subject_name=subject_name+testlist.getString("SUBJECT_NAME")+"~";

                    }

                    try {


                        // With zero subjects both strings are empty, and split returns one empty
                        // element, so the spinner shows one blank entry and selecting it sends an
                        // empty SubjectId.
                        sid= subject_id.split("~");
                        sname=subject_name.split("~");


                        // Setting this adapter is what triggers the spinner's selection callback
                        // and with it the first exam-list request.
                        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,sname);
                        subject_spinner.setAdapter(adapter);

                    }
                    catch (Exception e)
                    {
                        Log.i(TAG, "Exception "+e);
                    }

                } catch (JSONException e) {
                    // On a parse error the spinner keeps its empty adapter, so no selection fires
                    // and no exam list is requested.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }


            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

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
     * Every request is tagged for cancellation and given Global.timeoutms as its timeout, with
     * zero retries, so each request is attempted once.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * The queue is created on first use with the host activity as context and reused for every
     * later request from this fragment.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Cancelling by tag stops pending listeners from being called after the fragment is gone, and
     * stop() halts the queue's dispatch threads.
     */
    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Shows the progress dialog under ProgressBarDialog.TAG, the tag progressStop searches for. If
     * there is no fragment manager, nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog loginScreenDialog = new ProgressBarDialog();

        FragmentTransaction ft = null;


        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }

        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            loginScreenDialog.show(ft, ProgressBarDialog.TAG);
        }

    }

    /**
     * Looks the dialog up by its tag and removes it; commitAllowingStateLoss lets the removal go
     * through even when a response arrives after the activity's state has been saved.
     */
    public void progressStop() {
        {
            Log.i(TAG, "Coming");

            if (getFragmentManager() != null) {
                ProgressBarDialog loginScreenDialogInstance = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
                getFragmentManager().beginTransaction().remove(loginScreenDialogInstance).commitAllowingStateLoss();
            }

        }
    }



    /**
     * Binds one exam map per row and keeps each row's expanded or collapsed state in expandState,
     * keyed by adapter position.
     */
    private class New_TestList_Adapter extends RecyclerView.Adapter<New_TestList_Adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist;
        Activity online_testList_page;
        /**
         * Every position starts collapsed; the constructor fills in one false entry per exam.
         */
        SparseBooleanArray expandState = new SparseBooleanArray();
        String curr_dt1;

        public New_TestList_Adapter(Activity online_testList_page, ArrayList<HashMap<String, String>> feedlist) {

            this.feedlist = feedlist;
            this.online_testList_page = online_testList_page;


            // Keys are appended in increasing order, which is the order SparseBooleanArray.append
            // expects.
            for (int i = 0; i < feedlist.size(); i++) {
                expandState.append(i, false);
            }

        }


        @androidx.annotation.NonNull
        @Override
        public New_TestList_Adapter.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_listtest_adaper, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull final New_TestList_Adapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

                holder.input1.setText(feedlist.get(position).get("OEXAM_NAME"));
                holder.input2.setText(feedlist.get(position).get("OEXAM_DESCRIPTION"));

                String start_time = feedlist.get(position).get("START_TIME");

                // START_TIME is expected in the form date "T" time; the two halves are joined with
                // a space for Global.longconversion, and a value without "T" would throw when
                // split[1] is read.
                String split[] = start_time.split("T");

                String start_date = split[0]+" "+split[1];

                // longconversion returns a string that is parsed to a long, and FormattedDate1
                // turns that long into the displayed text.
                long millisecond = Long.parseLong(Global.longconversion(start_date));
                String formatedDate = Global.FormattedDate1(millisecond);
                holder.input_start.setText(Html.fromHtml("<font><b>Start</b></font> :  "+formatedDate));

                String end_time = feedlist.get(position).get("END_TIME");
                String split2[] = end_time.split("T");
                String end_date = split2[0]+" "+split2[1];
                long millisecond2 = Long.parseLong(Global.longconversion(end_date));
                String formatedDate2 = Global.FormattedDate1(millisecond2);
                holder.input_end.setText(Html.fromHtml("<font><b>End</b></font>   :  "+formatedDate2));

                // Duration, question count and marks all come from the row; the marks figure
                // repeats TOTAL_QUESTION.
                holder.input_question_duration.setText( feedlist.get(position).get("OEXAM_DURATION") + " Mins   |  " + feedlist.get(position).get("TOTAL_QUESTION") + " Qus   |  "+ feedlist.get(position).get("TOTAL_QUESTION")+" Marks ");
                holder.input_sub.setText(feedlist.get(position).get("SUBJECT_NAME"));
                holder.input_class.setText("Class : "+feedlist.get(position).get("CLASS_NAME"));
                holder.input_subject_name1.setText("Sub : "+feedlist.get(position).get("SUBJECT_NAME"));

                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat sdf22 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // The current time comes from the server in each exam record, so the state
                // decision below follows the server's clock, not the device's.
                String strDate = feedlist.get(position).get("TIME_NOW");

                String split3[] = strDate.split("T");

                // Stored in the adapter field, but each bind overwrites it and uses it only within
                // that bind.
                curr_dt1 = split3[0]+" "+split3[1];

                String curr_datetime = Global.FormattedDate1(Global.longconversion(split3[0] + " " + split3[1]));

                Log.i(TAG, "curr_datetime : " +curr_datetime);

                String start_datetime = split[0] + " " + split[1];
                String end_datetime = split2[0] + " " + split2[1];

                Log.i(TAG, "start_date Time : " +start_datetime);
                Log.i(TAG, "end_date Time : " +end_datetime);
                Log.i(TAG, "Current Date Time : " +curr_dt1);

                // The comparison is lexicographic, which matches time order only while start and
                // now share the same fixed-width text form. For example, a start of "… 10:00:00"
                // against a now of "… 09:30:00" compares greater, so the row shows "Exam Starts
                // Soon". A start equal to now falls through to the later branches.
                if(!start_datetime.equals(curr_dt1) && start_datetime.compareTo(curr_dt1)>=0)
                {
                    Log.i(TAG, "false1");

                    holder.textview_viewdetails.setVisibility(View.GONE);
                    holder.textview_viewdetails2.setVisibility(View.VISIBLE);
                    holder.textview_viewdetails2.setText("Exam Starts Soon");
                    holder.textview_viewdetails2.setTextColor(Color.parseColor("#1e88e5"));
                }else if(!end_datetime.equals(curr_dt1) && end_datetime.compareTo(curr_dt1)<=0){
                    Log.i(TAG, "false");

                    // The three "-1" values mark a row with no attempt, no auto-end and no
                    // submission; both branches below set the same visibility and the same click
                    // action.
                    if(feedlist.get(position).get("OEXAM_ATTEMPT_ID").equals("-1") && feedlist.get(position).get("IS_AUTO_ENDED").equals("-1") && feedlist.get(position).get("IS_SUBMITTED").equals("-1")) {

                        holder.textview_viewdetails2.setVisibility(View.GONE);
                        holder.textview_viewdetails.setVisibility(View.VISIBLE);

                        holder.textview_viewdetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cleared because BlockFunction appends to this field.
                                BlockFeedlist = new ArrayList<HashMap<String, String>>();

                                // Written to the field because BlockFunction reads BlockVideo_url
                                // directly.
                                BlockVideo_url = Global.url + "OnlineExam/BlockStatus?AccademicId="+student.accademic_id+"&StudentId=" +student.stu_id;
                                Log.i(TAG, "BlockVideo_url "+ BlockVideo_url);
                                // Passes the row's subject name, exam id and duration, which
                                // BlockFunction forwards as extras to the exam page.
                                BlockFunction(feedlist.get(position).get("SUBJECT_NAME"), feedlist.get(position).get("OEXAM_ID"), feedlist.get(position).get("OEXAM_DURATION"));

                            }
                        });


                    } else {

                        holder.textview_viewdetails2.setVisibility(View.GONE);
                        holder.textview_viewdetails.setVisibility(View.VISIBLE);

                        holder.textview_viewdetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BlockFeedlist = new ArrayList<HashMap<String, String>>();

                                BlockVideo_url = Global.url + "OnlineExam/BlockStatus?AccademicId="+student.accademic_id+"&StudentId=" +student.stu_id;
                                Log.i(TAG, "BlockVideo_url "+ BlockVideo_url);
                                BlockFunction(feedlist.get(position).get("SUBJECT_NAME"), feedlist.get(position).get("OEXAM_ID"), feedlist.get(position).get("OEXAM_DURATION"));

                            }
                        });
                    }

                }else{
                    // Reached when start is at or before now and end is at or after now, meaning
                    // the exam is open; the button is shown.
                    Log.i(TAG, "true");

                    holder.textview_viewdetails2.setVisibility(View.GONE);
                    holder.textview_viewdetails.setVisibility(View.VISIBLE);

                    holder.textview_viewdetails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BlockFeedlist = new ArrayList<HashMap<String, String>>();

                            BlockVideo_url = Global.url + "OnlineExam/BlockStatus?AccademicId="+student.accademic_id+"&StudentId=" +student.stu_id;
                            Log.i(TAG, "BlockVideo_url "+ BlockVideo_url);
                            BlockFunction(feedlist.get(position).get("SUBJECT_NAME"), feedlist.get(position).get("OEXAM_ID"), feedlist.get(position).get("OEXAM_DURATION"));
                        }
                    });

                }

                // Views are recycled, so the expanded state and arrow rotation must be restored
                // from expandState on every bind; 180 degrees marks an expanded row.
                final boolean isExpanded = expandState.get(position);
                holder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                holder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the index captured at bind time; the lint suppression on the
                        // parameter allows it to be used inside this listener.
                        onClickButton(holder.expandableLayout,holder.buttonLayout,position);
                    }
                });

        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        /**
         * Looks up each row's views once, when the row is inflated.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView input1,input2,input3,input_sub,input_question_duration,input_start,input_end,input_class,input_subject_name1,textview_viewdetails2;
            Button textview_viewdetails1,textview_viewdetails;
            ImageView buttonLayout;
            LinearLayout expandableLayout;

            public ViewHolder(@androidx.annotation.NonNull View itemView) {
                super(itemView);

                input1 = itemView.findViewById(R.id.input1);
                input2 = itemView.findViewById(R.id.input2);
                input3 = itemView.findViewById(R.id.input3);
                input_sub = itemView.findViewById(R.id.input_sub);
                input_question_duration = itemView.findViewById(R.id.input_question_duration);
                input_start = itemView.findViewById(R.id.input_start);
                input_end = itemView.findViewById(R.id.input_end);
                input_class = itemView.findViewById(R.id.input_class);
                buttonLayout = itemView.findViewById(R.id.img_more);
                expandableLayout = itemView.findViewById(R.id.expandableLayout);
                input_subject_name1=itemView.findViewById(R.id.input_subject_name1);
                textview_viewdetails2=itemView.findViewById(R.id.textview_viewdetails2);
                textview_viewdetails=itemView.findViewById(R.id.textview_viewdetails);
            }

        }


        /**
         * Toggles based on the layout's current visibility, not on expandState, then records the
         * new state so later rebinds show it the same way.
         */
        private void onClickButton(final LinearLayout expandableLayout, final ImageView buttonLayout, final int position) {

            //Collapse when expanded, otherwise expand
            if (expandableLayout.getVisibility() == View.VISIBLE) {
                createRotateAnimator(buttonLayout, 180f, 0f).start();
                expandableLayout.setVisibility(View.GONE);
                expandState.put(position, false);
            }
            else {
                createRotateAnimator(buttonLayout, 0f, 180f).start();
                expandableLayout.setVisibility(View.VISIBLE);
                expandState.put(position, true);


            }
        }

        /**
         * A 300 ms linear rotation of the arrow between the given angles.
         */
        private ObjectAnimator createRotateAnimator(final ImageView target, final float from, final float to) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            return animator;
        }


    }


    /**
     * Checks whether the student is blocked before opening an exam. If BlockDetails has no first
     * entry, the exam page opens with the row's extras. Otherwise every entry is collected and the
     * block screen opens with the last entry's message.
     */
    private void BlockFunction(String sub_name, String oexam_id, String oexam_duration) {

        Log.i(TAG, "Get_Assignment_contains "+ BlockVideo_url);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET,  BlockVideo_url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray blockDetails = response.getJSONArray("BlockDetails");
                    Log.i(TAG, "BlockDetails "+ blockDetails);

                    // JSONArray.isNull is true both for an explicit null and for an index past the
                    // end, so an empty array counts as "not blocked".
                    if(blockDetails.isNull(0)){

                        BlockID = "0";

                        Intent i=new Intent(getActivity(),Online_ListClick_Page1.class);
                        i.putExtra("SUBJECT_NAME", sub_name);
                        i.putExtra("OEXAM_ID", oexam_id);
                        i.putExtra("OEXAM_DURATION", oexam_duration);
                        startActivity(i);

                    }else {
                        // BLOCK_MESSAGE is overwritten on each pass, so with several entries the
                        // last one's message is the one shown.
                        for (int i = 0; i < blockDetails.length(); i++) {

                            JSONObject testlist = blockDetails.getJSONObject(i);

                            HashMap<String, String> map1 = new HashMap<String, String>();

                            map1.put("STUDENT_BLOCK_ID", testlist.getString("STUDENT_BLOCK_ID"));
                            map1.put("ACCADEMIC_ID", testlist.getString("ACCADEMIC_ID"));
                            map1.put("STUDENT_ID", testlist.getString("STUDENT_ID"));
                            map1.put("BLOCK_STATUS", testlist.getString("BLOCK_STATUS"));
                            map1.put("BLOCK_MESSAGE", testlist.getString("BLOCK_MESSAGE"));
                            map1.put("BLOCK_DATE", testlist.getString("BLOCK_DATE"));

                            BlockFeedlist.add(map1);

                            BLOCK_MESSAGE = testlist.getString("BLOCK_MESSAGE");
                        }

                        BlockID = "1";

                        // Opens the block screen instead of the exam.
                        Intent b = new Intent(getActivity(), BlockActivity.class);
                        b.putExtra("BLOCK_MESSAGE", BLOCK_MESSAGE);
                        startActivity(b);
                    }

                } catch (JSONException e) {
                    // A malformed block response opens neither screen; only a toast is shown.
                    e.printStackTrace();
                    Log.i(TAG, "JSONException "+ e);
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also opens neither screen, so the user stays on the list.
                Log.i(TAG, "VolleyError "+ error);
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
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
}
