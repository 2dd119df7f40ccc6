/*
 * Shows the video album categories for the current academic year as a list and opens a category's
 * videos when an entry is tapped. onCreateView checks connectivity, shows a progress dialog and
 * calls VIDEO_PLAY_LIST, which sends a GET through the fragment's lazily created Volley queue. Its
 * callback fills videocatlist, hides the progress dialog, and then either shows the nodata panel
 * or attaches VideoCatListAdapter. When offline, useralert offers a retry that repeats the same
 * check-then-load sequence. videocatlist is shared by the adapter and the click listener, so a
 * tapped position maps straight to its entry, and onDestroy cancels requests tagged TAG and stops
 * the queue.
 */
package info.reign.classdailyapp.video_photo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import info.reign.classdailyapp.RecyclerItemClickListener;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.dialog.ProgressBarDialog;
import info.reign.classdailyapp.local_database.CustomRequest;
import info.reign.classdailyapp.local_database.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video_view extends Fragment {

    String TAG = "TAG";
    RecyclerView recyclerview;
    /**
     * One map per album with keys ALBUM_CATEGORY_ID, ALBUM_CATEGORY_NAME and COUNT; only the
     * response callback fills it, and the adapter and the click handler read it.
     */
    ArrayList<HashMap<String, String>> videocatlist;
    RequestQueue mRequestQueue;
    RelativeLayout nodata;
    String Get_Accadamic = Global.url + "Accademic/AccademicYearGet?AccademicId=" + 0;
    /**
     * The academic id is read when the fragment instance is created, so a later change to
     * Global.acc_id does not alter this instance's request URL.
     */
    String Get_Video_accadamic = Global.url + "AlbumVideo/AlbumVideoGet?AccademicId=" + Global.acc_id;

    public Video_view() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.videocat_view, container, false);
        // The cast requires the hosting activity to be MainActivity; any other host throws
        // ClassCastException here.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setActionBarTitle("Video Album");
        Global.cur=14;

        nodata=rootView.findViewById(R.id.nodata);
        videocatlist = new ArrayList<>();
        recyclerview = rootView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The request starts only when the mobile or Wi-Fi network reports CONNECTED; otherwise
        // the dialog lets the user retry.
        if(checkinternet()){
            progressStart();
            VIDEO_PLAY_LIST();
        }else{
            useralert();
        }


        recyclerview.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        Intent i = new Intent(getActivity(), VideoActitivy.class);

                        // The position indexes videocatlist directly, which matches what is on
                        // screen because the adapter was given this same list in the same order.
                        i.putExtra("ALBUM_CATEGORY_ID",videocatlist.get(position).get("ALBUM_CATEGORY_ID"));
                        startActivity(i);
                    }
                })
        );
        return rootView;

    }
    /**
     * Fetches the album list for Global.acc_id, turns each JSON entry into a map in videocatlist,
     * and then switches the screen between the nodata panel and the populated list.
     */
    private void VIDEO_PLAY_LIST() {
        Log.i(TAG,"Video-"+Get_Video_accadamic);
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET,Get_Video_accadamic, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray jsonarray = response.getJSONArray("AlbumList");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        HashMap<String,String> videocat=new HashMap<>();

                        videocat.put("ALBUM_CATEGORY_ID",jsonobject.getString("ALBUM_CATEGORY_ID"));
                        videocat.put("ALBUM_CATEGORY_NAME",jsonobject.getString("ALBUM_CATEGORY_NAME"));
                        // getString returns the text "null" for a JSON null, so {"COUNT":null} is
                        // stored as "0" and the row shows "Videos : 0".
                        if(jsonobject.getString("COUNT").equals("null")){
                            videocat.put("COUNT","0");
                        }else{
                            videocat.put("COUNT",jsonobject.getString("COUNT"));
                        }
                        videocatlist.add(videocat);
                    }

                    // An empty AlbumList array leaves the list empty, so the nodata panel replaces
                    // the RecyclerView.
                    if(videocatlist.size()==0){
                        progressStop();
                        nodata.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    }else{
                        nodata.setVisibility(View.GONE);
                        progressStop();
                        VideoCatListAdapter videoCatListAdapter=new VideoCatListAdapter(videocatlist);
                        recyclerview.setAdapter(videoCatListAdapter);
                        recyclerview.setVisibility(View.VISIBLE);
                    }



                } catch (JSONException e) {
                    // Reached when AlbumList or any per-entry key is absent; nodata is shown with
                    // a toast, and the adapter is never attached.
                    progressStop();
                    nodata.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity().getApplicationContext(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error only dismisses the progress dialog and shows a toast;
                // nodata and the list keep their current visibility.
                progressStop();
                Toast.makeText(getActivity().getApplicationContext(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Binds each album map to a row with the album name and "Videos : n"; it holds the fragment's
     * list reference rather than a separate copy of the entries.
     */
    private class VideoCatListAdapter extends RecyclerView.Adapter<VideoCatListAdapter.ViewHolder> {

        ArrayList<HashMap<String,String>> videocatlist;

        public VideoCatListAdapter(ArrayList<HashMap<String,String>> videocatlist) {

            this.videocatlist = videocatlist;

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView text1,text2;

            public ViewHolder(View v) {
                super(v);
                text1 = v.findViewById(R.id.text1);
                text2 = v.findViewById(R.id.text2);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_playlistadaper, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.text1.setText((videocatlist.get(position).get("ALBUM_CATEGORY_NAME")));
            holder.text2.setText("Videos : "+(videocatlist.get(position).get("COUNT")));

        }

        @Override
        public int getItemCount() {
            return videocatlist.size();
        }
    }

    /**
     * The TAG lets onDestroy cancel the request; a retry count of 0 means a single attempt that
     * fails once Global.timeoutms passes.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        // Created on first use from the current activity, so there is one queue per fragment
        // instance, reused by later requests.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Volley delivers no callbacks for cancelled requests, so the listeners above do not touch
        // views or getActivity() after the fragment is destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    public void useralert() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(getActivity());
        alertdialog.setTitle("Check your Internet");
        alertdialog.setMessage("Would you like to continue ?");
        final DialogInterface.OnClickListener clicklistener = new DialogInterface.OnClickListener() {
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
        // Continue re-runs the connectivity check; if the device is still offline, useralert is
        // called again and a new dialog appears, so the user can keep retrying until online or
        // cancelling.
        alertdialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(checkinternet()){
                    progressStart();
                    VIDEO_PLAY_LIST();
                }else{
                    useralert();
                }
            }
        });
        // A null listener just dismisses the dialog, leaving the screen without data.
        alertdialog.setNegativeButton("Cancel", null);
        AlertDialog dialog = alertdialog.create();
        dialog.show();
    }

    /**
     * Returns false when the fragment has no activity or no ConnectivityManager is available;
     * otherwise it is true if the mobile network, checked first, or Wi-Fi reports CONNECTED, and
     * no other network types are consulted.
     */
    public boolean checkinternet() {
        ConnectivityManager connectivity = null;
        if (getActivity() != null) {
            connectivity = (ConnectivityManager) getActivity()
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (connectivity != null) {

            // Devices without a radio of a given type return null here
            NetworkInfo mobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null) {
                if (mobileNetwork.getState() == NetworkInfo.State.CONNECTED) {
                    return true;

                }
            }

            NetworkInfo Wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (Wifi != null) {
                if (Wifi.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    private void progressStart() {
        // Shown under ProgressBarDialog.TAG, the same tag progressStop looks up to remove it.
        ProgressBarDialog newFragment = new ProgressBarDialog();
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        newFragment.show(ft, ProgressBarDialog.TAG);
    }

    public void progressStop() {
        ProgressBarDialog f = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (f != null) {
            // commitAllowingStateLoss lets the dialog be removed even when the response arrives
            // after the activity has saved its state, where a plain commit would throw.
            getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }
    }

}
