/*
 * A form fragment for the single conveyor (driver name, mobile, vehicle number, address) linked to
 * the student selected in Global.students_id. When the view is built it GETs that student's
 * conveyor for the student and class. If one comes back, the fields are filled and locked and the
 * button reads "Update"; if none does, the fields are unlocked and the button reads "Create". The
 * edit button unlocks the form, and submit validates, locks it and POSTs the fields. Both requests
 * share one lazily built Volley queue tagged with TAG and cancelled in onDestroy. A progress
 * dialog is shown before each request and removed on every response or error.
 */
package info.reign.classdailyapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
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
import com.google.android.material.snackbar.Snackbar;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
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

public class CreateConveyors extends Fragment {
    ImageView editbutton;
    EditText input_drivername, input_drivermobile, input_vehicleno, input_address;
    RelativeLayout relatively;
    Button submitbutton;
    public static String TAG = CreateConveyors.class.getSimpleName();
    String Post_conveyor_create = Global.url + "Conveyor/ConveyorCreate";
    /**
     * Only a prefix here; JSON_CONVEYOR overwrites it with the full URL, including both ids,
     * before each load.
     */
    String Get_conveyor_details = Global.url + "Conveyor/ConveyorGet?StudentId=";
    private RequestQueue mRequestQueue;
    Snackbar snackbar;
    /**
     * Stays null until a load is started online; useralert's Continue button uses that null to
     * choose between loading and submitting. Entries are appended per response, and only index 0
     * fills the form.
     */
    ArrayList<HashMap<String, String>> conveyorlist;
    Toolbar toolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View v = inflater.inflate(R.layout.create_converyor, container, false);
        ((MainActivity) getActivity()).setActionBarTitle("Create Conveyor");
        Global.cur = 12;
        relatively = v.findViewById(R.id.relatively);
        editbutton = v.findViewById(R.id.editbutton);
        input_drivername = v.findViewById(R.id.input_drivername);
        input_drivermobile = v.findViewById(R.id.input_drivermobile);
        input_vehicleno = v.findViewById(R.id.input_vehicleno);
        input_address = v.findViewById(R.id.input_address);
        submitbutton = v.findViewById(R.id.submitbutton);
        submitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only exactly empty text is rejected, so a field of spaces passes; on rejection
                // nothing is locked or sent.
                if (input_drivername.getText().toString().equals("") || input_drivermobile.getText().toString().equals("")
                        || input_vehicleno.getText().toString().equals("") || input_address.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Enter All the fields", Toast.LENGTH_SHORT).show();
                } else {

                    // Locking the fields and disabling the button before sending stops a second
                    // tap from starting another POST; the edit button is the only thing here that
                    // unlocks them again.
                    input_drivername.setEnabled(false);
                    input_drivermobile.setEnabled(false);
                    input_vehicleno.setEnabled(false);
                    input_address.setEnabled(false);

                    input_drivername.setText(input_drivername.getText().toString());
                    input_drivermobile.setText(input_drivermobile.getText().toString());
                    input_vehicleno.setText(input_vehicleno.getText().toString());
                    input_address.setText(input_address.getText().toString());
                    submitbutton.setText("Update");
                    submitbutton.setEnabled(false);
                    // Offline, the fields stay locked and the alert's Continue button retries; it
                    // resubmits the current field text only if conveyorlist was created by an
                    // online open.
                    if (checkinternet()) {
                        progressStart();
                        Create_conveyor(input_drivername.getText().toString(), input_drivermobile.getText().toString(),
                                input_vehicleno.getText().toString(), input_address.getText().toString());
                    } else {
                        useralert();
                    }
                }
            }
        });

        // Unlocks every field and the submit button, places each cursor at the end of its text,
        // forces the soft keyboard open and shows a top snackbar.
        editbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                input_drivername.setEnabled(true);
                input_drivername.requestFocus();
                input_drivermobile.setEnabled(true);
                input_vehicleno.setEnabled(true);
                input_address.setEnabled(true);
                submitbutton.setEnabled(true);
                input_drivername.setSelection(input_drivername.getText().length());
                input_drivermobile.setSelection(input_drivermobile.getText().length());
                input_vehicleno.setSelection(input_vehicleno.getText().length());
                input_address.setSelection(input_address.getText().length());
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                // 3000 is passed as a custom duration in milliseconds rather than one of the
                // LENGTH constants.
                snackbar = Snackbar.make(relatively, "Edit Conveyor Now !!", 3000);
                View sbView = snackbar.getView();
                // Show the snackbar at the top, just below the action bar
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
                // The cast above relies on the snackbar view having FrameLayout params. If the
                // theme doesn't resolve actionBarSize the margin stays 0 and the snackbar sits at
                // the very top of the screen.
                TypedValue tv = new TypedValue();
                int actionBarHeight = 0;
                if (getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
                {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
                params.setMargins(0, actionBarHeight, 0, 0);
                params.gravity = Gravity.TOP;
                sbView.setLayoutParams(params);
                snackbar.setActionTextColor(Color.MAGENTA);
                snackbar.show();
            }
        });

        // conveyorlist is created just before the load, so the response has a list to append to
        // and useralert can tell a load was already started.
        if (checkinternet()) {
            progressStart();
            conveyorlist = new ArrayList<HashMap<String, String>>();
            JSON_CONVEYOR();
        } else {
            useralert();
        }
        return v;
    }
    /**
     * Reads the student's ids from the local database, then POSTs a flat JSON body with status "1"
     * and an empty date. The parameters shadow the EditText fields of the same names, so the body
     * uses the text passed in. A RESULT of "SUCCESS" or "UPDATE" picks the toast. Any other RESULT
     * only hides the progress dialog, and a missing RESULT throws JSONException and shows the
     * error toast.
     */
    private void Create_conveyor(String input_drivername, String input_drivermobile, String input_vehicleno, String input_address) {
        StuEvent event = new StudentDB(getActivity()).getStudentById(Global.students_id);
        Map<String, String> params = new HashMap<String, String>();
        params.put("CONVEYORS_NAME", input_drivername);
        params.put("CONVEYORS_MOBILE", input_drivermobile);
        params.put("CONVEYORS_VEHICLE_NO", input_vehicleno);
        params.put("CONVEYORS_ADDRESS", input_address);
        params.put("STUDENT_ID", event.stu_id);
        params.put("CLASS_ID", event.class_id);
        params.put("CONVEYORS_STATUS", "1");
        params.put("CONVEYORS_DATE", "");
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Post_conveyor_create, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String RESULT = response.getString("RESULT");
                            // Runs before the RESULT check so the dialog goes away whatever the
                            // server answers.
                            progressStop();
                            if (RESULT.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Create conveyor", Toast.LENGTH_SHORT).show();
                            } else if (RESULT.equals("UPDATE")) {
                                Toast.makeText(getActivity(), "Update Successfully", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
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
        addToRequestQueue(postRequest);
    }

    /**
     * The tag lets onDestroy cancel this request. The timeout is Global.timeoutms with 0 retries,
     * so one timeout goes straight to the error listener and the backoff multiplier never applies.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Loads the student's existing conveyor and sets the form to either locked "Update" mode or
     * open "Create" mode.
     */
    private void JSON_CONVEYOR() {
        StuEvent event = new StudentDB(getActivity()).getStudentById(Global.students_id);
        // With stu_id "15" and class_id "3" this gives Global.url +
        // "Conveyor/ConveyorGet?StudentId=15&ClassId=3".
        Get_conveyor_details = Global.url + "Conveyor/ConveyorGet?StudentId=" + event.stu_id+"&ClassId=" + event.class_id;
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, Get_conveyor_details, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The response must hold a "Conveyor" array, and each entry must have all five
                    // keys read below. getString throws on a missing key, which lands in the catch
                    // with the error toast.
                    JSONArray conveyor = response.getJSONArray("Conveyor");
                    for (int i = 0; i < conveyor.length(); i++) {
                        JSONObject c = conveyor.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("CONVEYORS_NAME", c.getString("CONVEYORS_NAME"));
                        map.put("CONVEYORS_MOBILE", c.getString("CONVEYORS_MOBILE"));
                        map.put("CONVEYORS_ADDRESS", c.getString("CONVEYORS_ADDRESS"));
                        map.put("CONVEYORS_VEHICLE_NO", c.getString("CONVEYORS_VEHICLE_NO"));
                        map.put("CONVEYORS_DATE", c.getString("CONVEYORS_DATE"));
                        conveyorlist.add(map);
                    }
                    progressStop();
                    // Only the first conveyor is shown even if the array holds several; the locked
                    // state matches what a successful submit leaves behind.
                    if (conveyor.length() > 0) {
                        input_drivername.setText(conveyorlist.get(0).get("CONVEYORS_NAME"));
                        input_drivermobile.setText(conveyorlist.get(0).get("CONVEYORS_MOBILE"));
                        input_vehicleno.setText(conveyorlist.get(0).get("CONVEYORS_VEHICLE_NO"));
                        input_address.setText(conveyorlist.get(0).get("CONVEYORS_ADDRESS"));
                        input_drivername.setEnabled(false);
                        input_drivermobile.setEnabled(false);
                        input_vehicleno.setEnabled(false);
                        input_address.setEnabled(false);
                        submitbutton.setText("Update");
                        submitbutton.setEnabled(false);

                    } else {
                        input_drivername.setEnabled(true);
                        input_drivername.requestFocus();
                        input_drivermobile.setEnabled(true);
                        input_vehicleno.setEnabled(true);
                        input_address.setEnabled(true);
                        submitbutton.setText("Create");
                        submitbutton.setEnabled(true);

                        // With no conveyor on record the keyboard is forced open so the user can
                        // start typing into the focused name field.
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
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
                Log.i(TAG, "DEeep-" + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }

        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Applies the same tag, timeout and zero-retry policy as addToRequestQueue.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Built on first use from the current activity, so it must be called while the fragment is
     * attached; later calls reuse the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Cancelling by TAG before stopping keeps Volley from delivering responses to listeners that
     * touch this fragment's views and activity after it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
    public void useralert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Check your Internet");
        alertDialog.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        // Continue checks connectivity again. If it is still offline a new alert opens, so the
        // loop lasts until the device is online or the user cancels.
        alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    progressStart();
                    // opened offline: the conveyor was never loaded, so load it; else the form was submitted offline
                    if (conveyorlist == null) {
                        conveyorlist = new ArrayList<HashMap<String, String>>();
                        JSON_CONVEYOR();
                    } else {
                        Create_conveyor(input_drivername.getText().toString(), input_drivermobile.getText().toString(),
                                input_vehicleno.getText().toString(), input_address.getText().toString());
                    }
                } else {
                    useralert();
                }
            }
        });
        // A null listener just dismisses the dialog; any fields locked by submit stay locked until
        // the edit button is pressed.
        alertDialog.setNegativeButton("Cancel", null);
        alertDialog.create().show();
    }

    /**
     * Returns false when the fragment is detached or the service is missing. Otherwise it is true
     * only if the mobile or Wi-Fi network is CONNECTED, so any other transport counts as offline
     * here.
     */
    public boolean checkinternet() {
        ConnectivityManager cm = null;
        if (getActivity() != null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (cm != null) {
            // Devices without a mobile or Wi-Fi radio report no info for that type
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
        }
        else
            return false;
    }

    /**
     * Each call adds a new dialog under ProgressBarDialog.TAG; show(transaction, tag) commits the
     * transaction, and the slide animations apply to it.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        progressBarDialog.show(transaction, ProgressBarDialog.TAG);
    }

    /**
     * Removes the dialog found under the tag. commitAllowingStateLoss lets this still run when a
     * response arrives after the activity has saved its state, such as while it is in the
     * background.
     */
    public void progressStop() {
        ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (progressBarDialog != null) {
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }
}
