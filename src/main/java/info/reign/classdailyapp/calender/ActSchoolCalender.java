/*
 * Shows a student's school calendar as a fragment. On creation it checks connectivity, then sends
 * two GET requests, one for activities and one for holidays, built from the global student and
 * academic ids. Each response is parsed into string maps and turned into MyEventDay markers with a
 * note. Every marker is appended to the shared mEventDays list, and the calendar view is then
 * handed the whole list again; holiday dates are also collected in disdates and marked disabled.
 * Tapping a day that carries a MyEventDay opens a dialog with its date and note. A progress dialog
 * is started before the requests, and only the holiday callback removes it.
 */
package info.reign.classdailyapp.calender;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.dialog.ProgressBarDialog;
import info.reign.classdailyapp.local_database.CustomRequest;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActSchoolCalender extends Fragment {

    /**
     * Request code that onActivityResult compares against to pick out results that carry a new
     * note event.
     */
    private static final int ADD_NOTE = 44;
    public static final String EVENT = "event";
    /**
     * Intent extra key under which onActivityResult reads the returned MyEventDay.
     */
    public static final String RESULT = "result";
    private CalendarView mCalendarView;
    /**
     * Serves both as the log tag and as the Volley request tag, so cancelAll(TAG) in the destroy
     * callbacks drops the requests added through addToRequestQueue.
     */
    String TAG = "scl_cal";


    /**
     * Raw rows from the activity and holiday responses, one map of string fields per JSON object.
     * Both lists are created in onCreateView only on the online branch, and that is also the only
     * branch that sends the requests whose callbacks fill them.
     */
    private ArrayList<HashMap<String, String>> ActCalList;
    private ArrayList<HashMap<String, String>> HolCalList;

    RequestQueue mRequestQueue;

    /**
     * Base URLs without the query; onCreateView overwrites both with the full query before any
     * request is sent.
     */
    String Holdateurl = Global.url+ "Accademic/GetHolidayListById?StudentId=";

    String Actdateurl = Global.url+ "Accademic/GetActivityListById?StudentId=";
    TextView noplan;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be MainActivity, or the cast on the next line throws.
        View view = inflater.inflate(R.layout.schoolcal2, container, false);
        ((MainActivity)getActivity()).setActionBarTitle("Calendar");
        Global.cur = 9;

        mCalendarView = view.findViewById(R.id.calendarView);

        mCalendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {

                Log.i(TAG,"Selected Date-"+eventDay.getCalendar());

                try {
                    // Only days carrying a note open the detail dialog; others fail the cast
                    MyEventDay myEventDay = (MyEventDay) eventDay;
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.dialogview_leave);
                    // Copies the current window attributes so that only width, height and gravity
                    // change: the dialog spans the screen width and sizes to its content.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);


                    LinearLayout linear_from = dialog.findViewById(R.id.linear);
                    LinearLayout linear_from1 = dialog.findViewById(R.id.linear1);
                    LinearLayout linear_rep = dialog.findViewById(R.id.linear2);
                    ImageView img_clse = dialog.findViewById(R.id.image_close);
                    ImageView img_del = dialog.findViewById(R.id.image_delete);
                    TextView dialog_title = dialog.findViewById(R.id.title_text);
                    TextView textappstatus = dialog.findViewById(R.id.replied_sta);
                    TextView getdate = dialog.findViewById(R.id.date_text);
                    TextView gettitle = dialog.findViewById(R.id.get_title);
                    TextView getreas = dialog.findViewById(R.id.get_desc);
                    TextView getfromdate = dialog.findViewById(R.id.get_fromdate);
                    TextView gettodate = dialog.findViewById(R.id.get_todate);


                    // The dialog layout is shared with other screens, so the from/to/title/status
                    // parts are hidden and only the date and the description rows stay visible.
                    gettodate.setVisibility(View.GONE);
                    getfromdate.setVisibility(View.GONE);
                    gettitle.setVisibility(View.GONE);
                    // Shows the date as day - month. Calendar months are zero-based, so for 5
                    // March MONTH is 2 and the text reads 5 - 3.
                    getdate.setText(myEventDay.getCalendar().get(Calendar.DAY_OF_MONTH) + " - " + (myEventDay.getCalendar().get(Calendar.MONTH) + 1));
                    linear_rep.setVisibility(View.VISIBLE);
                    linear_from.setVisibility(View.GONE);
                    linear_from1.setVisibility(View.GONE);
                    textappstatus.setVisibility(View.GONE);

                    img_clse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    getreas.setText(myEventDay.getNote());


                    Button buttonclose = dialog.findViewById(R.id.buttonclose);
                    buttonclose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                } catch (ClassCastException e) {
                }

            }
        });


        // Without a connection no list is created and no request is sent, so the calendar stays
        // empty and only the alert appears.
        if (checkinternet()) {

            // Replacing the lists here means a recreated view starts without the events of an
            // earlier load.
            ActCalList = new ArrayList<>();
            HolCalList = new ArrayList<>();
            mEventDays = new ArrayList<>();
            disdates = new ArrayList<>();

            // The student record is read only to log its academic id; the URLs below use
            // Global.acc_id instead.
            StuEvent student = new StudentDB(getActivity()).getStudentById(Global.students_id);
            Log.i(TAG,"Accademic Id"+student.accademic_id);

            // Example: with students_id 12 and acc_id 3, the activity URL ends in
            // GetActivityListById?StudentId=12&AccademicId=3&Dummy=0&Dummy2=0.
            Actdateurl = Global.url+ "Accademic/GetActivityListById?StudentId="+Global.students_id+"&AccademicId="+Global.acc_id+"&Dummy=0&Dummy2=0";
            Holdateurl = Global.url+ "Accademic/GetHolidayListById?StudentId="+Global.students_id+"&AccademicId="+Global.acc_id+"&Dummy=0";
            Log.i(TAG,"Actdateurl "+Actdateurl);
            Log.i(TAG,"Holdateurl "+Holdateurl);

            // The two requests run independently and can finish in either order. Both append to
            // mEventDays and set the events again, so whichever finishes second leaves both kinds
            // of marker on the calendar.
            progressStart();
            ApiActitivy(Actdateurl);
            ApiHoliday(Holdateurl);
        }else {
            useralert();
        }


        return view;
    }


    /**
     * Fetches activities and copies each ActivityList entry's fields into ActCalList. It then
     * builds one MyEventDay per row with the ic_email_green_24dp drawable. A missing key or a
     * missing array throws JSONException, which is only logged; events are set only after both
     * loops, so that response adds no markers.
     */
    private void ApiActitivy(String jsonurl) {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, jsonurl,null, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray jsonArray = response.getJSONArray("ActivityList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject act=jsonArray.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<>();

                        hashMap.put("ACTIVITY_ID",act.getString("ACTIVITY_ID"));
                        hashMap.put("ACTIVITY_DAY",act.getString("ACTIVITY_DAY"));
                        hashMap.put("ACTIVITY_MONTH",act.getString("ACTIVITY_MONTH"));
                        hashMap.put("ACTIVITY_YEAR" ,act.getString("ACTIVITY_YEAR"));
                        hashMap.put("ACTIVITY_DESCRIPTION",act.getString("ACTIVITY_DESCRIPTION"));
                        hashMap.put("ACTIVITY_DATE" ,act.getString("ACTIVITY_DATE"));
                        hashMap.put("ACADEMIC_YEAR" ,act.getString("ACADEMIC_YEAR"));
                        hashMap.put("ACTIVITY_STATUS" ,act.getString("ACTIVITY_STATUS"));

                        ActCalList.add(hashMap);
                    }

                    for (int i = 0; i < ActCalList.size(); i++) {

                        // getInstance() keeps the current time of day; set() replaces only year,
                        // month and day.
                        Calendar calendar = Calendar.getInstance();
                        int month = Integer.parseInt(ActCalList.get(i).get("ACTIVITY_MONTH"));
                        // The server month is treated as 1-based. For example, ACTIVITY_MONTH "12"
                        // becomes 11, which Calendar reads as December.
                        month = month - 1;

                        int year = Integer.parseInt(ActCalList.get(i).get("ACTIVITY_YEAR"));

                        int day = Integer.parseInt(ActCalList.get(i).get("ACTIVITY_DAY"));

                        calendar.set(year,month,day);

                        // The "Activity - " prefix is what the day dialog shows ahead of the
                        // description, which sets activities apart from holidays.
                        MyEventDay myEventDay = new MyEventDay(calendar, R.drawable.ic_email_green_24dp, "Activity - "+ActCalList.get(i).get("ACTIVITY_DESCRIPTION"));

                        mEventDays.add(myEventDay);

                    }
                    // Each call passes the full list, so it replaces the events the view held
                    // before, including any holidays already added.
                    mCalendarView.setEvents(mEventDays);


                } catch (JSONException e) {
                    Log.i(TAG, "DEeep-" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "DEeep-" + error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        addToRequestQueue(jsonObjReq);
    }

    /**
     * Shared by both callbacks: mEventDays collects markers of both kinds, and disdates collects
     * holiday dates only.
     */
    private List<EventDay> mEventDays = new ArrayList<>();
    private List<Calendar> disdates = new ArrayList<>();

    /**
     * Follows the same flow as ApiActitivy for HolidayList rows, but each date also goes into
     * disdates. The progress dialog is stopped on success, on a JSON failure and on a network
     * error alike.
     */
    private void ApiHoliday(String jsonurl) {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, jsonurl,null, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray jsonArray = response.getJSONArray("HolidayList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject hol=jsonArray.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<>();

                        hashMap.put("WORKING_ID",hol.getString("WORKING_ID"));
                        hashMap.put("WORKING_DAY",hol.getString("WORKING_DAY"));
                        hashMap.put("WORKING_MONTH",hol.getString("WORKING_MONTH"));
                        hashMap.put("WORKING_YEAR" ,hol.getString("WORKING_YEAR"));
                        hashMap.put("ACCADEMIC_YEAR" ,hol.getString("ACCADEMIC_YEAR"));
                        hashMap.put("WORKING_DESCRIPTION",hol.getString("WORKING_DESCRIPTION"));
                        hashMap.put("WORKING_DATE" ,hol.getString("WORKING_DATE"));
                        hashMap.put("WORKING_STATUS" ,hol.getString("WORKING_STATUS"));
                        hashMap.put("ACCADEMIC_TIME" ,hol.getString("ACCADEMIC_TIME"));

                        HolCalList.add(hashMap);
                        Log.i(TAG,"count "+hol.getString("WORKING_DATE"));
                    }
                    for (int i = 0; i < HolCalList.size(); i++) {

                        Calendar calendar = Calendar.getInstance();
                        int month = Integer.parseInt(HolCalList.get(i).get("WORKING_MONTH"));
                        month = month - 1;

                        int year = Integer.parseInt(HolCalList.get(i).get("WORKING_YEAR"));

                        int day = Integer.parseInt(HolCalList.get(i).get("WORKING_DAY"));

                        calendar.set(year,month,day);
                        // Holiday markers use the shadow drawable and a "Holiday - " note prefix.
                        MyEventDay myEventDay = new MyEventDay(calendar, R.drawable.shadow, "Holiday - "+HolCalList.get(i).get("WORKING_DESCRIPTION"));

                        mEventDays.add(myEventDay);
                        // The same Calendar instance goes into both lists, so a holiday day is
                        // disabled and also carries a marker.
                        disdates.add(calendar);

                    }
                    // Disabled days are set before the events, and both calls receive the complete
                    // lists built so far.
                    mCalendarView.setDisabledDays(disdates);
                    mCalendarView.setEvents(mEventDays);
                    progressStop();
                } catch (JSONException e) {
                    progressStop();
                    Log.i(TAG, "DEeep-" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Log.i(TAG, "DEeep-" + error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        addToRequestQueue(jsonObjReq);
    }


    /************For Api Request******************/

    private void addToRequestQueue(CustomRequest req) {
        // The tag lets the destroy callbacks cancel these requests. The retry policy uses
        // Global.timeoutms with zero retries, so a request that times out goes straight to its
        // error listener.
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Builds the queue lazily from the host activity on the first request, so both calls share one
     * queue, which lives until onDestroy stops it.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Cancels pending requests when the view goes away, so their callbacks are not delivered after
     * mCalendarView is cleared. The queue keeps running for a later view.
     */
    @Override
    public void onDestroyView() {

        Log.i(TAG, "FragmentA.onDestroyView() has been called.");
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        mCalendarView = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Also stops the queue's worker threads, because the fragment itself is ending here.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }


    private void addNote() {
        new MyEventDay(mCalendarView.getSelectedDate(), R.drawable.ic_email_green_24dp, "Add Note");
    }
    /**
     * Takes the MyEventDay returned under RESULT for the ADD_NOTE request, moves the calendar to
     * its date and appends it to the shared list. setDate throws OutOfDateRangeException when the
     * date lies outside the view's range, and in that case the event is never added.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADD_NOTE && resultCode == Activity.RESULT_OK) {
            try {
                MyEventDay eventDay = data.getParcelableExtra(RESULT);
                mCalendarView.setDate(eventDay.getCalendar());
                mEventDays.add(eventDay);
                mCalendarView.setEvents(mEventDays);
            } catch (OutOfDateRangeException e) {

                e.printStackTrace();
            }
        }
    }



    /***************User Alert**************/
    public void useralert() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set title
        alertDialogBuilder.setTitle("Check your Internet");

        // set dialog message
        alertDialogBuilder
                .setMessage("Would you like to continue ?");


        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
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

        // With a null listener, either button only dismisses the dialog; nothing retries the load.
        alertDialogBuilder.setPositiveButton("Continue",null);
        alertDialogBuilder.setNegativeButton("Cancel",null);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /***************Network Check**************/
    public boolean checkinternet(){
        // Returns true only when the mobile or Wi-Fi network reports CONNECTED. When the fragment
        // has no activity, the manager stays null and the result is false.
        ConnectivityManager connectivityManager=null;
        if (getActivity() != null) {
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return connectivityManager != null
                && ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
                == NetworkInfo.State.CONNECTED) || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));


    }

    /**
     * Shows the dialog under ProgressBarDialog.TAG so that progressStop can find it again by that
     * tag.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        progressBarDialog.show(transaction, ProgressBarDialog.TAG);
    }
    /**
     * Looks the dialog up by tag and removes it, and does nothing when none is found.
     * commitAllowingStateLoss lets this run from a network callback even after the activity state
     * has been saved.
     */
    public void progressStop() {

        ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (progressBarDialog != null) {
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }


}
