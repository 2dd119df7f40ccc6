/*
 * Shows one student's marks for an exam the user picks from a spinner. On creation it checks
 * connectivity and fetches the exam list, which fills the spinner. Picking an exam builds the
 * marks URL from the locally stored student record, shows a progress dialog and fetches the marks.
 * The reply fills progress_report and is shown through a new expandable-row adapter. Both requests
 * go through one lazily created Volley queue tagged with TAG, and every pending request is
 * cancelled in onDestroy.
 */
package info.reign.classdailyapp.view_list;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.dialog.ProgressBarDialog;
import info.reign.classdailyapp.local_database.CustomRequest;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Progress_ReportView extends Fragment {
    /**
     * Built once when the class is initialised, so a later change to Global.url does not reach
     * this URL.
     */
    static private String Get_Exam_Names = Global.url + "Exam/ExamNameGet?ExamId=0";//get the exam details from server
    /**
     * Static, so all instances share it. onItemSelected rewrites it before every marks request, so
     * this initial value is never the one fetched.
     */
    static private String Get_progress_report = Global.url +"Exam/ExamMarkDetailsGet?AccademicId=3&ClassId=2&ExamId=";
    //url for get the exam report card details


    ArrayList<HashMap<String, String>> progress_report;
    RecyclerView recyclerView;
    RequestQueue mRequestQueue;
    /**
     * Used both as the log tag and as the Volley request tag that onDestroy cancels by.
     */
    String TAG = "fees";
    /**
     * exam_id and exam_name collect '~'-joined values while the exam list is parsed.
     */
    String selected_exam_id, exam_id, exam_name;
    /**
     * Parallel arrays: the spinner shows examname, and the chosen spinner position indexes examid.
     * Ids and names must not contain '~', or the two arrays fall out of step.
     */
    String[] examname, examid;
    Spinner exam;
    RelativeLayout nodata;


    public Progress_ReportView() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_view_progress_report, container, false);
        ((MainActivity) getActivity()).setActionBarTitle("Progress Report");//displaying the actionbar title
        Global.cur = 16;//storing the current fragment position

        //finding the view by the id
        nodata = v.findViewById(R.id.nodata);

        exam = v.findViewById(R.id.spinner1);
        exam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The URL is assembled from the stored student's academic id, class id and roll
                // number. For example, values 3, 2, exam 5 and roll 12 give
                // "...ExamMarkDetailsGet?AccademicId=3&ClassId=2&ExamId=5&StudentRollNo=12".
                selected_exam_id = examid[position];
                StudentDB studentDB = new StudentDB(getActivity());
                StuEvent student = studentDB.getStudentById(Global.students_id);
                Get_progress_report = Global.url + "Exam/ExamMarkDetailsGet?AccademicId=" + student.accademic_id + "&ClassId=" + student.class_id + "&ExamId=";
                Get_progress_report = Get_progress_report + selected_exam_id + "&StudentRollNo=" + student.stu_roll_no;
                Log.i(TAG, "url " + Get_progress_report);
                // The dialog is shown before the request because every outcome of
                // JSON_PROGRESSREPORT calls progressStop. The list is reset here so the new rows
                // replace the old ones.
                if (checkinternet()) {
                    progressStart();
                    progress_report = new ArrayList<HashMap<String, String>>();
                    JSON_PROGRESSREPORT();
                } else {
                    // With no connection, the dialog's Continue button fetches only the exam list
                    // again, not the marks for this exam.
                    useralert();
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The RecyclerView has no adapter until the first marks reply arrives, so it starts empty.
        progress_report = new ArrayList<>();
        recyclerView = v.findViewById(R.id.recycler_view_progressrep);//finding the recycler view id
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));//setting the layout manager for recyclerview
        if (checkinternet()) {
            GET_JSON_DATA_YEAR();
        } else {
            useralert();
        }
        return v;
    }

    //method for get the json array format of data from server and sending as array format
    private void GET_JSON_DATA_YEAR() {

        // GET with no body and empty params. The reply must hold an "ExamDetails" array.
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, Get_Exam_Names, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Reset so that a fetch repeated through the Continue button does not
                        // append to ids from an earlier reply.
                        exam_id = "";
                        exam_name = "";
                        try {
                            JSONArray json = response.getJSONArray("ExamDetails");
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject obj = json.getJSONObject(i);
                                exam_id = exam_id + obj.getString("EXAM_ID") + "~";
                                exam_name = exam_name + obj.getString("EXAM_NAME") + "~";
                            }
                            // split drops trailing empty strings, so "5~7~" gives ["5","7"]. With
                            // zero exams both strings stay "", and split gives a one-element array
                            // holding "", which shows a single blank spinner entry.
                            examid = exam_id.split("~");
                            examname = exam_name.split("~");
                            exam.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, examname));
                        } catch (JSONException e) {
                            // On a parse failure the spinner gets no new adapter, so no marks
                            // request can follow.
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        addtoRequestQueue(jsonObjectRequest);

    }

    //json method to get the json object from the serve
    private void JSON_PROGRESSREPORT() {
        // Uses Get_progress_report exactly as onItemSelected last set it.
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, Get_progress_report, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // getString throws if any of the fourteen fields is missing. That
                            // aborts the loop: rows added before the failure stay in the list, but
                            // the catch block shows a toast instead of setting an adapter.
                            JSONArray json = response.getJSONArray("MarkDetails");

                            for (int i = 0; i < json.length(); i++) {
                                JSONObject obj = json.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("MARK_ID", obj.getString("MARK_ID"));
                                map.put("ACCADEMIC_ID", obj.getString("ACCADEMIC_ID"));
                                map.put("CLASS_ID", obj.getString("CLASS_ID"));
                                map.put("EXAM_ID", obj.getString("EXAM_ID"));
                                map.put("SUBJECT_ID", obj.getString("SUBJECT_ID"));
                                map.put("STUDENT_ROLL_NUMBER", obj.getString("STUDENT_ROLL_NUMBER"));
                                map.put("OUTOFF_MARK", obj.getString("OUTOFF_MARK"));
                                map.put("PASS_MARK", obj.getString("PASS_MARK"));
                                map.put("TOTAL_MARK", obj.getString("TOTAL_MARK"));
                                map.put("MARK_GRADE", obj.getString("MARK_GRADE"));
                                map.put("MARK_DATE", obj.getString("MARK_DATE"));
                                map.put("SUBJECT_TOTALMARK", obj.getString("SUBJECT_TOTALMARK"));
                                map.put("SUBJECT_PASSMARK", obj.getString("SUBJECT_PASSMARK"));
                                map.put("SUBJECT_NAME", obj.getString("SUBJECT_NAME"));

                                progress_report.add(map);

                            }
                            //condition to check the size of data
                            if (progress_report.size() == 0) {
                                progressStop();
                                nodata.setVisibility(View.VISIBLE);
                            } else {
                                nodata.setVisibility(View.GONE);
                                progressStop();
                            }
                            // A new adapter each time resets every row's expand state to expanded.
                            ProgressReportAdaper adapter = new ProgressReportAdaper(progress_report, getActivity());
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * The tag lets onDestroy cancel these requests. A retry count of 0 means a timeout after
     * Global.timeoutms goes straight to the error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // no retries
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Created on first use and then shared by both requests. It needs an attached activity for its
     * context.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag stops the response listeners of pending requests from running after
        // the fragment is destroyed. stop() then halts the queue's dispatchers.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    //internet check method which shows alert dialog
    public void useralert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Title
        alertDialog.setTitle("Check your Internet");

        // Setting Dialog Message
        alertDialog.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        // Setting Positive "Continue" Button
        alertDialog.setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (checkinternet()) {
                            GET_JSON_DATA_YEAR();

                        } else {
                            useralert();
                        }

                    }
                });
        // Setting Negative "Cancel" Button
        alertDialog.setNegativeButton("Cancel", null);
        AlertDialog alert = alertDialog.create();
        // Showing Alert Message
        alert.show();
    }

    //check the internet is connected
    public boolean checkinternet() {
        ConnectivityManager manager = null;
        if (getActivity() != null) {
            manager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        boolean is3g = (manager == null || manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null) ? false : manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED;
        // Wi-Fi is queried only when mobile is not already connected, because either one alone
        // makes the result true.
        boolean iswifi = (manager == null || is3g || manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null) ? false : manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
        return (is3g || iswifi);
    }


    /**
     * Each call adds a new dialog under ProgressBarDialog.TAG with slide animations. Nothing is
     * shown if the fragment has no fragment manager.
     */
    private void progressStart() {
        ProgressBarDialog mprogressBarDialog = new ProgressBarDialog();
        if (getFragmentManager() != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            mprogressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    //method for progress dialog
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog mprogressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(mprogressBarDialog).commitAllowingStateLoss();
        }

    }

    //recycler adapter implementation
    private class ProgressReportAdaper extends RecyclerView.Adapter<ProgressReportAdaper.ViewHolder> {
        ArrayList<HashMap<String, String>> progress_report;
        SparseBooleanArray expandState = new SparseBooleanArray();

        public ProgressReportAdaper(ArrayList<HashMap<String, String>> progress_report, FragmentActivity activity) {
            this.progress_report = progress_report;
            for (int i = 0; i < progress_report.size(); i++) {
                // Every row starts expanded. append suits these ascending keys.
                expandState.append(i, true);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressadapterview, parent, false);
            // create ViewHolder
            return new ViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            //set the datas in view
            if (progress_report.get(position).get("TOTAL_MARK").equals("-1")) {
                holder.subjectname.setText("Subject : " + progress_report.get(position).get("SUBJECT_NAME"));
                holder.text1.setVisibility(View.GONE);
                holder.view.setVisibility(View.GONE);
                holder.text2.setText(progress_report.get(position).get("MARK_GRADE"));
                holder.text2.setTextColor(Color.parseColor("#000000"));
                holder.text3.setText("Roll.No  :    " + progress_report.get(position).get("STUDENT_ROLL_NUMBER"));
            } else {
                holder.subjectname.setText("Subject : " + progress_report.get(position).get("SUBJECT_NAME"));
                holder.text1.setVisibility(View.VISIBLE);
                holder.view.setVisibility(View.VISIBLE);
                // For example, TOTAL_MARK 45 and OUTOFF_MARK 50 display "Mark   :   45  /  50".
                holder.text1.setText("Mark   :   " + progress_report.get(position).get("TOTAL_MARK") + "  /  " + progress_report.get(position).get("OUTOFF_MARK"));
                holder.text2.setText("Grade  :   " + progress_report.get(position).get("MARK_GRADE"));
                holder.text1.setTextColor(Color.parseColor("#000000"));
                holder.text3.setText("Roll.No  :    " + progress_report.get(position).get("STUDENT_ROLL_NUMBER"));
            }

            String markDate="";
            String date;
            markDate= progress_report.get(position).get("MARK_DATE");
            // MARK_DATE must contain a 'T', since dateParts[1] is read unchecked. "<date>T<time>"
            // becomes "<date> <time>" before Global converts it to a long and formats it.
            String dateParts[]=markDate.split("T");
            date=dateParts[0]+" "+dateParts[1];
            date = Global.FormattedDate(Global.longconversion(date));
            holder.text4.setText(date);
            // Keys with no entry read as false (collapsed). Both visibility and arrow rotation are
            // restored from the stored flag, with 180 degrees meaning expanded.
            final boolean expanded = expandState.get(position);
            holder.expandableLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
            holder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);
            holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is what onClickButton records the new
                    // state under.
                    onClickButton(holder.expandableLayout, holder.buttonLayout, position);
                }
            });
        }

        //get the count of the recyclerview
        @Override
        public int getItemCount() {
            return progress_report.size();

        }

        /**
         * Toggles according to what is on screen now, animates the arrow to match, and stores the
         * flag so rebinding shows the same state.
         */
        private void onClickButton(final LinearLayout expandableLayout, final RelativeLayout buttonLayout, int position) {
            if (expandableLayout.getVisibility() == View.VISIBLE) {
                ObjectAnimator rotateAnimator = createRotateAnimator(buttonLayout, 180f, 0f);
                rotateAnimator.start();
                expandableLayout.setVisibility(View.GONE);
                expandState.put(position, false);
            } else {
                ObjectAnimator rotateAnimator = createRotateAnimator(buttonLayout, 0f, 180f);
                rotateAnimator.start();
                expandableLayout.setVisibility(View.VISIBLE);
                expandState.put(position, true);
            }
        }

        //object animator use for animation
        private ObjectAnimator createRotateAnimator(final RelativeLayout target, final float from, final float to) {
            // Animates the "rotation" property linearly over 300 ms. Its end values, 0 and 180,
            // match the angles onBindViewHolder sets directly.
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            return animator;
        }

        //view holder clss
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView subjectname, text1, text2, text3, text4;
            RelativeLayout buttonLayout;
            LinearLayout expandableLayout;
            View view;

            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                subjectname = itemLayoutView.findViewById(R.id.subjectname);
                text1 = itemLayoutView.findViewById(R.id.text1);
                text2 = itemLayoutView.findViewById(R.id.text2);
                text3 = itemLayoutView.findViewById(R.id.text3);
                text4 = itemLayoutView.findViewById(R.id.text4);
                view = itemLayoutView.findViewById(R.id.view);
                buttonLayout = itemLayoutView.findViewById(R.id.button);
                expandableLayout = itemLayoutView.findViewById(R.id.expandableLayout);
            }
        }
    }
}
