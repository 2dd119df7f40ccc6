/*
 * Shows the current student's leave notes, fetched from the server with Volley, in a RecyclerView,
 * and lets the user edit or delete a note that is still pending. onCreateView checks connectivity,
 * shows a progress dialog and calls View_Leave_Application. That method posts the student's ids,
 * read from the local StudentDB, and fills leavelist from the "LeaveDetails" array before
 * attaching a LeaveListAdapter. Tapping a row opens a detail dialog built from the same leavelist
 * entry. Its update path goes through leave_request and its delete path through JSON_DELETE_Leave,
 * and a success on either path resets leavelist and fetches it again. Every request callback calls
 * progressStop, pairing with the progressStart made before the request, and all requests share one
 * lazily created queue that onDestroy cancels and stops.
 */
package info.reign.classdailyapp.view_list;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.RecyclerItemClickListener;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.dialog.FullScreenDialogLeave;
import info.reign.classdailyapp.dialog.ProgressBarDialog;
import info.reign.classdailyapp.local_database.CustomRequest;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list data, the shared dialog input fields and the request queue as instance state, so
 * a retry, an update or a delete can reload the same list without recreating the fragment.
 */
public class LeaveView extends Fragment {
    /**
     * Serves both as the log tag and as the Volley request tag, so cancelAll(TAG) in onDestroy
     * cancels every request this fragment queued.
     */
    String TAG = "leaveview";
    /**
     * Fixed when the fragment object is constructed, using whatever Global.url holds at that
     * moment.
     */
    String Post_leave_Application = Global.url + "LeaveList/LeaveList";

    /**
     * Null until getRequestQueue first runs; onDestroy stops it but does not clear the reference.
     */
    private RequestQueue mRequestQueue;

    /**
     * One map per server leave record, holding string fields copied from one "LeaveDetails"
     * object. Indexes match adapter positions, and the click handler relies on that.
     * View_Leave_Application only appends, so every reload first replaces this list with an empty
     * one; reloading without that step would duplicate every row.
     */
    ArrayList<HashMap<String, String>> leavelist;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    /**
     * Placeholder shown instead of the list when the server returns no leave records.
     */
    RelativeLayout nodata;

