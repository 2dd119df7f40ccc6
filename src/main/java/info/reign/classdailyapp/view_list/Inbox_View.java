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
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Inbox_View extends Fragment {
    RecyclerView recyclerView;
    InboxAnimationAdapter madapter;
    ArrayList<HashMap<String, String>> inboxlist;
    String TAG = "inbox";
    RequestQueue mRequestQueue;
    String Get_json_inbox = Global.url + "Inboxnew/AppInboxGet";
    RelativeLayout nodata;
    Toolbar toolbar;
    private AdMobAdapter adMobAdapter;
    private AdView adView;
    private FrameLayout banneradview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.inboxview, container, false);
        ((MainActivity) getActivity()).setActionBarTitle("Inbox");
        Global.cur = 2;

        nodata = rootView.findViewById(R.id.nodata);
        // The completion callback is empty, so the banner below is loaded without waiting for
        // initialization to finish.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // ##Banner ads
        banneradview = rootView.findViewById(R.id.banneradview);
        if (getActivity() != null) {
            adView = new AdView(getActivity());
        }
        adView.setAdUnitId(getString(R.string.banner_adaptive_inbox_ad_unit_id));
        banneradview.addView(adView);

        loadBanner();

        inboxlist = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (checkinternet()) {
            progressStart();
            JSON_INBOXLIST();
        } else {
            useralert();
        }

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The dialog cannot be dismissed by back or an outside touch, so it only closes
                // through buttonclose. That is the one place that updates the local read state and
                // the unread count.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialogview_inbox);
                // Copying the current attributes first means only width, height and gravity
                // change.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);

                TextView ModifiedDate = dialog.findViewById(R.id.text_date2);
                // A sent date of the form dateTtime becomes "date time" for Global.longconversion.
                // A value without "T" leaves separated with one element, and reading separated[1]
                // then throws.
                String[] separated = inboxlist.get(position).get("VIRTUAL_MAIL_SENT_DATE").split("T");

                ModifiedDate.setText(Global.FormattedDate(Global.longconversion(separated[0] + " " + separated[1])));

                TextView get_title = dialog.findViewById(R.id.get_title);
                TextView get_desc = dialog.findViewById(R.id.get_desc);
                TextView get_reply = dialog.findViewById(R.id.get_reply);
                get_title.setText(inboxlist.get(position).get("VIRTUAL_MAIL_TITLE"));
                get_desc.setText(inboxlist.get(position).get("VIRTUAL_MAIL_CONTENT"));

                StudentDB db = new StudentDB(getActivity());
                StuEvent student = db.getStudentById(Global.students_id);

                // The server is told the mail was read each time it is opened, whatever its
                // current status. The local list and the count change only when the dialog is
                // closed.
                Inbox_readStatus(student.stu_id, inboxlist.get(position).get("VIRTUAL_MAIL_SENT_ID"));

                dialog.show();
                dialog.findViewById(R.id.buttonclose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only a mail still marked "0" changes the count, and it is then set to
                        // "1", so opening and closing the same mail again does not decrement
                        // twice. For example, an inbox count of "5" becomes "4". Integer.valueOf
                        // throws if Global.inboxcount is not a whole number.
                        if (inboxlist.get(position).get("VIRTUAL_MAIL_READ_STATUS").equals("0")) {

                            int total = Integer.valueOf(Global.inboxcount);
                            total = total - 1;
                            Log.i(TAG, "Total" + total);

                            Global.inboxcount = String.valueOf(total);
                            ((MainActivity) getActivity()).setInboxcount();

                            inboxlist.get(position).put("VIRTUAL_MAIL_READ_STATUS", "1");
                            madapter.notifyDataSetChanged();

                        }
                        dialog.dismiss();
                    }
                });
            }
        }));

        return rootView;
    }

    private void JSON_INBOXLIST() {

        StudentDB db = new StudentDB(getActivity());
        StuEvent student = db.getStudentById(Global.students_id);
        Log.i(TAG, "student.accademic_id " + student.accademic_id);
        Log.i(TAG, "student.class_id " + student.class_id);
        Log.i(TAG, "student.stu_id " + student.stu_id);
        Log.i(TAG, "student.accademic_time " + student.accademic_time);

        Map<String, String> map = new HashMap<>();
        map.put("ACCADEMIC_ID", student.accademic_id);
        map.put("CLASS_ID", student.class_id);
        map.put("STUDENT_ID", student.stu_id);
        // Both date filters are sent as empty strings.
        map.put("VIRTUAL_MAIL_SENT_DATE", "");
        map.put("TODate", "");

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, Get_json_inbox, new JSONObject(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The progress dialog is closed before parsing, and again in the
                            // catch, so it goes away whichever way the response ends.
                            progressStop();
                            JSONArray jsonArray = response.getJSONArray("InboxDetails");
                            // Rows are appended to inboxlist rather than replacing it. A missing
                            // field makes getString throw and jumps to the catch.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String, String> contact = new HashMap<>();
                                contact.put("VIRTUAL_MAIL_SENT_ID", jsonObject.getString("VIRTUAL_MAIL_SENT_ID"));
                                contact.put("VIRTUAL_MAIL_TITLE", jsonObject.getString("VIRTUAL_MAIL_TITLE"));
                                contact.put("VIRTUAL_MAIL_CONTENT", jsonObject.getString("VIRTUAL_MAIL_CONTENT"));
                                contact.put("VIRTUAL_MAIL_SENT_DATE", jsonObject.getString("VIRTUAL_MAIL_SENT_DATE"));
                                contact.put("STUDENT_ID", jsonObject.getString("STUDENT_ID"));
                                contact.put("VIRTUAL_MAIL_SENT_STATUS", jsonObject.getString("VIRTUAL_MAIL_SENT_STATUS"));
                                contact.put("VIRTUAL_MAIL_READ_STATUS", jsonObject.getString("VIRTUAL_MAIL_READ_STATUS"));
                                inboxlist.add(contact);
                            }

                            // With no rows the adapter is never set and madapter stays null. The
                            // close handler is reached only from a row click, so it always has at
                            // least one row.
                            if (inboxlist.size() == 0) {
                                nodata.setVisibility(View.VISIBLE);

                            } else {
                                nodata.setVisibility(View.GONE);
                                // The adapter holds this same list object, so the status change
                                // made in the close handler shows once notifyDataSetChanged is
                                // called.
                                madapter = new InboxAnimationAdapter(inboxlist, getActivity());

                                /* Set the adapter */
                                recyclerView.setAdapter(madapter);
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
            @Override
            protected Map<String, String> getParams() {

                final Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addToRequestQueue(stringRequest);
    }

    private void Inbox_readStatus(String stu_id, String inbox_id) {
        String Get_json_read_status = Global.url + "Inbox/AppInboxReadById" + "?StudentId=" + stu_id + "&InboxId=" + inbox_id;


        CustomRequest stringRequest = new CustomRequest(Request.Method.GET, Get_json_read_status, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String RESULT = response.getString("RESULT");

                            if (RESULT.equals("SUCCESS")) {
                                Log.i(TAG, "read");

                            } else if (RESULT.equals("FAILED")) {
                                Log.i(TAG, "unread");
                            }

                        } catch (JSONException e) {
                            Log.i(TAG, "e- " + e);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "error- " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        addToRequestQueue1(stringRequest);
    }

    /**
     * The tag lets onDestroy cancel this request together with the list request.
     */
    private void addToRequestQueue1(CustomRequest stringRequest) {
        stringRequest.setTag(TAG);
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(stringRequest);
    }

    /**
     * With zero retries, a request that times out goes straight to the error listener. This
     * request waits 60000 ms, while the read-status request uses Global.timeoutms.
     */
    private void addToRequestQueue(JsonObjectRequest stringRequest) {
        stringRequest.setTag(TAG);
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(60000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(stringRequest);
    }

    /**
     * One queue is created lazily per fragment and reused for every request. It needs an attached
     * activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Cancelling by TAG before stopping the queue drops pending requests, so their listeners do
     * not run after the fragment is destroyed.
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
     * Continue checks the connection again and either loads the list or shows this alert once
     * more, so it repeats while offline. Cancel closes it and leaves the list empty.
     */
    public void useralert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Check your Internet");
        alertDialogBuilder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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
        alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    progressStart();
                    JSON_INBOXLIST();
                } else {
                    useralert();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", null);


        alertDialogBuilder.create().show();
    }

    /**
     * Only mobile and wifi count; any other transport, or none, returns false.
     */
    public boolean checkinternet() {

        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // A device may lack a mobile or wifi interface, in which case its info is null
        NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {
            return false;
        }
    }

    public class InboxAnimationAdapter extends RecyclerView.Adapter<InboxAnimationAdapter.ViewHolder> {
        Inbox_View activity;
        ArrayList<HashMap<String, String>> getJsonValues;

        public InboxAnimationAdapter(ArrayList<HashMap<String, String>> arrayList, Activity activity) {
            this.getJsonValues = arrayList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1, textview2, textview3, icon_text;
            CardView cardview;

            public ViewHolder(View itemView) {
                super(itemView);
                textview1 = itemView.findViewById(R.id.inbox1);
                textview2 = itemView.findViewById(R.id.inbox2);
                textview3 = itemView.findViewById(R.id.inbox3);
                icon_text = itemView.findViewById(R.id.icon_text);
                cardview = itemView.findViewById(R.id.cardview);
            }
        }

        @Override
        public InboxAnimationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inboxadapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String read_status = getJsonValues.get(position).get("VIRTUAL_MAIL_READ_STATUS");

            String[] separated = getJsonValues.get(position).get("VIRTUAL_MAIL_SENT_DATE").split("T");

            String ModifiedDate = Global.FormattedDate(Global.longconversion(separated[0] + " " + separated[1]));
            holder.textview1.setText(ModifiedDate);
            Log.i(TAG, "read_status " + read_status);

            // A status other than "0" or "1", or a missing one, matches neither branch. A recycled
            // holder then keeps the text and style of the row it showed before.
            if (read_status != null && read_status.equals("0")) {

                holder.textview2.setText(getJsonValues.get(position).get("VIRTUAL_MAIL_TITLE"));
                holder.textview3.setText(getJsonValues.get(position).get("VIRTUAL_MAIL_CONTENT"));
                holder.textview2.setTextColor(Color.parseColor("#2E86C1"));
                holder.textview2.setTypeface(null, Typeface.BOLD);
                holder.textview3.setTextColor(Color.parseColor("#000000"));
                holder.textview3.setTypeface(null, Typeface.BOLD);


                // Shows the title's first letter in upper case; for example, "exam" gives "E".
                // Math.min makes an empty title give an empty string instead of throwing. A
                // missing title throws.
                holder.icon_text.setText(getJsonValues.get(position).get("VIRTUAL_MAIL_TITLE").substring(0, Math.min(1, getJsonValues.get(position).get("VIRTUAL_MAIL_TITLE").length())).toUpperCase());
                holder.icon_text.setTypeface(null, Typeface.BOLD);

            } else if (read_status != null && read_status.equals("1")) {

                holder.textview2.setText(getJsonValues.get(position).get("VIRTUAL_MAIL_TITLE"));
                holder.textview3.setText(getJsonValues.get(position).get("VIRTUAL_MAIL_CONTENT"));
                holder.textview2.setTextColor(Color.parseColor("#2E86C1"));
                holder.textview2.setTypeface(null, Typeface.NORMAL);
                holder.textview3.setTextColor(Color.parseColor("#212F3D"));
                holder.textview3.setTypeface(null, Typeface.NORMAL);

                holder.icon_text.setText(getJsonValues.get(position).get("VIRTUAL_MAIL_TITLE").substring(0, Math.min(1, getJsonValues.get(position).get("VIRTUAL_MAIL_TITLE").length())).toUpperCase());
                holder.icon_text.setTypeface(null, Typeface.NORMAL);

            }
        }

        @Override
        public int getItemCount() {
            return getJsonValues.size();
        }
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 3.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        if (getActivity() != null) {
            display = getActivity().getWindowManager().getDefaultDisplay();
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                getActivity(), adWidth);
    }

    Display display = null;

    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        AdSize adSize = getAdSize();

        // Step 4 - Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);


        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * The dialog is shown under ProgressBarDialog.TAG, the tag progressStop looks it up by. With
     * no fragment manager nothing is shown, and progressStop then finds nothing to remove.
     */
    private void progressStart() {
        ProgressBarDialog loadingFragment = new ProgressBarDialog();
        FragmentTransaction manager = null;
        if (getFragmentManager() != null) {
            manager = getFragmentManager().beginTransaction();
        }
        if (manager != null) {
            loadingFragment.show(manager, ProgressBarDialog.TAG);
        }
    }

    /**
     * commitAllowingStateLoss lets the dialog be removed even when the response arrives after the
     * activity has saved its state, where commit would throw.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");

        ProgressBarDialog loadingFragment = null;
        if (getFragmentManager() != null) {
            loadingFragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        }
        if (loadingFragment != null) {
            getFragmentManager().beginTransaction()
                    .remove(loadingFragment)
                    .commitAllowingStateLoss();

        }
    }
}
