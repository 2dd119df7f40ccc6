/*
 * Shows a student the descriptive online exams for one chosen subject and opens the exam, or a
 * block notice, when a row's button is tapped. On creation it loads the student from the local
 * database and requests the class's subjects. The subject names fill a spinner. Each selection
 * rebuilds the exam-list URL, refetches the rows and sets a fresh adapter on the RecyclerView. The
 * adapter compares each row's start and end strings with the server's current time to choose
 * between an action button and a "starts soon" label. Tapping the button runs a block-status
 * request, which decides which activity to open. All requests go through one lazily created Volley
 * queue tagged with TAG, so onDestroy can cancel them together.
 */
package info.reign.classdailyapp.online_descriptive_exam;

import android.animation.ObjectAnimator;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment state is kept in fields because the Volley callbacks, the spinner listener and the
 * inner adapter all read and write the same URLs, lists and student record.
 */
public class Online_DescriptiveList_Page_Fragment extends Fragment {
    /**
     * Loaded once in onCreateView; its class_id, stu_id and accademic_id are the identifiers put
     * into every request URL here.
     */
    private StuEvent student;
    String TAG = "Online_TestList_Page";
    RequestQueue mRequestQueue;
    List<String> str;
    String subject_id, subject_name;
    /**
     * Parallel arrays split from the subject response: sid[i] is the ID for the name shown at
     * spinner position i, so both must come from the same response.
     */
    String[]   sid, sname;
    /**
     * Only a starting value; onCreateView replaces it with the class and student query before the
     * first request is sent.
     */
    String subject_url = Global.url + "OnlineExam/GetSubjectByClass?ClassId=";
    String Get_OnlineExamList = Global.url + "OnlineDExam/OnlineDExamList?AccademicId=";
    /**
     * ID and name of the subject last picked in the spinner, set on each selection before the exam
     * list is fetched.
     */
    String ssid="";
    String sub_name="";
    /**
     * Rebuilt with the academic year and student ID on every row button tap, just before
     * BlockFunction reads it.
     */
    String BlockVideo_url = Global.url + "OnlineExam/BlockStatus?AccademicId=";
    /**
     * Written by the block-status response: BlockID becomes "1" when block entries came back and
     * "0" when none did, and BLOCK_MESSAGE holds the message of the last entry.
     */
    String BlockID, BLOCK_MESSAGE;
    RecyclerView recyclerview;

