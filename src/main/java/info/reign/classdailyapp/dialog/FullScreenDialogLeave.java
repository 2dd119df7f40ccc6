/*
 * A full-screen dialog fragment where a student writes a leave request with a title, a description
 * and a from/to date range, then sends it to the server as a JSON POST. Dates can only be entered
 * through date pickers. Each picker stores a raw date in from or to and shows a formatted version
 * in its field. Two text watchers compare the stored dates and update the leavefor label with
 * "same day", an error, or a day count. Submitting checks the fields and the network, shows a
 * progress dialog, and sends the request through a lazily created Volley queue. A success
 * response, the close icon, and the back key all leave through cancelUpload, which swaps this
 * dialog for a LeaveView.
 */
package info.reign.classdailyapp.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;
import info.reign.classdailyapp.view_list.LeaveView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views are looked up in onCreateView, so every listener and helper below needs onCreateView
 * to have run first.
 */
public class FullScreenDialogLeave extends DialogFragment {
    public static String TAG = "FullScreenDialogleave";

    Toolbar toolbar;
    EditText et_leave_title, et_leave_desc, et_leave_fromdate, et_leave_todate;
    TextView leavefor;
    /**
     * Raw picker dates in the form year-month-day, with no zero padding. Only the date pickers
     * assign them. The text watchers read them, while submit reads the displayed field text
     * instead.
     */
    String from, to;
    Button submitbutton;

    /**
     * The endpoint is built from Global.url when the fragment is constructed, so a later change to
     * Global.url does not affect an existing instance.
     */
    String POST_json_leave_req = Global.url + "Leave/LeaveRequest";
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the full-screen style here, before the dialog is created, so the theme returned by
        // getTheme() in onCreateDialog picks it up.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View dialog = inflater.inflate(R.layout.create_dialogleave, container, false);

        toolbar = dialog.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Create Leave");

        et_leave_title = dialog.findViewById(R.id.leave_title);
        et_leave_title.requestFocus();

