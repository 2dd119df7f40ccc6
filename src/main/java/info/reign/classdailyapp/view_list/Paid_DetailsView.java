/*
 * Loads and lists the fee receipts for the student currently selected in the app. On view creation
 * it checks connectivity, shows a progress dialog, and sends a GET request whose query comes from
 * the student's locally stored record. The response fills paidlist, and the inner adapter binds
 * one receipt per row; if the list is empty, the nodata view is shown instead. Requests go through
 * a Volley queue that is created on first use and tagged, so onDestroy can cancel them. When
 * offline, a dialog lets the user retry the same check-then-request steps.
 */
package info.reign.classdailyapp.view_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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

public class Paid_DetailsView extends Fragment {

     RecyclerView recyclerView;
    RelativeLayout nodata;
    /**
     * Base URL ending in "ClassId="; Json_paid_list appends the class id directly, then the
     * remaining query pairs.
     */
    String Get_fees_details = Global.url + "Fees/FeesPaidListGet?ClassId=";
    RequestQueue mRequestQueue;
    /**
     * Receipt rows, one map per receipt keyed by the JSON field names. The list is created only in
     * onCreateView, and each successful response appends to it rather than replacing it.
     */
    ArrayList<HashMap<String,String>> paidlist;
    /**
     * Tag set on every request from this screen so onDestroy can cancel exactly those requests.
     */
    private static final String TAG = "paidlist";
    int myprogress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_paid_details, container, false);
        ((MainActivity)getActivity()).setActionBarTitle("Fee Receipts");
        Global.cur = 8;
        nodata = view.findViewById(R.id.nodata);

       paidlist = new ArrayList<HashMap<String, String>>();

        recyclerView= view.findViewById(R.id.recyclerview_paid);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The progress dialog must be shown before the request goes out, because every response
        // and error path calls progressStop to remove it by tag.
        if(checkinternet()){
            progressStart();
            Json_paid_list();
        }
        else useralert();

        return view;
    }

    private void Json_paid_list()
    {
        StudentDB db = new StudentDB(getActivity());
        StuEvent stuevent_new = new StuEvent();
        // The query values come from the locally stored student whose id is Global.students_id.
        stuevent_new = db.getStudentById(Global.students_id);

        // For example, class 5, academic 2, student 40 and roll 12 give
        // "...FeesPaidListGet?ClassId=5&AccademicId=2&StudentId=40&StudentRollNo=12". The values
        // are concatenated as they are, without URL encoding.
        String fees_url = Get_fees_details + stuevent_new.class_id + "&AccademicId=" + stuevent_new.accademic_id +
                "&StudentId=" + stuevent_new.stu_id + "&StudentRollNo=" + stuevent_new.stu_roll_no;

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, fees_url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {
                try
                {
                    // getJSONArray and each getString throw JSONException when a key is missing.
                    // That jumps to the catch block, leaving any rows added so far in paidlist
                    // without setting an adapter.
                    JSONArray dataArray = response.getJSONArray("FeesPaidDetails");
                    for (int i = 0; i < dataArray.length(); i++)
                    {
                        JSONObject receipt = dataArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("RECEIPT_ID", receipt.getString("RECEIPT_ID"));
                        map.put("STUDENT_ID", receipt.getString("STUDENT_ID"));
                        map.put("CLASS_ID", receipt.getString("CLASS_ID"));
                        map.put("ACCADEMIC_ID", receipt.getString("ACCADEMIC_ID"));
                        map.put("ROLL_NUMBER", receipt.getString("ROLL_NUMBER"));
                        map.put("RECEIPT_TOTAL", receipt.getString("RECEIPT_TOTAL"));
                        map.put("RECEIPT_DATE", receipt.getString("RECEIPT_DATE"));
                        map.put("CLASS_NAME", receipt.getString("CLASS_NAME"));
                        map.put("STUDENT_FNAME", receipt.getString("STUDENT_FNAME"));
                        map.put("ACCADEMIC_TIME", receipt.getString("ACCADEMIC_TIME"));

                        paidlist.add(map);
                    }

                    // With no receipts, the empty-state view replaces the list; otherwise it is
                    // hidden and the list is shown.
                    if(paidlist.size() == 0) {
                        progressStop();
                        nodata.setVisibility(View.VISIBLE);
                    }
                    else {
                        nodata.setVisibility(View.GONE);
                        progressStop();
                        // The adapter keeps a reference to this same list, not a copy.
                        PaidAdapter adapter = new PaidAdapter(paidlist,getActivity());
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
            }
        }) {

            // No body parameters are supplied; every value travels in the query string.
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        Paid_DetailsView.this.addtoRequestQueue(jsonObjectRequest);
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Zero retries means a request that exceeds Global.timeoutms goes straight to the error
        // listener without being resent.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Created on first use and reused afterwards, so requests made by the retry dialog share one
     * queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag before stopping keeps responses to pending requests from being
        // delivered after the fragment is destroyed. The null check skips screens that never sent
        // a request.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Offers a retry when there is no connection. Continue repeats the connectivity check and then
     * either starts the request or shows this dialog again, so the user can keep retrying. Cancel
     * only closes the dialog, leaving the list empty.
     */
    public void useralert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Check your Internet");
        alertDialog.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(checkinternet()){
                    progressStart();
                    Json_paid_list();
                }
                else  useralert();
            }
        });

        alertDialog.setNegativeButton("Cancel", null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Returns true only when the mobile or Wi-Fi network reports CONNECTED. It returns false when
     * the fragment has no activity or the connectivity service is unavailable.
     */
    public boolean checkinternet() {
        ConnectivityManager cm = null;
        if (getActivity() != null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (cm == null) {
            return false;
        }
        // devices without a mobile or wifi radio report no info for that type
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        }
        return false;
    }

    /**
     * The dialog is shown under ProgressBarDialog.TAG so progressStop can find it again without
     * holding a reference.
     */
    private void progressStart() {
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up,
                R.anim.slide_down);
        newFragment.show(ft, ProgressBarDialog.TAG);
    }

    /**
     * Does nothing when no dialog with the tag exists. commitAllowingStateLoss lets the removal go
     * through even if a network callback arrives after the activity has saved its state, where a
     * plain commit would throw.
     */
    public void progressStop() {
        ProgressBarDialog progressDialogFragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (progressDialogFragment != null) {
            getFragmentManager().beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Binds each receipt map to a row built from paidadapterview. The activity argument is
     * accepted but not kept.
     */
    private class PaidAdapter extends RecyclerView.Adapter<PaidAdapter.ViewHolder> {

        ArrayList<HashMap<String,String>> paidlist;

        public PaidAdapter(ArrayList<HashMap<String, String>> paidlist,FragmentActivity activity)
        {
            this.paidlist = paidlist;
        }

        @Override
        public PaidAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.paidadapterview, parent,false);
            return new PaidAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PaidAdapter.ViewHolder holder, int position){

            // RECEIPT_DATE is expected as a date and a time joined by "T"; the two halves are
            // rejoined with a space before Global converts them to a long and formats the result.
            // A value without "T" leaves dateParts with a single element, so reading index 1 would
            // throw.
            String[] dateParts = paidlist.get(position).get("RECEIPT_DATE").split("T");
            String dateTime = dateParts[0] + " " + dateParts[1];
            String readDt = Global.FormattedDate(Global.longconversion(dateTime));
            holder.text1.setText(readDt);
            // The total is shown with the rupee sign and a space in front, in a fixed blue colour.
            holder.text2.setText("\u20B9" +" "+paidlist.get(position).get("RECEIPT_TOTAL"));
            holder.text2.setTextColor(Color.parseColor("#1e88e5"));
            holder.text3.setText(paidlist.get(position).get("STUDENT_FNAME"));
            String rollNumber =  paidlist.get(position).get("ROLL_NUMBER");
            holder.text4.setText("Roll.No: "+rollNumber);
            holder.text5.setText(paidlist.get(position).get("CLASS_NAME"));
            holder.text6.setText(paidlist.get(position).get("ACCADEMIC_TIME"));
        }

        @Override
        public int getItemCount() {
            return paidlist.size();
        }

        /**
         * Holds the row's six text views, looked up once when the row is inflated so binding does
         * not search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView text1;
            TextView text2;
            TextView text3;
            TextView text4;
            TextView text5;
            TextView text6;


            public ViewHolder(View itemView) {
                super(itemView);
                text1 = itemView.findViewById(R.id.paid1);
                text2 = itemView.findViewById(R.id.paid2);
                text3 = itemView.findViewById(R.id.paid3);
                text4 = itemView.findViewById(R.id.paid4);
                text5= itemView.findViewById(R.id.paid5);
                text6 = itemView.findViewById(R.id.paid6);

            }
        }
    }
}