    Spinner subject_spinner;
    /**
     * Rows of the current subject's exam list, one map per exam keyed by the server's field names;
     * the exam response appends to whatever list this field holds when it arrives.
     */
    ArrayList<HashMap<String, String>> feedlist;
    /**
     * Block entries from the latest status check, replaced with an empty list on each button tap
     * so entries from earlier taps do not pile up.
     */
    ArrayList<HashMap<String, String>> BlockFeedlist;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.online_list_page, container, false);
        ((MainActivity) getActivity()).setActionBarTitle("Online Descriptive Exam");
        Global.cur = 20;
        // The local record is looked up by the globally stored student ID, and the subject URL on
        // the next line depends on it, so this must run first.
        student = new StudentDB(getActivity()).getStudentById(Global.students_id);
        subject_url = Global.url + "OnlineExam/GetSubjectByClass?ClassId=" + student.class_id + "&StudentId=" + student.stu_id;
        // Sent before the spinner is found below; Volley delivers the response on the main thread
        // later, by which time subject_spinner is assigned.
        JSON_SUBJECT_DATA();

        subject_spinner = v.findViewById(R.id.subject_spinner);
        // This first adapter stays empty, so nothing can be selected until the subject response
        // installs a new adapter built from sname.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(adapter);
        // Setting the filled adapter makes the spinner report its first item as selected, so the
        // first subject's exams load without a tap; each later pick repeats the same load.
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Position i indexes the arrays built from the subject response, which are the
                // same arrays that produced the spinner's items.
                ssid = sid[i];
                sub_name = sname[i];
                progressStart();
                // Cleared before each fetch because the response appends to this field; without
                // it, rows of the previously selected subject would remain in the list.
                feedlist = new ArrayList<HashMap<String, String>>();
                // All filters travel as query parameters, since this is a GET request and the
                // getParams override adds nothing.
                Get_OnlineExamList = Global.url + "OnlineDExam/OnlineDExamList?AccademicId=" + student.accademic_id + "&ClassId=" + student.class_id + "&SubjectId=" + ssid + "&StudentId=" + student.stu_id;

                GET_ONLINE_EXAM_LIST(Get_OnlineExamList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Gives the field a list before any subject is selected; each selection replaces it again.
        feedlist = new ArrayList<HashMap<String, String>>();
        recyclerview = v.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        return v;
    }


    /**
     * Fetches the exam list for the URL passed in, turns each JSON entry into a string map, closes
     * the progress dialog and attaches a new adapter built over feedlist.
     */
    private void GET_ONLINE_EXAM_LIST(String Get_OnlineExamList) {
        Log.i(TAG, "GET_OnlineExamList " + Get_OnlineExamList);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                Get_OnlineExamList, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response without an "OnlineExamList" array, or an entry missing
                            // any key read below, throws JSONException; the catch then only closes
                            // the dialog, so the previous list stays on screen.
                            JSONArray feedArray = response.getJSONArray("OnlineExamList");
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = feedArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                // Every field is copied as a string, including numbers and the
                                // marker values "-1" that the adapter compares as text.
                                map.put("EXAM_ID", feedObj.getString("EXAM_ID"));
                                map.put("EXAM_KEY", feedObj.getString("EXAM_KEY"));
                                map.put("ADMIN_ID", feedObj.getString("ADMIN_ID"));
                                map.put("ACCADEMIC_ID", feedObj.getString("ACCADEMIC_ID"));
                                map.put("SUBJECT_ID", feedObj.getString("SUBJECT_ID"));
                                map.put("EXAM_NAME", feedObj.getString("EXAM_NAME"));
                                map.put("EXAM_DESCRIPTION", feedObj.getString("EXAM_DESCRIPTION"));
                                map.put("EXAM_DURATION", feedObj.getString("EXAM_DURATION"));
                                map.put("START_TIME", feedObj.getString("START_TIME"));
                                map.put("END_TIME", feedObj.getString("END_TIME"));
                                map.put("CREATED_DATE", feedObj.getString("CREATED_DATE"));
                                map.put("MODIFIED_DATE", feedObj.getString("MODIFIED_DATE"));
                                map.put("ALLOWED_PAUSE", feedObj.getString("ALLOWED_PAUSE"));
                                map.put("STATUS", feedObj.getString("STATUS"));
                                map.put("CLASS_NAME", feedObj.getString("CLASS_NAME"));
                                map.put("SUBJECT_NAME", feedObj.getString("SUBJECT_NAME"));
                                map.put("ACCADEMIC_TIME", feedObj.getString("ACCADEMIC_TIME"));
                                map.put("TOTAL_OUTOFF_MARK", feedObj.getString("TOTAL_OUTOFF_MARK"));
                                map.put("TOTAL_QUESTION", feedObj.getString("TOTAL_QUESTION"));
                                map.put("EXAM_ATTEMPT_ID", feedObj.getString("EXAM_ATTEMPT_ID"));
                                map.put("IS_AUTO_ENDED", feedObj.getString("IS_AUTO_ENDED"));
                                map.put("IS_SUBMITTED", feedObj.getString("IS_SUBMITTED"));
                                map.put("EXAM_ATTEMPT_STATUS", feedObj.getString("EXAM_ATTEMPT_STATUS"));
                                map.put("TIME_NOW", feedObj.getString("TIME_NOW"));
                                feedlist.add(map);
                            }
                            // The dialog opened by progressStart on selection is closed here and
                            // in both failure paths, so every response path removes it.
                            progressStop();
                            // A new adapter on each response resets every row's expanded state to
                            // collapsed.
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
                progressStop();
                Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley reads getParams only for POST and PUT bodies, so for this GET request the map
            // is not sent.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Requests the subjects of the student's class and joins their IDs and names into two
     * "~"-separated strings that are split into sid and sname.
     */
    private void JSON_SUBJECT_DATA() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                subject_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset on each response so that subjects from an earlier response are not
                        // carried into the new arrays.
                        subject_id = "";
                        subject_name = "";
                        try {
                            JSONArray feedArray = response.getJSONArray("Subjects");
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = feedArray.getJSONObject(i);
                                // Each value is followed by "~"; with IDs 4 and 7 the string
                                // becomes "4~7~", and the split below gives {"4","7"} because
                                // Java's split drops trailing empty strings.
                                subject_id = subject_id + feedObj.getString("SUBJECT_ID") + "~";
                                subject_name = subject_name + feedObj.getString("SUBJECT_NAME") + "~";
                            }

                            try {
                                // With no subjects both strings stay empty, and "".split("~")
                                // yields one empty element, so the spinner then holds a single
                                // blank item.
                                sid = subject_id.split("~");
                                sname = subject_name.split("~");
                                // A fresh adapter over sname replaces the empty one set in
                                // onCreateView; its order defines which sid entry each spinner
                                // position maps to.
                                subject_spinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item,
                                        sname));
                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }
                        } catch (JSONException e) {
                            // Reached when the response lacks a "Subjects" array or an entry lacks
                            // either key; the spinner then keeps its empty adapter.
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

        addtoRequestQueue(jsonObjReq);
    }
    /**
     * All three requests pass through here so they share the TAG used for cancellation and the
     * same retry policy.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // A timeout of Global.timeoutms with zero retries means a request that times out is
        // reported once to its error listener and is not sent again.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Created on first use and then reused, so every request of this fragment shares one queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }
    @Override
    public void onDestroy() {
        // The queue exists only if a request was made; cancelling by TAG keeps Volley from
        // delivering responses to listeners of a destroyed fragment, and stop halts its dispatch
        // threads.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
    /**
     * Shows the progress dialog with slide animations; only the exam-list load calls this, so the
     * subject and block-status requests run without it.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction = null;
        // Without a FragmentManager, the transaction stays null and no dialog is shown.
        if (getFragmentManager() != null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }
    /**
     * Removes the progress dialog that progressStart added under ProgressBarDialog.TAG.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitAllowingStateLoss lets the removal go through even when the response arrives
            // after the host has saved its state, where a plain commit would throw.
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }

    /**
     * Binds exam rows to cards, decides per row whether the exam can be opened yet, and keeps each
     * card's expanded or collapsed state by position.
     */
    private class New_TestList_Adapter extends RecyclerView.Adapter<New_TestList_Adapter.ViewHolder> {
        Activity online_testList_page;
        ArrayList<HashMap<String, String>> feedlist;
        String curr_dt1;
        /**
         * Every position starts collapsed; onClickButton records toggles here so that a recycled
         * view rebinding the same position restores its state.
         */
        SparseBooleanArray expandState = new SparseBooleanArray();

        /**
         * Keeps the list passed in rather than a copy, and marks each existing position as
         * collapsed.
         */
        public New_TestList_Adapter(Activity online_testList_page, ArrayList<HashMap<String, String>> feedlist) {
            this.feedlist = feedlist;
            this.online_testList_page = online_testList_page;
            for (int i = 0; i < feedlist.size(); i++) {
                expandState.append(i, false);
            }
        }

        @Override
        public New_TestList_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_listtest_adaper, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Fills the card from the row map, then compares the start and end times with the server
         * time TIME_NOW, so the result follows the server clock rather than the device clock.
         */
        @Override
        public void onBindViewHolder(New_TestList_Adapter.ViewHolder holder, final int position) {
            holder.input1.setText(feedlist.get(position).get("EXAM_NAME"));
            holder.input2.setText(feedlist.get(position).get("EXAM_DESCRIPTION"));

            // Times must contain a "T" between date and time; splitting and joining with a space
            // gives the form that Global.longconversion parses for display.
            String[] s_dt1 = feedlist.get(position).get("START_TIME").split("T");
            String fdt1 = Global.FormattedDate1(Global.longconversion(s_dt1[0] + " " + s_dt1[1]));
            // Html.fromHtml renders only the label in bold while the formatted time stays plain.
            holder.input_start.setText(Html.fromHtml("<font><b>Start</b></font> :  " + fdt1));

            String[] s_dt2 = feedlist.get(position).get("END_TIME").split("T");
            String fdt2 = Global.FormattedDate1(Global.longconversion(s_dt2[0] + " " + s_dt2[1]));
            holder.input_end.setText(Html.fromHtml("<font><b>End</b></font>   :  " + fdt2));

            // Duration, question count and total marks are shown together on one line, separated
            // by bars.
            holder.input_question_duration.setText(feedlist.get(position).get("EXAM_DURATION") + " Mins" + "   |  " + feedlist.get(position).get("TOTAL_QUESTION") + " Qus" + "   |  " + feedlist.get(position).get("TOTAL_OUTOFF_MARK") + " Marks ");


            holder.input_sub.setText(feedlist.get(position).get("SUBJECT_NAME"));
            holder.input_class.setText("Class : " + feedlist.get(position).get("CLASS_NAME"));
            holder.input_subject_name1.setText("Sub : " + feedlist.get(position).get("SUBJECT_NAME"));

            // The joined server time is held in curr_dt1 and used only by the comparisons in this
            // bind call.
            String[] time_now = feedlist.get(position).get("TIME_NOW").split("T");
            curr_dt1 = time_now[0] + " " + time_now[1];
            String curr_datetime = Global.FormattedDate1(Global.longconversion(time_now[0] + " " + time_now[1]));
            Log.i(TAG, "curr_datetime : " + curr_datetime);

            // These joined strings are compared as text; with the same fixed-width date-then-time
            // layout, text order equals time order, so a start of 09:30 against a current time of
            // 10:05 on the same day compares below zero.
            String start_date = s_dt1[0] + " " + s_dt1[1];
            String end_date = s_dt2[0] + " " + s_dt2[1];
            Log.i(TAG, "start_date Time : " + start_date);
            Log.i(TAG, "end_date Time : " + end_date);
            Log.i(TAG, "Current Date Time : " + curr_dt1);
            // True when the exam has started, that is, when its start is at or before the server
            // time.
            if (start_date.equals(curr_dt1) || start_date.compareTo(curr_dt1) < 0) {
                // True while the server time is at or before the end, so an exam whose end equals
                // the current time still counts as running.
                if (end_date.equals(curr_dt1) || end_date.compareTo(curr_dt1) > 0) {
                    Log.i(TAG, "true");

                    // Hiding the status label is needed because a recycled holder may have shown
                    // "Exam Starts Soon" for another row.
                    holder.textview_viewdetails2.setVisibility(View.GONE);
                    holder.textview_viewdetails.setVisibility(View.VISIBLE);
                    // The tap reads subject, exam ID and duration from the final position captured
                    // for this bind, then checks block status before any exam screen opens.
                    holder.textview_viewdetails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            BlockFeedlist = new ArrayList<HashMap<String, String>>();
                            BlockVideo_url = Global.url + "OnlineExam/BlockStatus?AccademicId=" + student.accademic_id + "&StudentId=" + student.stu_id;
                            Log.i(TAG, "BlockVideo_url " + BlockVideo_url);
                            BlockFunction(feedlist.get(position).get("SUBJECT_NAME"), feedlist.get(position).get("EXAM_ID"), feedlist.get(position).get("EXAM_DURATION"));
                        }
                    });


                } else {
                    // The exam has ended; the attempt check below chooses between two branches
                    // that both show the same button with the same block-status handler.
                    Log.i(TAG, "false");
                    // All three attempt fields equal to "-1" are compared as strings, which is how
                    // the exam response stores them.
                    if (feedlist.get(position).get("EXAM_ATTEMPT_ID").equals("-1") && feedlist.get(position).get("IS_AUTO_ENDED").equals("-1") && feedlist.get(position).get("IS_SUBMITTED").equals("-1")) {
                        holder.textview_viewdetails2.setVisibility(View.GONE);
                        holder.textview_viewdetails.setVisibility(View.VISIBLE);
                        holder.textview_viewdetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BlockFeedlist = new ArrayList<HashMap<String, String>>();
                                BlockVideo_url = Global.url + "OnlineExam/BlockStatus?AccademicId=" + student.accademic_id + "&StudentId=" + student.stu_id;
                                Log.i(TAG, "BlockVideo_url " + BlockVideo_url);
                                BlockFunction(feedlist.get(position).get("SUBJECT_NAME"), feedlist.get(position).get("EXAM_ID"), feedlist.get(position).get("EXAM_DURATION"));

                            }
                        });
                    } else {
                        // Ended exams with attempt data get the same visible button and handler as
                        // the branch above.
                        holder.textview_viewdetails2.setVisibility(View.GONE);
                        holder.textview_viewdetails.setVisibility(View.VISIBLE);
                        holder.textview_viewdetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BlockFeedlist = new ArrayList<HashMap<String, String>>();
                                BlockVideo_url = Global.url + "OnlineExam/BlockStatus?AccademicId=" + student.accademic_id + "&StudentId=" + student.stu_id;
                                Log.i(TAG, "BlockVideo_url " + BlockVideo_url);
                                BlockFunction(feedlist.get(position).get("SUBJECT_NAME"), feedlist.get(position).get("EXAM_ID"), feedlist.get(position).get("EXAM_DURATION"));
                            }
                        });
                    }
                }
            } else {
                // Start lies after the server time: the action button is hidden and a blue status
                // label is shown instead, so no block check can be started from this row.
                Log.i(TAG, "false1");
                holder.textview_viewdetails.setVisibility(View.GONE);
                holder.textview_viewdetails2.setVisibility(View.VISIBLE);
                holder.textview_viewdetails2.setText("Exam Starts Soon");
                holder.textview_viewdetails2.setTextColor(Color.parseColor("#1e88e5"));
            }
            // Reads the stored state, which is false for any position not yet toggled, so each
            // rebind shows the card as the user left it.
            final boolean isExpanded = expandState.get(position);
            holder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            // Sets the arrow's rotation directly to match the stored state, since an animation is
            // only run on a tap.
            holder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);
            // The holder and position captured here decide which card onClickButton toggles and
            // which entry of expandState it updates.
            holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickButton(holder.expandableLayout, holder.buttonLayout, position);
                }
            });
        }


        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        /**
         * Looks up the card's views once per inflated layout so binding does not repeat
         * findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView class_name, input1, input2, input3, input_sub, input_question_duration, input_start, textview_viewdetails2, input_end, input_class, input_subject_name1;
            Button textview_viewdetails, textview_viewdetails1;
            ImageView buttonLayout;
            LinearLayout expandableLayout;

            public ViewHolder(View itemView) {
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
                input_subject_name1 = itemView.findViewById(R.id.input_subject_name1);
                textview_viewdetails2 = itemView.findViewById(R.id.textview_viewdetails2);
                textview_viewdetails = itemView.findViewById(R.id.textview_viewdetails);
            }
        }

        /**
         * Treats the details section's current visibility as the truth, then flips it, animates
         * the arrow and stores the new state for later rebinds.
         */
        private void onClickButton(final LinearLayout expandableLayout, ImageView buttonLayout, final int position) {

            // Toggle the details section and remember its state for this row
            if (expandableLayout.getVisibility() == View.VISIBLE) {
                // Collapsing turns the arrow back from 180 to 0 degrees, the reverse of the expand
                // animation below.
                createRotateAnimator(buttonLayout, 180f, 0f).start();
                expandableLayout.setVisibility(View.GONE);
                expandState.put(position, false);
            } else {

                createRotateAnimator(buttonLayout, 0f, 180f).start();
                expandableLayout.setVisibility(View.VISIBLE);
                expandState.put(position, true);
            }
        }

        /**
         * Builds a 300 ms linear animation of the view's "rotation" property between the two
         * angles; the caller starts it.
         */
        private ObjectAnimator createRotateAnimator(ImageView button, float from, float to) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(button, "rotation", from, to);
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            return animator;
        }
    }

    /**
     * Requests the student's block status and opens either the block notice or the exam screen;
     * the three arguments only pass through to the exam screen's intent.
     */
    private void BlockFunction(final String SUBJECT_NAME, final String EXAM_ID, final String EXAM_DURATION) {
        Log.i(TAG, "Get_Assignment_contains " + BlockVideo_url);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                BlockVideo_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONArray feedArray = null;
                            JSONObject feedObj = null;
                            // A response without a "BlockDetails" key throws JSONException and
                            // ends in the catch, so neither screen opens.
                            feedArray = response.getJSONArray("BlockDetails");
                            Log.i(TAG, "BlockDetails " + feedArray);
                            // JSONArray.isNull returns true both for an empty array and for a null
                            // first element, so only a first entry with content sends the student
                            // to the block screen.
                            if (!feedArray.isNull(0)) {
                                feedArray = response.getJSONArray("BlockDetails");
                                // Every entry is stored, and BLOCK_MESSAGE is overwritten on each
                                // pass, so the message shown comes from the last entry.
                                for (int i = 0; i < feedArray.length(); i++) {
                                    feedObj = feedArray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("STUDENT_BLOCK_ID", feedObj.getString("STUDENT_BLOCK_ID"));
                                    map.put("ACCADEMIC_ID", feedObj.getString("ACCADEMIC_ID"));
                                    map.put("STUDENT_ID", feedObj.getString("STUDENT_ID"));
                                    map.put("BLOCK_STATUS", feedObj.getString("BLOCK_STATUS"));
                                    map.put("BLOCK_MESSAGE", feedObj.getString("BLOCK_MESSAGE"));
                                    map.put("BLOCK_DATE", feedObj.getString("BLOCK_DATE"));
                                    BlockFeedlist.add(map);
                                    BLOCK_MESSAGE = feedObj.getString("BLOCK_MESSAGE");
                                }
                                BlockID = "1";
                                // Blocked students see only the block message; the exam details
                                // passed to this method are not forwarded.
                                Intent i = new Intent(getActivity(), BlockActivity.class);
                                i.putExtra("BLOCK_MESSAGE", BLOCK_MESSAGE);
                                startActivity(i);
                            } else {
                                // No block entry, so the exam screen opens with the subject name,
                                // exam ID and duration taken from the tapped row.
                                BlockID = "0";
                                Intent i = new Intent(getActivity(), Online_DescrptiveListClick_Page.class);
                                i.putExtra("SUBJECT_NAME", SUBJECT_NAME);
                                i.putExtra("EXAM_ID", EXAM_ID);
                                i.putExtra("EXAM_DURATION", EXAM_DURATION);
                                startActivity(i);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i(TAG, "JSONException " + e);
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network failures and timeouts arrive here once, given the zero-retry policy, and
            // neither screen opens.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "VolleyError " + error);
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        addtoRequestQueue(jsonObjReq);
    }
}
