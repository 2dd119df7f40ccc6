/*
 * Shows a student's homework and assignments by subject: it loads the subjects of the student's
 * class into a spinner, loads the assignments of the chosen subject into a RecyclerView, and opens
 * a detail screen when a row is tapped unless the student is blocked. The student record read from
 * StudentDB in onCreateView supplies the class, student and academic IDs that every request URL is
 * built from. All network calls go through one lazily created Volley queue tagged with TAG, so
 * onDestroy can cancel them together. Rows are HashMaps shared between the fragment's feedlist and
 * the inner adapter, which turns each row's end date and the server's current time into a
 * countdown and a status label.
 */
package info.reign.classdailyapp.online_assignment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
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

import info.reign.classdailyapp.BlockActivity;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.RecyclerItemClickListener;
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Online_Assignment_Fragment extends Fragment {

    /**
     * Used both as the log tag and as the Volley request tag that onDestroy cancels by.
     */
    String TAG="Online_Assignment_Fragment";
    Spinner subject_spinner;
    /**
     * The URL fields hold only a base here; each one is rebuilt with its full query string just
     * before its request is sent.
     */
    String subject_url = Global.url+"OnlineExam/GetSubjectByClass?ClassId=";
    String GET_Assignment_list = Global.url+"OnlineExam/AssignmentList?AccademicId=";
    String Get_AssignmentDetails = Global.url+"OnlineExam/AssignmentStatusByStudent?AccademicId=";
    String Get_Assignment_contains = Global.url+"OnlineExam/AssignmentStatusByStudentNew?AccademicId=";
    /**
     * Assignment rows of the current subject, one map per assignment; the adapter reads from the
     * same list, so row positions in the RecyclerView match indexes here.
     */
    ArrayList<HashMap<String, String>> feedlist;
    RecyclerView recyclerview;

    /**
     * ssid and sub_name hold the spinner's current selection; subject_id and subject_name are
     * "~"-joined accumulators filled from the subjects response.
     */
    String subject_name,subject_id,ssid="",sub_name="";
    List<String> str;
    /**
     * Parallel arrays split from the accumulators, index-aligned with spinner positions, so sid[i]
     * is the ID of the subject shown at position i.
     */
    String[] sid,sname;
    StuEvent student;
    RequestQueue mRequestQueue;
    /**
     * BLOCK_MESSAGE and BlockID are set by the block-status response: BlockID becomes "0" when not
     * blocked and "1" when blocked.
     */
    String BlockVideo_url=Global.url+"OnlineExam/BlockStatus?AccademicId=",BLOCK_MESSAGE,BlockID;
    ArrayList<HashMap<String, String>> BlockFeedlist;
    /**
     * Scratch values overwritten for every row parsed; the per-row copies live in each map under
     * "curr_date" and "Current_date".
     */
    long curr_date=0; String current_date1="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.online_assignment_frag, container, false);
        ((MainActivity)getActivity()).setActionBarTitle("HW/Assignment");
        Global.cur=19;
        // Must run before any URL is built, because class_id, stu_id and accademic_id of this
        // record go into every request.
        student=new StudentDB(getActivity()).getStudentById(Global.students_id);

        subject_url=Global.url+"OnlineExam/GetSubjectByClass?ClassId="+student.class_id+"&StudentId="+student.stu_id;
        // Sent before subject_spinner is looked up below; Volley delivers the response on the main
        // thread after onCreateView returns, by which time the spinner field is assigned.
        JSON_SUBJECT_DATA();

        subject_spinner=v.findViewById(R.id.subject_spinner);
        // Starts empty, so no selection event fires until the subjects response installs a filled
        // adapter.
        ArrayAdapter dataAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(dataAdapter);
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ssid=sid[position];
                sub_name=sname[position];

                progressStart();
                // GET_ASSIGNMENT_LIST appends to feedlist, so it is replaced here to keep the
                // previous subject's rows from piling up.
                feedlist=new ArrayList<HashMap<String, String>>();
                GET_Assignment_list=Global.url+"OnlineExam/AssignmentList?AccademicId="+student.accademic_id+"&ClassId="+student.class_id+"&StudentId="+student.stu_id+"&SubjectId="+ssid;
                GET_ASSIGNMENT_LIST();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        feedlist=new ArrayList<HashMap<String, String>>();

        recyclerview=v.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                new RecyclerItemClickListener.OnItemClickListener() {

                    // Each tap checks the block status afresh before anything opens; the position
                    // is passed on so the response handler can look up the tapped row in feedlist.
                    @Override
                    public void onItemClick(View view, int position) {

                        BlockFeedlist=new ArrayList<HashMap<String, String>>();

                        BlockVideo_url=Global.url+"OnlineExam/BlockStatus?AccademicId="+student.accademic_id+"&StudentId="+student.stu_id;

                        Log.i(TAG,"BlockVideo_url "+BlockVideo_url);

                        BlockFunction(position);

                    }
                }));
        return v;
    }

    /**
     * Requests the student's block status and chooses the screen to open: with no block entries it
     * builds the two assignment-status URLs for the tapped row and opens
     * Online_Assignment_ActivityDetails; otherwise it opens BlockActivity with the block message.
     * A JSON error or network error only logs, so nothing opens.
     */
    private void BlockFunction(int position) {


        Log.i(TAG, "Get_Assignment_contains "+BlockVideo_url);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, BlockVideo_url,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            JSONArray feedArray = response.getJSONArray("BlockDetails");
                            Log.i(TAG, "BlockDetails " + feedArray);

                            // JSONArray.isNull is true when index 0 is out of range or null, so an
                            // empty BlockDetails array counts as not blocked.
                            if(feedArray.isNull(0)){

                                BlockID="0";

                                // Both URLs differ only in endpoint and carry the tapped row's
                                // ASSIGNMENT_ID; the detail screen receives them ready-made rather
                                // than building them.
                                Get_AssignmentDetails = Global.url+"OnlineExam/AssignmentStatusByStudent?AccademicId="+student.accademic_id+"&ClassId="+student.class_id+
                                        "&StudentId="+student.stu_id+"&AssignmentId="+feedlist.get(position).get("ASSIGNMENT_ID");

                                Log.i(TAG,"Get_AssignmentDetails "+Get_AssignmentDetails);

                                Get_Assignment_contains = Global.url+"OnlineExam/AssignmentStatusByStudentNew?AccademicId="+student.accademic_id+"&ClassId="+student.class_id+
                                        "&StudentId="+student.stu_id+"&AssignmentId="+feedlist.get(position).get("ASSIGNMENT_ID");

                                Intent intent = new Intent(getActivity(), Online_Assignment_ActivityDetails.class);
                                // The row's color goes along so the detail screen can match the
                                // card that was tapped; TIME_NOW passes on the server's clock
                                // value from the list response.
                                intent.putExtra("randomAndroidColor", feedlist.get(position).get("randomAndroidColor"));
                                intent.putExtra("ASSIGNMENT_ID", feedlist.get(position).get("ASSIGNMENT_ID"));
                                intent.putExtra("Get_AssignmentDetails", Get_AssignmentDetails);
                                intent.putExtra("Get_Assignment_contains", Get_Assignment_contains);
                                intent.putExtra("TIME_NOW", feedlist.get(position).get("TIME_NOW"));

                                startActivity(intent);


                            }else{


                                JSONArray feedArray2 = response.getJSONArray("BlockDetails");
                                // Every entry is copied into BlockFeedlist, but BLOCK_MESSAGE
                                // keeps only the last entry's message, which is the one
                                // BlockActivity shows.
                                for (int i = 0; i < feedArray2.length(); i++) {

                                    JSONObject feedObj = feedArray2.getJSONObject(i);

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("STUDENT_BLOCK_ID", feedObj.getString("STUDENT_BLOCK_ID"));
                                    map.put("ACCADEMIC_ID", feedObj.getString("ACCADEMIC_ID"));
                                    map.put("STUDENT_ID", feedObj.getString("STUDENT_ID"));
                                    map.put("BLOCK_STATUS", feedObj.getString("BLOCK_STATUS"));
                                    map.put("BLOCK_MESSAGE", feedObj.getString("BLOCK_MESSAGE"));
                                    map.put("BLOCK_DATE", feedObj.getString("BLOCK_DATE"));
                                    BlockFeedlist.add(map);

                                    BLOCK_MESSAGE=feedObj.getString("BLOCK_MESSAGE");

                                }

                                BlockID="1";

                                Intent intent = new Intent(getActivity(), BlockActivity.class);
                                intent.putExtra("BLOCK_MESSAGE", BLOCK_MESSAGE);
                                startActivity(intent);

                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i(TAG, "JSONException " + e);
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "VolleyError " + error);
            }

        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Fetches the assignments of the selected subject, appends one map per assignment to feedlist,
     * then hides the progress dialog and installs a new adapter over the list. Progress is stopped
     * on JSON errors and network errors as well, so the dialog opened in the spinner listener is
     * always dismissed when a response or error arrives.
     */
    private void GET_ASSIGNMENT_LIST() {


        Log.i(TAG, "GET_Assignment_list "+GET_Assignment_list);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, GET_Assignment_list,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // getJSONArray throws if the key is missing, which lands in the catch
                            // below with no adapter set.
                            JSONArray feedArray = response.getJSONArray("AssignmentList");

                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = feedArray.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("ASSIGNMENT_ID", feedObj.getString("ASSIGNMENT_ID"));
                                map.put("ADMIN_ID", feedObj.getString("ADMIN_ID"));
                                map.put("ACCADEMIC_ID", feedObj.getString("ACCADEMIC_ID"));
                                map.put("SUBJECT_ID", feedObj.getString("SUBJECT_ID"));
                                map.put("ASSIGNMENT_NAME", feedObj.getString("ASSIGNMENT_NAME"));
                                map.put("ASSIGNMENT_DESCRIPTION", feedObj.getString("ASSIGNMENT_DESCRIPTION"));
                                map.put("START_DATE", feedObj.getString("START_DATE"));
                                map.put("END_DATE", feedObj.getString("END_DATE"));
                                map.put("CREATED_DATE", feedObj.getString("CREATED_DATE"));
                                map.put("MODIFIED_DATE", feedObj.getString("MODIFIED_DATE"));
                                map.put("CLASS_NAME", feedObj.getString("CLASS_NAME"));
                                map.put("SUBJECT_NAME", feedObj.getString("SUBJECT_NAME"));
                                map.put("ACCADEMIC_TIME", feedObj.getString("ACCADEMIC_TIME"));
                                map.put("ASSIGNMENT_SUBMIT_ID", feedObj.getString("ASSIGNMENT_SUBMIT_ID"));
                                map.put("ASSIGNMENT_MARK", feedObj.getString("ASSIGNMENT_MARK"));
                                map.put("ASSIGNMENT_STUTUS", feedObj.getString("ASSIGNMENT_STUTUS"));
                                map.put("TIME_NOW", feedObj.getString("TIME_NOW"));

                                // The color is picked once per row at load time and stored as a
                                // string, so it stays fixed while the row is rebound and can be
                                // handed to the detail screen.
                                int[] androidColors = getResources().getIntArray(R.array.androidcolors);
                                int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];

                                map.put("randomAndroidColor", String.valueOf(randomAndroidColor));

                                String time_now= feedObj.getString("TIME_NOW");
                                // The server's time value is split at "T" and rejoined with a
                                // space, so a value of the form A"T"B becomes "A B"; a value
                                // without "T" would leave only one part and the index 1 access
                                // would throw.
                                String[] time_now_parts = time_now.split("T");

                                // Uses the server's TIME_NOW instead of the device clock, so the
                                // countdown in the adapter does not depend on the phone's time
                                // settings.
                                curr_date=Long.parseLong(Global.longconversion(time_now_parts[0]+" "+time_now_parts[1]));
                                current_date1=time_now_parts[0]+" "+time_now_parts[1];

                                map.put("curr_date", String.valueOf(curr_date));
                                map.put("Current_date", current_date1);

                                feedlist.add(map);


                            }

                            progressStop();
                            Online_Assignment_Adapter adapter = new Online_Assignment_Adapter(feedlist, getActivity());
                            recyclerview.setAdapter(adapter);

                        } catch (JSONException e) {

                            progressStop();

                            e.printStackTrace();
                            Log.i(TAG, "JSONException " + e);
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Log.i(TAG, "VolleyError " + error);
            }

        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Loads the subjects of the student's class into the spinner. IDs and names are joined with
     * "~" and split again, so the two arrays stay index-aligned only while no subject name
     * contains "~". This request shows no progress dialog; failures show a toast instead.
     */
    private void JSON_SUBJECT_DATA() {

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, subject_url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Reset so each response builds its lists from scratch.
                        subject_id="";
                        subject_name="";

                        try {
                            JSONArray feedArray = response.getJSONArray("Subjects");

                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = feedArray.getJSONObject(i);

                                subject_id=subject_id+feedObj.getString("SUBJECT_ID")+"~";
                                subject_name=subject_name+feedObj.getString("SUBJECT_NAME")+"~";


                            }
                            try{
                                // String.split drops trailing empty strings, so IDs 4 and 7 give
                                // "4~7~" and split to ["4", "7"]; with no subjects the empty
                                // string splits to one empty entry.
                                sid=subject_id.split("~");
                                sname=subject_name.split("~");
                                subject_spinner.setAdapter(new ArrayAdapter(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item, sname));

                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }


                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

            }

        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Tags the request for cancellation and sets the configured timeout with zero retries, so a
     * timed-out request fails straight to its error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Created lazily on the first request and reused by every later request from this fragment.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Cancelling by TAG stops pending callbacks from touching the fragment after it is
        // destroyed; stop then halts the queue's dispatchers.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    //===========ProgressDialog===============//
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction fr = null;

        if (getFragmentManager() != null) {
            fr=getFragmentManager().beginTransaction();
        }
        if (fr != null) {
            fr.setCustomAnimations(R.anim.slide_up,R.anim.slide_down);
            progressBarDialog.show(fr, ProgressBarDialog.TAG);
        }

    }
    /**
     * commitAllowingStateLoss lets the dialog be removed even when a response arrives after the
     * fragment's state has been saved.
     */
    public void progressStop() {
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }

    /**
     * Binds each assignment map to a card showing its name, subject, class, start and end dates, a
     * days-left or completed label, and a start, resume or view action label.
     */
    private class Online_Assignment_Adapter extends RecyclerView.Adapter<Online_Assignment_Adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist;
        String curr_dt1;

        public Online_Assignment_Adapter(ArrayList<HashMap<String, String>> data, FragmentActivity activity) {
            // Keeps a reference to the list it is given, not a copy.
            feedlist = data;
        }

        @Override
        public Online_Assignment_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_assignment_adaper, parent, false);
            return new Online_Assignment_Adapter.ViewHolder(row);
        }


        @Override
        public void onBindViewHolder(final Online_Assignment_Adapter.ViewHolder holder, int position) {


            // The stored color is a signed ARGB int in string form, and Integer.parseInt accepts
            // the minus sign, so it converts back unchanged.
            holder.cardview.setBackgroundColor(Integer.parseInt(feedlist.get(position).get("randomAndroidColor")));
            holder.view.setBackgroundColor(Integer.parseInt(feedlist.get(position).get("randomAndroidColor")));

            String start_text= feedlist.get(position).get("START_DATE");
            String[] start_parts = start_text.split("T");
            // The "T"-separated server date is rejoined as "date time", turned into a long by
            // Global.longconversion, and formatted for display by Global.FormattedDate2.
            long start_date=Long.parseLong(Global.longconversion(start_parts[0]+" "+start_parts[1]));

            String str_dt = Global.FormattedDate2(start_date);
            holder.input_start.setText(str_dt);

            String end_text= feedlist.get(position).get("END_DATE");
            String[] end_parts = end_text.split("T");
            long end_date=Long.parseLong(Global.longconversion(end_parts[0]+" "+end_parts[1]));
            String end_dt = Global.FormattedDate2(end_date);

            holder.input_end.setText(end_dt);

            holder.input1.setText(feedlist.get(position).get("ASSIGNMENT_NAME"));
            holder.input2.setText(feedlist.get(position).get("SUBJECT_NAME"));

            holder.class_name.setText("Class : "+feedlist.get(position).get("CLASS_NAME"));


            String start_text1= feedlist.get(position).get("START_DATE");
            String[] start_parts1 = start_text1.split("T");
            long start_date1=Long.parseLong(Global.longconversion(start_parts1[0]+" "+start_parts1[1]));

            String end_text1= feedlist.get(position).get("END_DATE");
            String[] end_parts1 = end_text1.split("T");
            long end_date1=Long.parseLong(Global.longconversion(end_parts1[0]+" "+end_parts1[1]));

            // Kept as a string for the plain string comparison with the row's "Current_date"
            // below.
            String end_dt1 = end_parts1[0]+" "+end_parts1[1];

            Log.i(TAG,"startDate : "+start_parts1[0]+" "+start_parts1[1]);
            Log.i(TAG,"endDate : "+end_parts1[0]+" "+end_parts1[1]);
            Log.i(TAG,"curr_date : "+feedlist.get(position).get("Current_date"));


            // End date minus the server's current time from the same row; the code treats the
            // result as milliseconds.
            long difStartDate = end_date1 - (Long.parseLong(feedlist.get(position).get("curr_date")));
            System.out.println("startDate : " + start_date1);
            System.out.println("endDate : " + end_date1);

            System.out.println("different : " + difStartDate);

            //milliseconds
            long different = difStartDate;

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            // Each unit is taken by division and the remainder carried down: 90,000,000 gives 1
            // day, leaving 3,600,000, which is 1 hour, 0 minutes and 0 seconds.
            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            long elapsedSeconds = different / secondsInMilli;

            System.out.printf(
                    "%d days, %d hours, %d minutes, %d seconds%n",
                    elapsedDays,
                    elapsedHours, elapsedMinutes, elapsedSeconds);

            // Both strings share the "date time" layout, so string order follows time order; the
            // two tests together are true only when the end sorts strictly before the current
            // time, and an exact match falls through to the status checks.
            if(end_dt1.compareTo(feedlist.get(position).get("Current_date"))<=0 && end_dt1.compareTo(feedlist.get(position).get("Current_date"))!=0){
                //Due has passed
                holder.input3.setText("Completed");
                holder.input_days_left.setImageResource(R.drawable.ic_check_circle_black_24dp);
                holder.input_submit_text.setText("View Submitted");
                holder.input_submit_icon.setImageResource(R.drawable.ic_poll_black_24dp);

            } else if (feedlist.get(position).get("ASSIGNMENT_STUTUS").equals("2")) {
                holder.input3.setText("Completed");
                holder.input_days_left.setImageResource(R.drawable.ic_check_circle_black_24dp);
                holder.input_submit_text.setText("View Submitted");
                holder.input_submit_icon.setImageResource(R.drawable.ic_poll_black_24dp);
            } else {

                // Status "-1" shows "Start Assignment"; any other status that is not "2" shows
                // "Resume Assignment".
                if(feedlist.get(position).get("ASSIGNMENT_STUTUS").equals("-1")){
                    holder.input_submit_text.setText("Start Assignment");
                    holder.input_submit_icon.setImageResource(R.drawable.ic_play_circle_filled_green_24dp);
                }else{
                    holder.input_submit_text.setText("Resume Assignment");
                    holder.input_submit_icon.setImageResource(R.drawable.ic_play_circle_filled_green_24dp);
                }

                // Zero whole days means less than 24 hours remain, which is still shown as one day
                // left rather than zero.
                if(String.valueOf(elapsedDays).equals("0")){

                    holder.input3.setText("1 day left");
                    holder.input_days_left.setImageResource(R.drawable.ic_error_black_24dp);

                }else{

                    holder.input3.setText(String.valueOf(elapsedDays)+" days left");
                    holder.input_days_left.setImageResource(R.drawable.ic_error_black_24dp);
                }

            }


        }


        /**
         * Caches the card's views once per inflated row so binding does not repeat the lookups;
         * input1 holds the assignment name, input2 the subject and input3 the days-left or
         * completed label.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView input1,class_name,input2,input3,input_start,input_end,input_submit_text;
            View view;
            CardView cardview;
            ImageView input_submit_icon,input_days_left;

            public ViewHolder(View itemView) {
                super(itemView);

                cardview=itemView.findViewById(R.id.cardview);

                view=itemView.findViewById(R.id.view);
                input1=itemView.findViewById(R.id.input1);
                input2=itemView.findViewById(R.id.input2);
                input3=itemView.findViewById(R.id.input3);
                input_start=itemView.findViewById(R.id.input_start);
                input_end=itemView.findViewById(R.id.input_end);

                input_submit_text=itemView.findViewById(R.id.input_submit_text);
                class_name=itemView.findViewById(R.id.class_name);

                input_submit_icon=itemView.findViewById(R.id.input_submit_icon);
                input_days_left=itemView.findViewById(R.id.input_days_left);


            }
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }
    }
}