        et_leave_desc = dialog.findViewById(R.id.leave_des);
        et_leave_fromdate = dialog.findViewById(R.id.leave_fromdate);
        leavefor = dialog.findViewById(R.id.leavefor);
        // Together with the null key listener, this stops the keyboard from editing the field, so
        // its text only changes through the date picker's onDateSet.
        et_leave_fromdate.setInputType(InputType.TYPE_NULL);
        et_leave_fromdate.setKeyListener(null);
        et_leave_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any open keyboard so it does not cover the picker.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_leave_fromdate.getWindowToken(), 0);

                // The picker opens on today's date.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // Show date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // DatePicker months are zero-based, so one is added. Picking day 5
                                // of the third month gives year + "-3-5". Setting the text right
                                // after this fires the from-date TextWatcher, which reads this
                                // freshly updated value.
                                from = year + "-" + (month + 1) + "-" + day;
                                et_leave_fromdate.setText(Global.dateformat(from));
                            }
                        },
                        year,
                        month,
                        day
                );
                datePickerDialog.setTitle("Select Date");
                datePickerDialog.show();
            }
        });

        et_leave_todate = dialog.findViewById(R.id.leave_todate);
        et_leave_todate.setInputType(InputType.TYPE_NULL);
        et_leave_todate.setKeyListener(null);
        et_leave_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_leave_todate.getWindowToken(), 0);

                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // Show date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // Same as the from-date picker. The setText call that follows
                                // triggers the to-date watcher, which compares against the current
                                // from value.
                                to = year + "-" + (month + 1) + "-" + day;
                                et_leave_todate.setText(Global.dateformat(to));
                            }
                        },
                        year,
                        month,
                        day
                );
                datePickerDialog.setTitle("Select Date");
                datePickerDialog.show();
            }
        });

        submitbutton = dialog.findViewById(R.id.submitbutton);

        et_leave_fromdate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The from-date watcher only compares dates when the to-date text is not the
                // literal string "null". If to has not been picked yet, any exception raised from
                // the null value is caught below and only logged.
                if (!et_leave_todate.getText().toString().equals("null")) {
                    try {
                        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        // Both raw dates go through Global.datedifference and are then parsed as
                        // MM/dd/yyyy, so that before and after compare whole dates.
                        Date old_date = dateFormat.parse(Global.datedifference(from));
                        Date new_date = dateFormat.parse(Global.datedifference(to));

                        // Equal strings are checked first, so identical dates show "Same Day"
                        // rather than reaching the before/after branches.
                        if (Global.datedifference(from).equals(Global.datedifference(to))) {
                            leavefor.setVisibility(View.VISIBLE);
                            leavefor.setText("Same Day");
                            leavefor.setTextColor(Color.parseColor("#1e88e5"));
                        } else if (old_date.after(new_date)) {
                            leavefor.setVisibility(View.VISIBLE);
                            leavefor.setText("Enter date Properly");
                            leavefor.setTextColor(Color.parseColor("#FF3D00"));
                        } else if (old_date.before(new_date)) {
                            leavefor.setVisibility(View.VISIBLE);
                            SimpleDateFormat monthdateyrs = new SimpleDateFormat("MMM d, yyyy");
                            String d1 = String.valueOf(et_leave_fromdate.getText().toString());
                            String d2 = String.valueOf(et_leave_todate.getText().toString());
                            // The day count comes from the displayed field texts, not from or to,
                            // passed with the pattern "MMM d, yyyy" to Global.getDateDiff. The
                            // long result is cast to int for the label.
                            long diff = Global.getDateDiff(monthdateyrs, d1, d2) + 0;
                            int daycount = (int) diff;
                            leavefor.setText("Leave For " + daycount + " days");
                            leavefor.setTextColor(Color.parseColor("#00886A"));
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        et_leave_todate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the from-date watcher but has no "null" guard. If from is still unset,
                // the exception is logged and the label stays as it was.
                try {
                    DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                    Date old_date = dateFormat.parse(Global.datedifference(from));
                    Date new_date = dateFormat.parse(Global.datedifference(to));

                    if (Global.datedifference(from).equals(Global.datedifference(to))) {
                        leavefor.setVisibility(View.VISIBLE);
                        leavefor.setText("Same Day");
                        leavefor.setTextColor(Color.parseColor("#1e88e5"));
                    } else if (old_date.after(new_date)) {
                        leavefor.setVisibility(View.VISIBLE);
                        leavefor.setText("Enter date Properly");
                        leavefor.setTextColor(Color.parseColor("#FF3D00"));
                    } else if (old_date.before(new_date)) {
                        leavefor.setVisibility(View.VISIBLE);
                        SimpleDateFormat monthdateyrs = new SimpleDateFormat("MMM d, yyyy");
                        String d1 = String.valueOf(et_leave_fromdate.getText().toString());
                        String d2 = String.valueOf(et_leave_todate.getText().toString());
                        long diff = Global.getDateDiff(monthdateyrs, d1, d2) + 0;
                        int daycount = (int) diff;
                        leavefor.setText("Leave For " + daycount + " days");
                        leavefor.setTextColor(Color.parseColor("#00886A"));
                    }
                } catch (Exception e) {
                    Log.i(TAG, "Exception " + e);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        submitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only attempted when all four fields are non-empty. Otherwise a
                // toast asks for every field.
                if (!et_leave_title.getText().toString().equals("") &&
                        !et_leave_desc.getText().toString().equals("") &&
                        !et_leave_fromdate.getText().toString().equals("")
                        && !et_leave_todate.getText().toString().equals("")) {


                    try {
                        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        // Submission reads the displayed text through Global.datedifference2
                        // rather than the raw from/to values. That keeps the check tied to what
                        // the user sees, even after ClearText.
                        Date old_date = dateFormat.parse(Global.datedifference2(et_leave_fromdate.getText().toString()));
                        Date new_date = dateFormat.parse(Global.datedifference2(et_leave_todate.getText().toString()));
                        Log.i(TAG, "from " + old_date);
                        Log.i(TAG, "to " + new_date);

                        // Same-day and from-before-to ranges both send the request. Only a from
                        // date after the to date is rejected with a toast. The connectivity check
                        // runs before the progress dialog appears, so an offline tap opens
                        // useralert without a spinner.
                        if (Global.datedifference2(et_leave_fromdate.getText().toString()).equals(Global.datedifference2(et_leave_todate.getText().toString()))) {

                            if (checkinternet()) {
                                progressStart();
                                // Global.serverdate turns each displayed date into the form sent
                                // to the server. It can throw ParseException, which the catch
                                // below absorbs without sending anything.
                                leave_request(et_leave_title.getText().toString(), et_leave_desc.getText().toString(), Global.serverdate(et_leave_fromdate.getText().toString()), Global.serverdate(et_leave_todate.getText().toString()));
                            } else {
                                useralert();
                            }
                        } else if (old_date.after(new_date)) {
                            Toast.makeText(getActivity(), "Please, Enter From date & To date Correctly !!", Toast.LENGTH_SHORT).show();
                        } else if (old_date.before(new_date)) {
                            if (checkinternet()) {
                                progressStart();
                                leave_request(et_leave_title.getText().toString(), et_leave_desc.getText().toString(), Global.serverdate(et_leave_fromdate.getText().toString()), Global.serverdate(et_leave_todate.getText().toString()));
                            } else {
                                useralert();
                            }
                        }

                    } catch (ParseException e) {
                    }

                } else {
                    Toast.makeText(getActivity(), "Enter All the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return dialog;

    }


    /**
     * Builds the request body from the stored student record for Global.students_id plus the four
     * form values, and posts it as a JSON object. Every response path ends by calling
     * progressStop, which removes the spinner that progressStart opened.
     */
    private void leave_request(String subject, String desc_text, String fromdate, String todate) {
        // The student row is read from the local StudentDB, so the academic, class, id and roll
        // number sent are whatever was stored locally for the current Global.students_id.
        StuEvent event = new StudentDB(getActivity()).getStudentById(Global.students_id);
        Map params = new HashMap<>();
        params.put("ACCADEMIC_ID", event.accademic_id);
        params.put("CLASS_ID", event.class_id);
        params.put("STUDENT_ID", event.stu_id);
        params.put("STUDENT_ROLL_NUMBER", event.stu_roll_no);
        params.put("LEAVE_SUBJECT", subject);
        params.put("LEAVE_DESCRIPTION", desc_text);
        params.put("LEAVE_FROM_DATE", fromdate);
        params.put("LEAVE_TO_DATE", todate);

        Log.i(TAG, "stu_roll_no  " + event.accademic_id + " " + event.class_id + " " + event.stu_id + " " + event.stu_roll_no);
        Log.i(TAG, "text  " + subject + " " + desc_text + " " + fromdate + " " + todate);
        // new JSONObject(params) serialises the map as the request body. The getHeaders override
        // below labels that body as UTF-8 JSON.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, POST_json_leave_req, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws JSONException when RESULT is missing. That is why
                            // progressStop is called both here and in the catch block, so the
                            // spinner is removed either way.
                            String RESULT = response.getString("RESULT");
                            progressStop();

                            // RESULT "1" means success and "0" shows a retry message. Any other
                            // value just stops the progress dialog and shows nothing.
                            if (RESULT.equals("1")) {
                                Toast.makeText(getActivity(), "Leave request submitted successfully", Toast.LENGTH_SHORT).show();
                                // ClearText fires both text watchers, which may show the leavefor
                                // label again using the still-set from and to. Hiding the label
                                // must therefore come after clearing.
                                ClearText();
                                leavefor.setVisibility(View.GONE);
                                cancelUpload();
                            } else if (RESULT.equals("0")) {
                                Toast.makeText(getActivity(), "Please try again after sometime", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            progressStop();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts end up here. Because of the retry policy in
                // addToRequestQueue, that happens after a single attempt.
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // Adding request to request queue
        addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The tag lets onDestroy cancel this fragment's pending requests as a group. A maxNumRetries
     * of 0 means one attempt, limited to Global.timeoutms milliseconds.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // tag the request and disable retries
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(
                Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * The queue is created lazily on first use from the hosting activity, so it is only valid
     * while the fragment is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // The null check matters because the queue only exists if a request was sent. Cancelling
        // by TAG keeps late callbacks from touching views after destruction, and stop() shuts down
        // the queue's worker threads.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }


    private void ClearText() {
        et_leave_title.setText("");
        et_leave_desc.setText("");
        et_leave_fromdate.setText("");
        et_leave_todate.setText("");
    }

    /**
     * Shared exit path for the close icon, the back key, and a successful submit. It toggles the
     * soft keyboard, removes this dialog, and then puts a new LeaveView into container_frame.
     * These happen as two separate transactions on the same fragment manager.
     */
    private void cancelUpload() {

        InputMethodManager imm = (InputMethodManager) (getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        getFragmentManager().beginTransaction().remove(this).commit();
        LeaveView leaveView = new LeaveView();
        getFragmentManager().beginTransaction().replace(R.id.container_frame, leaveView).commit();
    }

    /**
     * The dialog window only exists once the dialog has started, so the full-screen size is
     * applied here rather than in onCreateView.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }

    }

    /**
     * Returns a plain Dialog using the theme set in onCreate, with back-key handling that goes
     * through cancelUpload instead of dismissing the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Ask for confirmation only when every field has been filled in
                if (!et_leave_title.getText().toString().equals("") &&
                        !et_leave_desc.getText().toString().equals("") &&
                        !et_leave_fromdate.getText().toString().equals("")
                        && !et_leave_todate.getText().toString().equals("")) {
                    // The confirmation's Yes button calls cancelUpload and then dismisses the
                    // alert. No only closes the alert and keeps the form open.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setMessage("Are sure want to exit ??");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelUpload();
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle("Exit ");
                    alertDialog.show();
                } else {
                    // A partly filled or empty form closes straight away, without asking.
                    cancelUpload();
                }

            }
        };
    }


    /**
     * Shown when no network is found. Continue checks connectivity again and either sends the
     * request with the current field values or reopens this alert, so the user can keep retrying.
     * Cancel simply closes the alert.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    try {
                        progressStart();
                        // Global.serverdate can throw ParseException here too. In that case the
                        // progress dialog has already been shown and no request is sent.
                        leave_request(et_leave_title.getText().toString(), et_leave_desc.getText().toString(), Global.serverdate(et_leave_fromdate.getText().toString()), Global.serverdate(et_leave_todate.getText().toString()));
                    } catch (ParseException e) {
                    }
                } else {
                    useralert();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Returns false when the fragment has no activity, since no ConnectivityManager can be
     * obtained then. Wi-Fi is only checked when mobile data is not connected, and either one
     * counts as online.
     */
    public boolean checkinternet() {
        ConnectivityManager manager = null;
        if (getActivity() != null) {
            manager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        boolean is3g = false;
        boolean isWifi = false;
        if (manager != null) {
            // Devices without a mobile or wifi radio report no info for that type
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            is3g = mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED;
            if (!is3g) {
                NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                isWifi = wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return (is3g | isWifi);
    }

    /**
     * Shows the spinner with slide animations under ProgressBarDialog.TAG, which is the tag that
     * progressStop uses to find it.
     */
    private void progressStart() {
        ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        dialog.show(transaction, ProgressBarDialog.TAG);
    }

    /**
     * Looks up the spinner by tag and removes it if present, so calling this when none is shown
     * does nothing. commitAllowingStateLoss lets removal succeed even when a Volley callback
     * arrives after the activity has saved its state.
     */
    public void progressStop() {
        FragmentManager fragmentManager = getFragmentManager();
        ProgressBarDialog progress =
                (ProgressBarDialog) fragmentManager.findFragmentByTag(ProgressBarDialog.TAG);
        if (progress != null) {
            fragmentManager.beginTransaction().remove(progress).commitAllowingStateLoss();
        }
    }
}
