/*
 * Shows the current student's enquiries, fetched from a server, as a scrolling list. A tapped row
 * opens a dialog: an enquiry with status "0" can be edited or deleted, and one with status "1"
 * shows the reply read-only. The floating button opens a full-screen dialog for a new enquiry.
 * JSON_ENQUIRY posts the student's identifiers, read from the local StudentDB, appends one string
 * map per enquiry to enquiry_list and hands that list to EnquiryAdapter. Update and delete replace
 * enquiry_list with an empty list and call JSON_ENQUIRY again after success. Every request goes
 * through one lazily created Volley queue under TAG, which onDestroy cancels.
 */
package info.reign.classdailyapp.view_list;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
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
import info.reign.classdailyapp.dialog.FullScreenDialogEnquiry;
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

public class Enquiry_View extends Fragment {

    /**
     * Every request queued by this fragment gets this tag, so onDestroy can cancel them all with
     * one cancelAll call. It is also the log tag.
     */
    String TAG = "inbox";
    /**
     * The list endpoint is built from Global.url once, when the fragment instance is created, so a
     * later change to Global.url does not affect it.
     */
    String Post_enquiry = Global.url + "EnquiryList/EnquiryList";
    RecyclerView recyclerView;
    ArrayList<HashMap<String, String>> inboxlist;
    RelativeLayout nodata;
    /**
     * Stays null until getRequestQueue first builds it, which is why onDestroy checks for null
     * before cancelling.
     */
    RequestQueue mRequestQueue;
    Toolbar toolbar;
    FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.enquiryview, container, false);

        ((MainActivity) getActivity()).setActionBarTitle("Enquiry");

        // Records the visible screen in shared Global state. The fab click below changes it to
        // "newenquiry" before opening the new-enquiry dialog.
        Global.screenstate = "dashboard";

        Global.cur = 4;

        nodata = view.findViewById(R.id.nodata);

        fab = view.findViewById(R.id.fab);
        // The dialog is shown through a FragmentTransaction rather than the FragmentManager
        // directly, so the slide-up and slide-down animations can be attached.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Global.screenstate = "newenquiry";
                FullScreenDialogEnquiry dialog = new FullScreenDialogEnquiry();

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                dialog.show(transaction, FullScreenDialogEnquiry.TAG);
            }
        });

        // JSON_ENQUIRY only appends to this list, so it must exist before the first load. Every
        // later reload replaces it with a fresh list first, so rows are not duplicated.
        enquiry_list = new ArrayList<HashMap<String, String>>();
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Hides the fab while the list moves and brings it back when scrolling stops, so it does
        // not sit over rows during a scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Hides on any downward scroll, and on an upward scroll while the fab is shown.
                if (dy > 0 || dy < 0 && fab.isShown())
                    fab.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The fab returns only once the list has come to rest, not during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The first load runs only when a mobile or Wi-Fi network reports CONNECTED. Otherwise
        // useralert offers a retry, which repeats this check.
        if (checkinternet()) {
            progressStart();
            JSON_ENQUIRY();
        } else {
            useralert();
        }
        // On each tap, builds a fresh dialog for the tapped row. The position is used as an index
        // into enquiry_list, the list the current adapter was built from.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {


                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialogview_enquiry);
                // Copies the dialog window's current attributes first, so only width, height and
                // gravity change. The dialog then spans the screen width and is only as tall as
                // its content.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);

                // These three sections are toggled by the query status below to switch the dialog
                // between edit mode and detail mode.
                final LinearLayout linear = dialog.findViewById(R.id.linear);
                final LinearLayout linear1 = dialog.findViewById(R.id.linear1);
                final LinearLayout linear2 = dialog.findViewById(R.id.linear2);

                ImageView image_close = dialog.findViewById(R.id.image_close);
                Button updatebutton = dialog.findViewById(R.id.updatebutton);
                final ImageView image_delete = dialog.findViewById(R.id.image_delete);

                TextView title_text = dialog.findViewById(R.id.title_text);
                final TextView text_status = dialog.findViewById(R.id.text_status);

                image_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // QUERY_STATUS picks the mode. "0" gives an editable form with a delete icon. "1"
                // gives a read-only detail view marked Replied in green. Any other value leaves
                // the layout as inflated. A row without this key makes equals throw a
                // NullPointerException.
                String query_status = enquiry_list.get(position).get("QUERY_STATUS");

                if (query_status.equals("0")) {

                    image_delete.setVisibility(View.VISIBLE);

                    title_text.setText("Edit Enquiry");
                    linear1.setVisibility(View.VISIBLE);
                    linear2.setVisibility(View.GONE);
                } else if (query_status.equals("1")) {

                    image_delete.setVisibility(View.GONE);
                    title_text.setText("Detail View");
                    linear1.setVisibility(View.GONE);
                    linear2.setVisibility(View.VISIBLE);
                    linear.setVisibility(View.GONE);
                    text_status.setText("Replied");
                    text_status.setTextColor(Color.GREEN);
                    text_status.setTextSize(15);
                }

                final TextView date_text = dialog.findViewById(R.id.date_text);

                // The submitted date is split at "T" into date and time, which are rejoined with a
                // space for Global.longconversion. A value without "T" yields a single element, so
                // DateValue[1] throws ArrayIndexOutOfBoundsException.
                String[] DateValue =  //input date
                        enquiry_list.get(position).get("QUERY_SUBMITTED_DATE").split("T");

                date_text.setText(Global.FormattedDate(Global.longconversion(DateValue[0] + " " + DateValue[1])));


                final EditText input_title = dialog.findViewById(R.id.input_title);
                final EditText input_desc = dialog.findViewById(R.id.input_des);

                input_title.setText(enquiry_list.get(position).get("QUERY_SUBJECT"));
                input_desc.setText(enquiry_list.get(position).get("QUERY_DESCRIPTION"));

                // Places the cursor after the prefilled subject, and after the description below,
                // so typing continues the existing text.
                int iEndTitle = input_title.getText().length();
                input_title.setSelection(iEndTitle);

                int iEndDesc = input_desc.getText().length();
                input_desc.setSelection(iEndDesc);

                updatebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Both fields must be non-blank. The dialog closes before the connectivity
                        // check, so when offline only the retry dialog appears, and its Continue
                        // reloads the list rather than resending these edits.
                        if (!input_title.getText().toString().equals("") && !input_desc.getText().toString().equals("")) {
                            dialog.dismiss();
                            if (checkinternet()) {

                                progressStart();
                                // The row position is passed along so enquiry_update can copy that
                                // enquiry's identifiers and QUERY_ID into the request.
                                enquiry_update(input_title.getText().toString(), input_desc.getText().toString(),position);
                            } else {
                                useralert();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Give values to both fields", Toast.LENGTH_SHORT).show();
                        }


                    }
                });

                // Deletion needs confirmation. Yes closes the enquiry dialog and sends the delete.
                // No cancels only the confirmation, leaving the enquiry dialog open.
                image_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure want to delete ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog1, int id) {

                                        dialog.dismiss();

                                        if (checkinternet()) {
                                            progressStart();
                                            JSON_DELETE_ENQUIRY(position);
                                        } else {
                                            useralert();
                                        }
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog12, int id) {

                                dialog12.cancel();

                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.setTitle("Delete");
                        alert.show();


                    }
                });


