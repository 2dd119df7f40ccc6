/*
 * Shows a full-screen form for an enquiry title and description, then posts it as JSON to
 * Enquiry/EnquiryRequest with the current student's class, academic and roll ids from StudentDB.
 * Submit checks both fields and the network, shows ProgressBarDialog, then sends the request. The
 * reply removes the spinner, and a RESULT of "1" closes the form and puts a fresh Enquiry_View in
 * container_frame. Close, back and success all go through cancelUpload. Requests carry TAG so
 * onDestroy can cancel them on the fragment's own queue.
 */
package info.reign.classdailyapp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;
import info.reign.classdailyapp.view_list.Enquiry_View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// the "create enquiry" form, opened from Enquiry_View's fab
public class FullScreenDialogEnquiry extends DialogFragment {
    /**
     * The tag on every request this form sends, so onDestroy can cancel any that are still
     * pending.
     */
    public static String TAG = "FullScreenDialogEnquiry";

    Toolbar toolbar;
    EditText et_enquiry_title, et_enquiry_desc;
    Button submitbutton;

    String POST_json_enquiry_req = Global.url + "Enquiry/EnquiryRequest";
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for it to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View dialog = inflater.inflate(R.layout.create_dialogenquiry, container, false);

        toolbar = dialog.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Create Enquiry");

        et_enquiry_title = dialog.findViewById(R.id.enquiry_title);
        et_enquiry_title.requestFocus();
        et_enquiry_desc = dialog.findViewById(R.id.enquiry_des);

        submitbutton = dialog.findViewById(R.id.submitbutton);
        submitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is refused. The text is not trimmed, so a field of
                // spaces counts as filled.
                if (!et_enquiry_title.getText().toString().equals("") && !et_enquiry_desc.getText().toString().equals("")) {
                    if (checkinternet()) {
                        progressStart();
                        enquiry_request(et_enquiry_title.getText().toString(), et_enquiry_desc.getText().toString());
                    } else {
                        // With no connection the user is asked whether to go on. Continue repeats
                        // this click, which checks the network again.
                        useralert();
                    }
                } else {
                    Toast.makeText(getActivity(), "Enter All the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return dialog;
    }

    private void enquiry_request(String subject, String desc_text) {
        // If Global.students_id is null or has no stored row, every id sent is "0" from StuEvent's
        // defaults.
        StuEvent event = new StudentDB(getActivity()).getStudentById(Global.students_id);
        Map<String, String> params = new HashMap<>();
        params.put("ACCADEMIC_ID", event.accademic_id);
        params.put("CLASS_ID", event.class_id);
        params.put("STUDENT_ID", event.stu_id);
        params.put("STUDENT_ROLL_NUMBER", event.stu_roll_no);
        params.put("QUERY_SUBJECT", subject);
        params.put("QUERY_DESCRIPTION", desc_text);

        // new JSONObject(params) turns the map into the request body, so the server gets JSON
        // rather than form fields.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, POST_json_enquiry_req, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();
                        // optString gives "" when RESULT is absent, so a reply without it counts
                        // as a failure.
                        if (response.optString("RESULT").equals("1")) {
                            Toast.makeText(getActivity(), "Enquiry submitted successfully", Toast.LENGTH_SHORT).show();
                            cancelUpload();
                        } else {
                            Toast.makeText(getActivity(), "Please try again after sometime", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        });
        jsonObjectRequest.setTag(TAG);
        // Zero retries means one timeout after Global.timeoutms goes straight to the error
        // listener, and this call sends the enquiry at most once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Creates the queue lazily on first use and keeps it for the life of the fragment. It needs an
     * attached activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // mRequestQueue is null if nothing was ever submitted. Cancelling by TAG keeps pending
        // listeners from running against a destroyed fragment, and stop() ends the queue's
        // threads.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    // closes the form and shows the enquiry list afresh
    private void cancelUpload() {
        // Hides the keyboard opened by the focused title field before the dialog goes away.
        InputMethodManager imm = (InputMethodManager) (getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_enquiry_title.getWindowToken(), 0);

        // Two separate transactions: the first removes this dialog, and the second swaps
        // container_frame for a new Enquiry_View, so the list is rebuilt.
        getFragmentManager().beginTransaction().remove(this).commit();
        getFragmentManager().beginTransaction().replace(R.id.container_frame, new Enquiry_View()).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overriding onBackPressed sends Back through cancelUpload, so the keyboard is hidden and
        // the list is replaced, not just the dialog dismissed.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                cancelUpload();
            }
        };
    }

    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitbutton.performClick();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    public boolean checkinternet() {
        ConnectivityManager manager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void progressStart() {
        ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        // Shown under ProgressBarDialog.TAG so progressStop can find it by that tag.
        dialog.show(transaction, ProgressBarDialog.TAG);
    }

    public void progressStop() {
        FragmentManager fragmentManager = getFragmentManager();
        ProgressBarDialog progress = (ProgressBarDialog) fragmentManager.findFragmentByTag(ProgressBarDialog.TAG);
        if (progress != null) {
            // commitAllowingStateLoss lets the removal happen even when the reply arrives after
            // the activity has saved its state, where a plain commit would throw.
            fragmentManager.beginTransaction().remove(progress).commitAllowingStateLoss();
        }
    }
}