    /**
     * Casts the host to MainActivity to set the title, so this fragment must only be attached to
     * that activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.leave_view,
                container, false);
        ((MainActivity) getActivity()).setActionBarTitle("Leave Note");
        // Both values are written to shared Global state; the FAB handler below switches
        // screenstate to "newleave" while the new-leave dialog is open.
        Global.screenstate = "dashboard";
        Global.cur = 5;

        nodata = rootView.findViewById(R.id.nodata);
        fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full-screen new-leave dialog through a fragment transaction so the
                // slide animations apply to its entry and exit.
                Global.screenstate = "newleave";
                FullScreenDialogLeave dialog = new FullScreenDialogLeave();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_up,R.anim.slide_down);
                dialog.show(ft, FullScreenDialogLeave.TAG);
            }
        });

        leavelist = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, this reads as dy > 0 || (dy < 0 &&
                // fab.isShown()). Any downward scroll hides the FAB, and an upward scroll hides it
                // only while it is visible.
                if (dy > 0 || dy<0 && fab.isShown())
                    fab.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Brings the FAB back once scrolling settles, undoing the hide done in onScrolled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

        });

        // The layout manager is set now, but the adapter is only attached later, when the list
        // response arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Fetches only when a mobile or Wi-Fi network is connected. Otherwise the retry dialog
        // appears, and its Continue button repeats this check.
        if (checkinternet() == true) {
            progressStart();
            View_Leave_Application();
        } else {
            useralert();
        }

        // The click position is used directly as an index into leavelist. This holds only while
        // the adapter on screen was built from the current leavelist.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {

                        // Builds a fresh detail dialog on every tap. Its views are populated from
                        // the tapped row before show() is called at the end.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.dialogview_leave);

                        // Copies the window's current attributes and then widens the window to
                        // full screen width. Without this the dialog would keep the platform's
                        // default width.
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER;
                        dialog.getWindow().setAttributes(layoutParams);

                        LinearLayout linearLayout_edit = dialog.findViewById(R.id.linear);
                        LinearLayout linearLayout_btn = dialog.findViewById(R.id.linear1);
                        LinearLayout linearLayout_text = dialog.findViewById(R.id.linear2);

                        ImageView imageClose = dialog.findViewById(R.id.image_close);
                        ImageView image_delete = dialog.findViewById(R.id.image_delete);
                        TextView title_text = dialog.findViewById(R.id.title_text);
                        TextView replied_sta = dialog.findViewById(R.id.replied_sta);

                        Button button_update = dialog.findViewById(R.id.updatebutton);

                        imageClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        // Status "0" (submitted) shows the editable fields and the update button.
                        // Statuses "1" and "3" show the read-only section labelled Approved or
                        // Rejected. Any other value leaves the layout's inflated visibility
                        // unchanged.
                        String leave_status = leavelist.get(position).get("LEAVE_STATUS");
                        if (leave_status.equals("0")) {
                            linearLayout_text.setVisibility(View.GONE);
                            linearLayout_edit.setVisibility(View.VISIBLE);
                            linearLayout_btn.setVisibility(View.VISIBLE);
                        } else if (leave_status.equals("1")) {
                            linearLayout_text.setVisibility(View.VISIBLE);
                            linearLayout_edit.setVisibility(View.GONE);
                            linearLayout_btn.setVisibility(View.GONE);
                            replied_sta.setText("Approved");
                            replied_sta.setTextColor(Color.parseColor("#00a65a"));

                        } else if(leave_status.equals("3")){
                            linearLayout_text.setVisibility(View.VISIBLE);
                            linearLayout_edit.setVisibility(View.GONE);
                            linearLayout_btn.setVisibility(View.GONE);
                            replied_sta.setText("Rejected");
                            replied_sta.setTextColor(Color.parseColor("#dd4b39"));
                        }

                        TextView date_text = dialog.findViewById(R.id.date_text);
                        String send_date = leavelist.get(position).get("LEAVE_SUBMITTED_DATE");
                        // The submitted timestamp must contain a "T" between its date part and
                        // time part. The two parts are rejoined with a space, so "<date>T<time>"
                        // becomes "<date> <time>" for Global.longconversion. A value without "T"
                        // makes send_date1[1] throw ArrayIndexOutOfBoundsException.
                        String[] send_date1 = send_date.split("T");
                        String send_date2 = send_date1[0]+" "+send_date1[1];

                        String send_millis = Global.longconversion(send_date2);
                        String send_fdate = Global.FormattedDate(send_millis);
                        date_text.setText(send_fdate);

                        // The four fragment-level EditText fields are reassigned to this dialog's
                        // views on every tap. ClearText and the update handler therefore always
                        // act on the most recently opened dialog.
                        input_title = dialog.findViewById(R.id.input_title);
                        input_desc = dialog.findViewById(R.id.input_des);
                        input_fromdate = dialog.findViewById(R.id.input_fromdate);
                        input_todate = dialog.findViewById(R.id.input_todate);

                        input_title.setText(leavelist.get(position).get("LEAVE_SUBJECT"));
                        input_desc.setText(leavelist.get(position).get("LEAVE_DESCRIPTION"));

                        // Moves the cursor to the end of the pre-filled text so the user can
                        // append to it.
                        input_title.setSelection(input_title.getText().length());
                        input_desc.setSelection(input_desc.getText().length());

                        String from_date1 = leavelist.get(position).get("LEAVE_FROM_DATE");
                        String[] from_date = from_date1.split("T");
                        // Only the date part before "T" is shown in the edit field, converted to
                        // display form by Global.dateformat.
                        String fromdate = from_date[0];
                        input_fromdate.setText(Global.dateformat(fromdate));
                        // TYPE_NULL plus a null key listener stop keyboard input, so the field can
                        // only change through the date picker opened on click.
                        input_fromdate.setInputType(InputType.TYPE_NULL);
                        input_fromdate.setKeyListener(null);
                        input_fromdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input_fromdate.getWindowToken(), 0);

                                // The picker's starting date is always re-read from the stored
                                // server value, not from the field. After one pick, opening the
                                // picker again still starts at the original date.
                                String FromDate1 = leavelist.get(position).get("LEAVE_FROM_DATE");
                                String[] FromDate2 = FromDate1.split("T");

                                String Fromdate = FromDate2[0];
                                String[] from1 = Fromdate.split("-");
                                // Expects the date part as year-month-day separated by "-". The
                                // month parsed here is 1-based, and a non-numeric part throws
                                // NumberFormatException.
                                int year = Integer.parseInt(from1[0]);
                                int monthOfYear = Integer.parseInt(from1[1]);
                                int dayOfMonth = Integer.parseInt(from1[2]);

                                // DatePickerDialog uses 0-based months, so the initial month is
                                // passed as monthOfYear-1. The listener then adds 1 back.
                                DatePickerDialog datePickerDialog = new DatePickerDialog(
                                        getActivity(), new DatePickerDialog.OnDateSetListener() {
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        // Builds an unpadded "year-month-day" string. For example,
                                        // picker month 2 and day 5 give "<year>-3-5", which
                                        // Global.dateformat turns into the display text.
                                        String fromdate2 = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                        Log.i(TAG,"fromdate2 "+fromdate2);
                                        input_fromdate.setText(Global.dateformat(fromdate2));
                                    }
                                }, year, monthOfYear-1, dayOfMonth);
                                datePickerDialog.setTitle("Select Date");
                                datePickerDialog.show();
                            }
                        });

                        // The to-date field follows the same rules as the from-date field: only
                        // the date part is shown, typing is blocked, and the picker opens on
                        // click.
                        String to_date1 = leavelist.get(position).get("LEAVE_TO_DATE");
                        String[] to_date2 = to_date1.split("T");
                        String Todate = to_date2[0];
                        input_todate.setText(Global.dateformat(Todate));

                        input_todate.setInputType(InputType.TYPE_NULL);
                        input_todate.setKeyListener(null);
                        input_todate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input_todate.getWindowToken(), 0);

                                // Like the from-date picker, this starts from the stored server
                                // to-date, not from the field's current text.
                                String ToDate1 = leavelist.get(position).get("LEAVE_TO_DATE");
                                String[] ToDate2 = ToDate1.split("T");

                                String todate = ToDate2[0];
                                String[] to1 = todate.split("-");
                                int year = Integer.parseInt(to1[0]);
                                int monthOfYear = Integer.parseInt(to1[1]);
                                int dayOfMonth = Integer.parseInt(to1[2]);

                                DatePickerDialog datePickerDialog = new DatePickerDialog(
                                        getActivity(), new DatePickerDialog.OnDateSetListener() {
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        // Adds 1 to the picker's 0-based month, producing the same
                                        // unpadded format as the from-date listener.
                                        String todate2 = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                        Log.i(TAG,"todate2 "+todate2);
                                        input_todate.setText(Global.dateformat(todate2));
                                    }
                                }, year, monthOfYear-1, dayOfMonth);
                                datePickerDialog.setTitle("Select Date");
                                datePickerDialog.show();
                            }
                        });

                        button_update.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // All four fields must be non-empty. If any is empty, a short "!!"
                                // toast is shown and the dialog stays open.
                                if (!input_title.getText().toString().equals("") && !input_desc.getText().toString().equals("") && !input_fromdate.getText().toString().equals("") && !input_todate.getText().toString().equals("")){

                                    Log.i(TAG, "input_fromdate "+input_fromdate.getText().toString());
                                    Log.i(TAG, "input_todate "+input_todate.getText().toString());
                                    Log.i(TAG, "ffffff "+Global.datedifference2(input_fromdate.getText().toString()));
                                    Log.i(TAG, "ttttt "+Global.datedifference2(input_todate.getText().toString()));

                                    try
                                    {
                                        // The display text is passed through
                                        // Global.datedifference2 and parsed as MM/dd/yyyy. If that
                                        // output doesn't match the pattern, the ParseException
                                        // below is only logged and the dialog stays open with
                                        // nothing sent.
                                        SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd/yyyy");
                                        Date fromdate = myFormat.parse(Global.datedifference2(input_fromdate.getText().toString()));
                                        Date todte = myFormat.parse(Global.datedifference2(input_todate.getText().toString()));
                                        Log.i(TAG, "fromdate "+fromdate);
                                        Log.i(TAG, "todte "+todte);
                                        Log.i(TAG, "ffffff1 "+Global.datedifference2(input_fromdate.getText().toString()));
                                        Log.i(TAG, "ttttt1 "+Global.datedifference2(input_todate.getText().toString()));

                                        // Identical converted strings mean a one-day leave, which
                                        // is accepted before any Date comparison. A from-date
                                        // after the to-date only shows a toast. A from-date before
                                        // the to-date is accepted. If the strings differ but parse
                                        // to the same Date, no branch runs.
                                        if (Global.datedifference2(input_fromdate.getText().toString()).equals(Global.datedifference2(input_todate.getText().toString()))){
                                            // The dialog closes before the connectivity check, so
                                            // when offline the retry dialog replaces it. That
                                            // dialog's Continue button reloads the list; it does
                                            // not resend the edit.
                                            dialog.dismiss();
                                            if (checkinternet() == true) {
                                                progressStart();
                                                // Dates are converted to server form by
                                                // Global.serverdate. Passing position lets
                                                // leave_request copy the ids from the same leavelist
                                                // row.
                                                leave_request(input_title.getText().toString(),input_desc.getText().toString(),Global.serverdate(input_fromdate.getText().toString()),Global.serverdate(input_todate.getText().toString()), position);
                                                // Safe to clear here: leave_request has already
                                                // copied the strings into the request body before
                                                // returning.
                                                ClearText();
                                            } else {
                                                useralert();
                                            }
                                        } else if (fromdate.after(todte)){
                                            Toast.makeText(getActivity(), "Please, Enter From date & To date Correctly !!", Toast.LENGTH_SHORT).show();
                                        } else if (fromdate.before(todte)){
                                            // A from-date earlier than the to-date takes the same
                                            // send path as the one-day case.
                                            dialog.dismiss();
                                            if (checkinternet() == true) {
                                                progressStart();
                                                leave_request(input_title.getText().toString(),input_desc.getText().toString(),Global.serverdate(input_fromdate.getText().toString()),Global.serverdate(input_todate.getText().toString()), position);
                                                ClearText();
                                            } else {
                                                useralert();
                                            }
                                        }
                                    }

                                    catch (ParseException e)
                                    {
                                        Log.i(TAG, "ParseException "+e);
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "!!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        image_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Confirmation is not cancelable, so the user must press Yes or
                                // No.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("Are you sure want to delete ?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int id) {
                                                // Here dialog is the outer detail Dialog captured
                                                // from onItemClick, so Yes closes the detail view
                                                // before deleting. In the No listener, the parameter
                                                // named dialog shadows it and refers only to the
                                                // alert.
                                                dialog.dismiss();
                                                if (checkinternet() == true) {
                                                    progressStart();
                                                    JSON_DELETE_Leave(position);
                                                } else {
                                                    useralert();
                                                }
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert = builder.create();
                                alert.setTitle("Delete");
                                alert.show();
                            }
                        });

                        // The read-only section repeats the submitted-date conversion used for
                        // date_text, with the same "T" requirement.
                        TextView text_date = dialog.findViewById(R.id.text_date);
                        String submit_date = leavelist.get(position).get("LEAVE_SUBMITTED_DATE");
                        String[] submit_date1 = submit_date.split("T");
                        String submit_date2 = submit_date1[0]+" "+submit_date1[1];
                        String submit_millis = Global.longconversion(submit_date2);
                        String fdate = Global.FormattedDate(submit_millis);
                        text_date.setText(fdate);

                        TextView get_title = dialog.findViewById(R.id.get_title);
                        TextView get_desc = dialog.findViewById(R.id.get_desc);
                        TextView get_fromdate = dialog.findViewById(R.id.get_fromdate);
                        TextView get_todate = dialog.findViewById(R.id.get_todate);

                        get_title.setText(leavelist.get(position).get("LEAVE_SUBJECT"));
                        get_desc.setText(leavelist.get(position).get("LEAVE_DESCRIPTION"));

                        // Unlike the edit fields, the read-only from and to dates keep their time
                        // part and go through longconversion/FormattedDate. Each therefore needs a
                        // "T" as well.
                        String send_date3 = leavelist.get(position).get("LEAVE_FROM_DATE");
                        String[] send_date4 = send_date3.split("T");
                        String send_date5 = send_date4[0]+" "+send_date4[1];
                        String from_millis = Global.longconversion(send_date5);
                        String ffdate = Global.FormattedDate(from_millis);
                        get_fromdate.setText("From  :  "+ffdate);

                        String frdate = leavelist.get(position).get("LEAVE_TO_DATE");
                        String[] send_date6 = frdate.split("T");
                        String sendd_date2 = send_date6[0]+" "+send_date6[1];
                        String to_millis = Global.longconversion(sendd_date2);
                        String fdatte = Global.FormattedDate(to_millis);
                        get_todate.setText("To  :  "+fdatte);

                        // A second close control, used by the read-only layout, that dismisses the
                        // same dialog.
                        Button buttonclose = dialog.findViewById(R.id.buttonclose);
                        buttonclose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        // Shown only after every view has been filled, so the user never sees
                        // placeholder text.
                        dialog.show();
                    }
                })
        );

        return rootView;
    }

    /**
     * Sends a GET with the row's LEAVE_ID in the query string through CustomRequest. Here RESULT
     * "0" means success and "1" means failure, the reverse of leave_request. The request goes
     * through addtoRequestQueue, so it uses Global.timeoutms rather than the 60-second timeout.
     */
    private void JSON_DELETE_Leave(final int position) {

        // The id is appended to the URL as is, without URL encoding.
        String URL_DELETE_LEAVE = Global.url+"Leave/LeaveDelete?LeaveId="+leavelist.get(position).get("LEAVE_ID");
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, URL_DELETE_LEAVE, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Stops the progress dialog before reading RESULT, so it closes for
                            // any response, including one with an unexpected RESULT value.
                            progressStop();
                            String res = response.getString("RESULT");
                            if (res.equals("0")) {
                                Toast.makeText(getActivity(), "Leave Deleted successfully", Toast.LENGTH_SHORT).show();
                                // Replaced with an empty list before reloading, because
                                // View_Leave_Application appends to whatever list is present.
                                leavelist = new ArrayList<>();
                                View_Leave_Application();
                            } else if (res.equals("1")) {
                                Toast.makeText(getActivity(), "Please Try again after sometime", Toast.LENGTH_SHORT).show();
                            }

                        }catch (JSONException e) {
                            // A response without a RESULT key ends here: progress stops and
                            // nothing is shown to the user.
                            progressStop();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts stop the progress dialog and show a generic
                // message. The list is left as it was.
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        } ) {

            // Supplies an empty parameter map; the only input this request needs travels in the
            // URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // The generic queue helper accepts any Request type, so it can take this CustomRequest.
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Binds one leave record per row. It reads the list it was given, which is the fragment's
     * leavelist at the time the adapter was created; each reload builds a new adapter.
     */
    private class LeaveListAdapter extends RecyclerView.Adapter<LeaveListAdapter.ViewHolder> {

        /**
         * Shadows the fragment's leavelist. It keeps pointing at the list passed to the
         * constructor even after the fragment replaces its own.
         */
        ArrayList<HashMap<String, String>> leavelist;

        public LeaveListAdapter(ArrayList<HashMap<String, String>> arrayList, Activity activity) {
            this.leavelist = arrayList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaveadapter, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Status picks the label, colour and typeface. "0" is Submitted in normal type, while
            // "1" and "3" are Approved and Rejected in bold. Rows are recycled, so each branch
            // sets the subject and description typefaces explicitly.
            String leave_status = leavelist.get(position).get("LEAVE_STATUS");
            if (leave_status.equals("0")){
                holder.textview4.setText("Submitted");
                holder.textview4.setTextColor(Color.parseColor("#00c0ef"));
                holder.textview1.setText(leavelist.get(position).get("LEAVE_SUBJECT"));
                holder.textview3.setText(leavelist.get(position).get("LEAVE_DESCRIPTION"));
                holder.textview1.setTypeface(null, Typeface.NORMAL);
                holder.textview3.setTypeface(null, Typeface.NORMAL);
            } else if (leave_status.equals("1")){
                holder.textview4.setText("Approved");
                holder.textview4.setTextColor(Color.parseColor("#00a65a"));
                holder.textview1.setText(leavelist.get(position).get("LEAVE_SUBJECT"));
                holder.textview3.setText(leavelist.get(position).get("LEAVE_DESCRIPTION"));
                holder.textview4.setTypeface(null, Typeface.BOLD_ITALIC);
                holder.textview1.setTypeface(null, Typeface.BOLD);
                holder.textview3.setTypeface(null, Typeface.BOLD);

            } else if (leave_status.equals("3")){
                holder.textview4.setText("Rejected");
                holder.textview4.setTextColor(Color.parseColor("#dd4b39"));
                holder.textview1.setText(leavelist.get(position).get("LEAVE_SUBJECT"));
                holder.textview3.setText(leavelist.get(position).get("LEAVE_DESCRIPTION"));
                holder.textview4.setTypeface(null, Typeface.BOLD_ITALIC);
                holder.textview1.setTypeface(null, Typeface.BOLD);
                holder.textview3.setTypeface(null, Typeface.BOLD);
            }

            // Set again after the branches so rows with any other status value still show their
            // subject and description.
            holder.textview1.setText(leavelist.get(position).get("LEAVE_SUBJECT"));
            holder.textview3.setText(leavelist.get(position).get("LEAVE_DESCRIPTION"));

            // Same "T" split as the detail dialog, turning "<date>T<time>" into "<date> <time>"
            // before formatting. A value without "T" throws when the row is bound.
            String send_date = leavelist.get(position).get("LEAVE_SUBMITTED_DATE");
            String[] send_date1 = send_date.split("T");
            String send_date2 = send_date1[0]+" "+send_date1[1];

            String send_millis = Global.longconversion(send_date2);
            String send_fdate = Global.FormattedDate(send_millis);
            holder.textview2.setText(send_fdate);
        }

        @Override
        public int getItemCount() {
            // Row count follows the list captured at construction.
            return leavelist.size();
        }

        /**
         * Looks up the four row views once per inflated row, so binding does not repeat
         * findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1,textview2, textview3;
            TextView textview4;
            public ViewHolder(View itemView) {
                super(itemView);
                textview1 = itemView.findViewById(R.id.leave1);
                textview2 = itemView.findViewById(R.id.leave2);
                textview3 = itemView.findViewById(R.id.leave3);
                textview4 = itemView.findViewById(R.id.replied_sta);
            }
        }
    }

    /**
     * Set by the most recently opened detail dialog and null until the first row is tapped.
     * ClearText and the update handler must only run after a dialog has been opened.
     */
    EditText input_title, input_desc, input_fromdate, input_todate;
    String from,to;

    /**
     * Empties the inputs of the last opened dialog after an update request has been queued.
     */
    private void ClearText() {
        input_title.setText("");
        input_desc.setText("");
        input_fromdate.setText("");
        input_todate.setText("");
    }

    /**
     * Posts a JSON body that combines the ids copied from the leavelist row at position with the
     * edited subject, description and server-form dates. RESULT "1" means success and "0" means
     * failure. On success the list is reset and reloaded.
     */
    public void leave_request(final String subject, final String desc_text, final String fromdate, final String todate,final int position) {
        // The update endpoint is built on each call from Global.url.
        String URL_UPDATE_LEAVE = Global.url+"LeaveUpdate/LeaveRequestUpdate";

        // Post params to be sent to the server
        HashMap<String, String> params = new HashMap<String, String>();
        // The ids come from the stored row, not from the local student record. The update
        // therefore targets the same student and leave as the row being edited.
        params.put("ACCADEMIC_ID", leavelist.get(position).get("ACCADEMIC_ID"));
        params.put("CLASS_ID", leavelist.get(position).get("CLASS_ID"));
        params.put("STUDENT_ID", leavelist.get(position).get("STUDENT_ID"));
        params.put("STUDENT_ROLL_NUMBER", leavelist.get(position).get("STUDENT_ROLL_NUMBER"));
        params.put("LEAVE_SUBJECT", subject);
        params.put("LEAVE_DESCRIPTION", desc_text);
        params.put("LEAVE_FROM_DATE", fromdate);
        params.put("LEAVE_TO_DATE", todate);
        params.put("LEAVE_ID", leavelist.get(position).get("LEAVE_ID"));
        Log.i(TAG, "text  "+subject+" "+desc_text+" "+fromdate+" "+todate);

        // The params map is turned into the JSON request body via new JSONObject(params).
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL_UPDATE_LEAVE, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Runs before reading RESULT so the progress dialog closes even when
                            // the key is missing.
                            progressStop();
                            String res = response.getString("RESULT");
                            if (res.equals("1")) {
                                Toast.makeText(getActivity(), "Leave Updated successfully", Toast.LENGTH_SHORT).show();
                                // Reset before reloading because View_Leave_Application appends.
                                leavelist = new ArrayList<>();
                                View_Leave_Application();
                            } else if (res.equals("0")) {
                                Toast.makeText(getActivity(), "Please Try again after sometime", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressStop();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error or timeout the edit is not retried; the user sees a generic
                // message and the list stays as it was.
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

        // Uses the 60-second, no-retry helper for JsonObjectRequest.
        addToRequestQueue(jsonObjReq);
    }

    /**
     * Loads the student whose id is in Global.students_id from StudentDB, posts that student's
     * academic, class, id and roll-number values, and appends every returned record to leavelist.
     * Callers must show progress first and, on a reload, replace leavelist with an empty list.
     */
    private void View_Leave_Application() {
        StudentDB db = new StudentDB(getActivity());
        // The returned student's fields are read directly, so a student must exist for
        // Global.students_id.
        StuEvent student = db.getStudentById(Global.students_id);

        Map<String, String> params = new HashMap<String, String>();
        params.put("ACCADEMIC_ID",student.accademic_id);
        params.put("CLASS_ID",student.class_id);
        params.put("STUDENT_ID",student.stu_id);
        params.put("STUDENT_ROLL_NUMBER",student.stu_roll_no);
        // These two keys are always sent as empty strings.
        params.put("LEAVE_SUBMITTED_DATE","");
        params.put("TODate","");

        Log.i(TAG, "ACCADEMIC_ID "+student.accademic_id );
        Log.i(TAG, "CLASS_ID "+student.class_id );
        Log.i(TAG, "STUDENT_ID "+student.stu_id );
        Log.i(TAG, "STUDENT_ROLL_NUMBER "+student.stu_roll_no );
        Log.i(TAG, "global.STUDENT_ID "+Global.students_id );

        Log.i(TAG, "STUDENT_ID2 "+student.stu_id);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Post_leave_Application, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Progress stops as soon as any response arrives, before the body is
                        // parsed.
                        progressStop();
                        try {

                            // A response without "LeaveDetails" throws JSONException and falls
                            // through to the generic error toast.
                            JSONArray results = response.getJSONArray("LeaveDetails");

                            // looping through All Results
                            for (int i = 0; i < results.length(); i++) {
                                // Each field is read with getString, which throws if the key is
                                // missing. A record without one of these twelve keys aborts the
                                // loop: rows already added stay in leavelist, but no adapter is
                                // attached.
                                JSONObject c = results.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("STUDENT_ID", c.getString("STUDENT_ID"));
                                map.put("CLASS_ID", c.getString("CLASS_ID"));
                                map.put("STUDENT_ROLL_NUMBER",c.getString("STUDENT_ROLL_NUMBER"));
                                map.put("LEAVE_ID",c.getString("LEAVE_ID"));
                                map.put("LEAVE_DESCRIPTION",c.getString("LEAVE_DESCRIPTION"));
                                map.put("LEAVE_SUBJECT",c.getString("LEAVE_SUBJECT"));
                                map.put("LEAVE_FROM_DATE",c.getString("LEAVE_FROM_DATE"));
                                map.put("LEAVE_TO_DATE",c.getString("LEAVE_TO_DATE"));
                                map.put("ACCADEMIC_ID", c.getString("ACCADEMIC_ID"));
                                map.put("LEAVE_SUBMITTED_DATE", c.getString("LEAVE_SUBMITTED_DATE"));
                                map.put("LEAVE_STATUS", c.getString("LEAVE_STATUS"));
                                map.put("LEAVE_APPROVED_DATE", c.getString("LEAVE_APPROVED_DATE"));

                                // adding HashList to ArrayList
                                leavelist.add(map);
                            }

                            // With zero records, the placeholder is shown and the adapter is
                            // removed so stale rows disappear. Otherwise a new adapter is built
                            // over the current list.
                            if(leavelist.size()==0){
                                nodata.setVisibility(View.VISIBLE);
                                recyclerView.setAdapter(null);
                            }else{
                                nodata.setVisibility(View.GONE);
                                LeaveListAdapter adapter = new LeaveListAdapter(leavelist, getActivity());
                                recyclerView.setAdapter(adapter);
                            }
                        } catch (JSONException e) {
                            // progressStop was already called at the top of this handler; calling
                            // it again just repeats the removal attempt.
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts show a generic message and leave the existing list
                // and adapter in place.
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares the request body as UTF-8 JSON.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Uses the 60-second, no-retry helper.
        addToRequestQueue(jsonObjReq);
    }

    /**
     * Used for the JsonObjectRequest calls. It sets a 60000 ms timeout with 0 retries, and the tag
     * allows onDestroy to cancel the request.
     */
    private void addToRequestQueue(JsonObjectRequest req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Differs from addToRequestQueue only by letter case and by taking its timeout from
     * Global.timeoutms. It accepts any Request type and is used by the delete call.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Creates the queue on first use from the current activity, so the first call must happen
     * while the fragment is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Cancels every request tagged with TAG, so Volley will not deliver their callbacks after
     * destruction, then stops the queue's worker threads.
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
     * Offers a retry when offline. Continue checks connectivity again and, if connected, resets
     * leavelist and reloads it. If still offline, this same dialog is shown again. Cancel just
     * closes it.
     */
    public void useralert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener( ) {
            public void onClick(DialogInterface dialog , int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE :

                        dialog.dismiss();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE :

                        dialog.dismiss();

                        break;
                }
            }
        };

        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog , int which) {
                        // Reloads the list even when this alert was raised by a failed update or
                        // delete; the pending edit or deletion is not resent.
                        if (checkinternet() == true) {
                            leavelist = new ArrayList<HashMap<String, String>>();
                            progressStart();
                            View_Leave_Application();
                        } else {
                            useralert();
                        }
                    }
                });
        builder.setNegativeButton("Cancel",null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true only when the mobile or Wi-Fi NetworkInfo reports CONNECTED. It returns false
     * when the fragment is detached, and other network types count as offline.
     */
    public boolean checkinternet() {
        ConnectivityManager conMgr = null;
        if(getActivity() != null)
            conMgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile or Wi-Fi radio return no NetworkInfo for that type
        if (conMgr != null && ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds a ProgressBarDialog under ProgressBarDialog.TAG. Each start is expected to be followed
     * by a progressStop from the request's callback.
     */
    private void progressStart() {
        ProgressBarDialog progress = new ProgressBarDialog();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up,R.anim.slide_down);
        progress.show(ft, ProgressBarDialog.TAG);
    }

    /**
     * Finds the progress dialog by its tag and removes it if present; if none is present it does
     * nothing.
     */
    public void progressStop() {
        ProgressBarDialog fragment = (ProgressBarDialog) getFragmentManager()
                .findFragmentByTag(ProgressBarDialog.TAG);
        if (fragment != null) {
            // commitAllowingStateLoss lets removal succeed even when a response arrives after the
            // activity has saved its state, where a plain commit would throw.
            getFragmentManager().beginTransaction().remove(fragment)
                    .commitAllowingStateLoss();
        }
    }
}