//                Enquiry Detail View
                final TextView textdate2 = dialog.findViewById(R.id.text_date2);

                // The detail-view section is filled for every status. Only the visibility set
                // above decides whether it or the edit form is seen.
                String[] DateValue2 =//input date
                        enquiry_list.get(position).get("QUERY_SUBMITTED_DATE").split("T");

                textdate2.setText(Global.FormattedDate(Global.longconversion(DateValue2[0] + " " + DateValue2[1])));

                final TextView get_title = dialog.findViewById(R.id.get_title);
                final TextView get_desc = dialog.findViewById(R.id.get_desc);
                final TextView get_reply = dialog.findViewById(R.id.get_reply);


                get_title.setText(enquiry_list.get(position).get("QUERY_SUBJECT"));
                get_desc.setText(enquiry_list.get(position).get("QUERY_DESCRIPTION"));
                String text_reply = enquiry_list.get(position).get("QUERY_REPLY");

                // The reply text is shown after a fixed "Reply  :  " prefix exactly as stored in
                // the row map.
                get_reply.setText("Reply" + "  :  " + text_reply);

                Button buttonclose = dialog.findViewById(R.id.buttonclose);
                buttonclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });


                // Shown only after every view and listener is set up, so the first frame already
                // holds the row's data.
                dialog.show();


            }
        }));


        return view;
    }


    /**
     * Posts an update for one enquiry. The row's academic, class, student, roll-number and query
     * identifiers are combined with the edited subject and description into a JSON body. RESULT
     * "1" shows success and reloads the list. RESULT "0" asks the user to retry. Any other value
     * only stops the progress dialog.
     */
    private void enquiry_update(String subject, String desc_text, int position) {

        String url = Global.url + "EnquiryUpdate/EnquiryRequestUpdate";

        Map<String, String> jsonBody = new HashMap<String, String>();

        jsonBody.put("ACCADEMIC_ID", enquiry_list.get(position).get("ACCADEMIC_ID"));
        jsonBody.put("CLASS_ID", enquiry_list.get(position).get("CLASS_ID"));
        jsonBody.put("STUDENT_ID", enquiry_list.get(position).get("STUDENT_ID"));
        jsonBody.put("STUDENT_ROLL_NUMBER", enquiry_list.get(position).get("STUDENT_ROLL_NUMBER"));

        jsonBody.put("QUERY_SUBJECT", subject);
        jsonBody.put("QUERY_DESCRIPTION", desc_text);
        jsonBody.put("QUERY_ID", enquiry_list.get(position).get("QUERY_ID"));


        // new JSONObject(jsonBody) turns the string map into the request body. The Content-Type
        // header is added separately in getHeaders.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonBody),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String result = response.getString("RESULT");

                            // The progress dialog is stopped before checking RESULT, so it clears
                            // for every answer. The reload that follows runs without a new
                            // progress dialog.
                            progressStop();
                            if (result.equals("1")) {
                                Toast.makeText(getActivity(), " Enquiry Updated successfully", Toast.LENGTH_SHORT).show();

                                // Replacing the list before JSON_ENQUIRY matters because that
                                // method appends. Keeping the old list would show every enquiry
                                // twice.
                                enquiry_list = new ArrayList<HashMap<String, String>>();
                                JSON_ENQUIRY();
                            } else if (result.equals("0")) {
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
                // On a network error or error status nothing is reloaded, and the list keeps its
                // previous rows.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares a JSON body in UTF-8 to the server, matching the JSONObject body of
                // this request.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // This path uses addToRequestQueue, with its fixed 60-second timeout and no retries.
        addToRequestQueue(jsonObjReq);

    }


    /**
     * Holds one map per enquiry, keyed by the server's field names with string values. It is
     * replaced wholesale before each reload, and row positions index into it.
     */
    ArrayList<HashMap<String, String>> enquiry_list;

    /**
     * Sends a GET to the delete endpoint with the enquiry's QUERY_ID in the query string. Here
     * RESULT "0" is treated as success, which reloads the list, and "1" as failure, which asks the
     * user to retry.
     */
    private void JSON_DELETE_ENQUIRY(final int position) {

        String Delete_Enquiry = Global.url + "Enquiry/EnquiryDelete?Enquiry_Id="+enquiry_list.get(position).get("QUERY_ID");

        CustomRequest jsonRequest = new CustomRequest
                (Request.Method.GET, Delete_Enquiry, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String response_text = response.getString("RESULT");

                                    progressStop();
                                    if (response_text.equals("0")) {
                                        Toast.makeText(getActivity(), "Leave Deleted successfully", Toast.LENGTH_SHORT).show();

                                        enquiry_list = new ArrayList<HashMap<String, String>>();
                                        JSON_ENQUIRY();
                                    } else if (response_text.equals("1")) {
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
                        progressStop();
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

                    }
                }) {

                    // Supplies an empty parameter map, so only the query string identifies the
                    // enquiry to delete.
                    @Override
                    protected Map<String, String> getParams() {

                        HashMap<String, String> jsonBody = new HashMap<String, String>();


                        return jsonBody;
                    }
                };

        // This path uses addtoRequestQueue, so its timeout comes from Global.timeoutms rather than
        // the fixed 60 seconds. It still gets zero retries.
        addtoRequestQueue(jsonRequest);

    }


    /**
     * Loads the enquiries for the student whose id is in Global.students_id, read from StudentDB.
     * It posts that student's academic, class, student and roll-number ids with an empty
     * QUERY_SUBMITTED_DATE, then parses the EnquiryList array. It appends to enquiry_list, so
     * callers reset the list first. Callers also start the progress dialog themselves if they want
     * one.
     */
    private void JSON_ENQUIRY() {

        StudentDB db = new StudentDB(getActivity());
        StuEvent stu_values = db.getStudentById(Global.students_id);

        Map<String, String> jsonBody = new HashMap<String, String>();

        jsonBody.put("ACCADEMIC_ID", stu_values.accademic_id);
        jsonBody.put("CLASS_ID", stu_values.class_id);
        jsonBody.put("STUDENT_ID", stu_values.stu_id);
        jsonBody.put("STUDENT_ROLL_NUMBER", stu_values.stu_roll_no);
        jsonBody.put("QUERY_SUBMITTED_DATE", "");


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Post_enquiry, new JSONObject(jsonBody),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray result = response.getJSONArray("EnquiryList");


                            // Copies eleven fields from each array element into a new map. If any
                            // key is missing, getString throws, the loop stops, and the rows
                            // already appended stay in the list without an adapter being set. An
                            // empty array skips the loop entirely.
                            for (int i = 0; i <= result.length() - 1; i++) {
                                JSONObject c = result.getJSONObject(i);

                                HashMap<String, String> contactlist = new HashMap<String, String>();

                                contactlist.put("ACCADEMIC_ID", c.getString("ACCADEMIC_ID"));

                                contactlist.put("CLASS_ID", c.getString("CLASS_ID"));
                                contactlist.put("STUDENT_ID", c.getString("STUDENT_ID"));
                                contactlist.put("STUDENT_ROLL_NUMBER", c.getString("STUDENT_ROLL_NUMBER"));
                                contactlist.put("QUERY_ID", c.getString("QUERY_ID"));
                                contactlist.put("QUERY_SUBJECT", c.getString("QUERY_SUBJECT"));
                                contactlist.put("QUERY_DESCRIPTION", c.getString("QUERY_DESCRIPTION"));
                                contactlist.put("QUERY_SUBMITTED_DATE", c.getString("QUERY_SUBMITTED_DATE"));
                                contactlist.put("QUERY_STATUS", c.getString("QUERY_STATUS"));
                                contactlist.put("QUERY_REPLYED_DATE", c.getString("QUERY_REPLYED_DATE"));
                                contactlist.put("QUERY_REPLY", c.getString("QUERY_REPLY"));

                                enquiry_list.add(contactlist);

                            }

                            progressStop();
                            // With no rows, the placeholder is shown and the adapter removed so
                            // old rows disappear. Otherwise a new adapter is built on the current
                            // list for each load.
                            if (enquiry_list.size() == 0) {
                                nodata.setVisibility(View.VISIBLE);
                                recyclerView.setAdapter(null);
                            } else {
                                nodata.setVisibility(View.GONE);
                                EnquiryAdapter adapter = new EnquiryAdapter(enquiry_list,getActivity());
                                recyclerView.setAdapter(adapter);
                            }

                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                // Logs the full VolleyError, including its class, rather than only its message.
                Log.i(TAG, "DEeep-" + error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addToRequestQueue(jsonObjReq);

    }

    /**
     * Tags the request for cancellation and gives it a 60000 ms timeout with zero retries, so a
     * timed-out request fails at once instead of being sent again.
     */
    private void addToRequestQueue(JsonObjectRequest jsonObjReq) {
        jsonObjReq.setTag(TAG);
        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new
                DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(jsonObjReq);
    }

    /**
     * The generic variant used by the delete request. It applies the same tag and zero retries but
     * takes the timeout from Global.timeoutms.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        //Add time out in milliseconds
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }


    /**
     * Builds the queue on first use with the activity as context, then returns the same queue to
     * every later caller.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Cancels every request tagged with TAG, so Volley delivers none of their callbacks, then
     * stops the queue's dispatchers before the fragment goes away.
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
     * Offers a retry when offline. Continue checks connectivity again: if connected, it resets
     * enquiry_list, shows progress and reloads; if not, it shows this dialog again. Cancel simply
     * closes it.
     */
    public void useralert() {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Check your Internet");
        alert.setMessage("Would you like to continue ");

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

        alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                if (checkinternet()) {
                    enquiry_list = new ArrayList<HashMap<String, String>>();
                    progressStart();
                    JSON_ENQUIRY();
                } else {
                    useralert();
                }


            }
        });
        alert.setNegativeButton("Cancel", null);
        AlertDialog alert1 = alert.create();
        alert1.show();


    }


    /**
     * Returns true only when a mobile or Wi-Fi NetworkInfo exists and is CONNECTED. Other
     * transports and a missing NetworkInfo count as offline.
     */
    public boolean checkinternet() {

        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == State.CONNECTED)
                || (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.CONNECTED)) {

            return true;

        } else {

            return false;
        }

    }

    /**
     * Shows a ProgressBarDialog under ProgressBarDialog.TAG, the tag progressStop looks up.
     * Nothing is shown when the fragment has no FragmentManager.
     */
    private void progressStart() {
        ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            dialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the progress dialog found by its tag using commitAllowingStateLoss, so removal still
     * works after the activity has saved its state. Each call removes at most the one fragment the
     * tag lookup returns.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        final ProgressBarDialog fragment = (ProgressBarDialog) getFragmentManager()
                .findFragmentByTag(ProgressBarDialog.TAG);
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }



    // -------Adapter----------//


    public class EnquiryAdapter extends RecyclerView.Adapter<EnquiryAdapter.ViewHolder> {


        Context context;

        String TAG = "adapter";
        /**
         * Points at the list passed in, which is enquiry_list at the moment the adapter is built.
         */
        ArrayList<HashMap<String, String>> getJsonValues;
        EditText et_sub, et_desp;

        /**
         * Stores the list reference itself, so the adapter shows exactly the list object it was
         * given.
         */
        public EnquiryAdapter(ArrayList<HashMap<String, String>> getJsonValues, Activity activity) {
            this.getJsonValues = getJsonValues;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.enquiryadapter, parent, false);

            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override

        public void onBindViewHolder(final ViewHolder Vholder, final int position) {
           // Status "0" shows Submitted in normal text, and "1" shows Replied with bold subject
           // and description. A null or other status leaves these texts and styles unset here.
           String query_status = getJsonValues.get(position).get("QUERY_STATUS");

            if(query_status != null){
                if (query_status.equalsIgnoreCase("0")){
                    Vholder.textview5.setText("Submitted");
                    Vholder.textview5.setTextColor(Color.parseColor("#00c0ef"));
                    Vholder.textview5.setTypeface(null, Typeface.NORMAL);
                    Vholder.textview1.setText(getJsonValues.get(position).get("QUERY_SUBJECT"));
                    Vholder.textview1.setTypeface(null, Typeface.NORMAL);
                    Vholder.textview3.setText(getJsonValues.get(position).get("QUERY_DESCRIPTION"));
                    Vholder.textview3.setTypeface(null, Typeface.NORMAL);
                }else if(query_status.equals("1")){
                    Vholder.textview5.setText("Replied");
                    Vholder.textview5.setTypeface(null, Typeface.BOLD_ITALIC);
                    Vholder.textview5.setTextColor(Color.parseColor("#00a65a"));
                    Vholder.textview1.setText(getJsonValues.get(position).get("QUERY_SUBJECT"));
                    Vholder.textview1.setTypeface(null, Typeface.BOLD);
                    Vholder.textview3.setText(getJsonValues.get(position).get("QUERY_DESCRIPTION"));
                    Vholder.textview3.setTypeface(null, Typeface.BOLD);
                }
            }

            // The same date split as in the detail dialog. A submitted date without "T" makes
            // DateValue[1] throw while binding the row.
            String[] DateValue =  //input date
                   getJsonValues.get(position).get("QUERY_SUBMITTED_DATE").split("T");

            String frmt = Global.FormattedDate(Global.longconversion(DateValue[0] + " " + DateValue[1]));

            Vholder.textview2.setText(frmt);

            Log.i(TAG, "submit date " + getJsonValues.get(position).get("QUERY_SUBMITTED_DATE"));
            Log.i(TAG, "reply date " + getJsonValues.get(position).get("QUERY_REPLYED_DATE"));


        }

        @Override
        public int getItemCount() {
            // The item count is read from the adapter's own list reference, so it changes only if
            // that list object is modified.
            return getJsonValues.size();
        }

        /**
         * Looks up the four text views once per inflated row and keeps them, so binding does not
         * search the view tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textview1, textview2, textview3, textview5;

            public ViewHolder(View view) {
                super(view);

                textview1 = view.findViewById(R.id.inbox1);
                textview2 = view.findViewById(R.id.inbox2);
                textview3 = view.findViewById(R.id.inbox3);
                textview5 = view.findViewById(R.id.replied_sta);

            }
        }
    }

}
