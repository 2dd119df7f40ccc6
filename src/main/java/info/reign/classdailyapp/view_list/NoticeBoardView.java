/*
 * Shows notice board entries as a list. On view creation it checks for a mobile or Wi-Fi
 * connection, then shows a progress dialog and sends one GET for notices; when offline, a dialog
 * offers retries. Each element of the reply's NoticeBoardDetails array becomes a map of title,
 * date and description in noticelist, which a private adapter binds to three text views per row.
 * The fragment owns a lazily created Volley queue and cancels its tagged requests in onDestroy.
 */
package info.reign.classdailyapp.view_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBoardView extends Fragment {
    /**
     * Placed on every request by addtoRequestQueue so onDestroy can cancel them together.
     */
    String TAG="notice_view";
    /**
     * A fixed URL with NoticeId=0 in the query, built once per fragment instance from Global.url.
     */
    String Get_json_notice_board= Global.url+"NoticeBoard/NoticeBoardGet?NoticeId=0";

    public NoticeBoardView(){}
    RecyclerView recyclerView;
    ArrayList<HashMap<String,String>>noticelist;
    private RequestQueue mRequestQueue;
    RelativeLayout nodata;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.noticeboard_view,container,false);

        ((MainActivity) getActivity()).setActionBarTitle("Notice Board");

        // Writes the shared static Global.cur each time this view is created.
        Global.cur=3;

        nodata=v.findViewById(R.id.nodata);

        // A fresh list for each view creation; the response handler appends to whichever list is
        // current.
        noticelist=new ArrayList<>();
        recyclerView= v.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Progress is shown before the request so that either the response or the error handler
        // can dismiss it.
        if (checkinternet()){
            progressStart();
            View_notice_board();
        }else
            {
                useralert();
            }

        return v;
    }

    /**
     * Sends one GET and turns the NoticeBoardDetails array into maps of three string fields. A
     * missing field makes getString throw, which ends in the same toast as a network error; an
     * empty array shows nodata instead of a list. UPDATES_DATE is stored and later shown exactly
     * as the server sent it.
     */
    private void View_notice_board()
    {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,Get_json_notice_board,null , new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Parsing json object response
                    // response will be a json object
                    //Data Array Will convert to Jsonarray First
                    JSONArray jsonArray = response.getJSONArray("NoticeBoardDetails");
                    for(int i = 0 ; i < jsonArray.length(); i++)
                    {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        HashMap<String,String>map=new HashMap<>();
                        map.put("UPDATES_TITLE",jobj.getString("UPDATES_TITLE"));
                        map.put("UPDATES_DATE",jobj.getString("UPDATES_DATE"));
                        map.put("UPDATES_DESCRIPTION",jobj.getString("UPDATES_DESCRIPTION"));
                        noticelist.add(map);

                    }
                    // Both branches dismiss the progress dialog before changing the layout.
                    if (noticelist.size()==0){

                        progressStop();
                        nodata.setVisibility(View.VISIBLE);

                    }else {
                        nodata.setVisibility(View.GONE);
                        progressStop();

                        NoticeBoardAdapter adapter = new NoticeBoardAdapter(noticelist, getActivity());

                        recyclerView.setAdapter(adapter);

                    }


                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

            }
        }) {

            // An empty map, so the request sends no parameters beyond those in the URL.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                return params;
            }
        };


        addtoRequestQueue(jsonObjReq);


    }

    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // A single attempt of Global.timeoutms milliseconds, since the retry count is 0.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Lazily creates the queue with the activity as context and reuses it afterwards.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    /**
     * Cancels tagged requests so their listeners are not called once the fragment is gone, then
     * stops the queue.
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
     * Retry prompt: Continue checks the connection again and either loads or shows this dialog
     * again; Cancel closes it without loading.
     */
    public void useralert()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogclicklistner=new DialogInterface.OnClickListener() {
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
            public void onClick(DialogInterface dialog, int which) {

                if (checkinternet())
                {
                    progressStart();
                    View_notice_board();

                }else
                {
                    useralert();
                }


            }
        });
        builder.setNegativeButton("Cancel", null);

        AlertDialog dialog=builder.create();
        dialog.show();
    }

    /**
     * True when the mobile or the Wi-Fi network reports CONNECTED; any other network type counts
     * as offline. It uses getActivity without a null check, so it must be called while the
     * fragment is attached.
     */
    public boolean checkinternet()
    {
        ConnectivityManager cn=(ConnectivityManager)getActivity().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        return (cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()== NetworkInfo.State.CONNECTED)||(cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()== NetworkInfo.State.CONNECTED);


    }

    /**
     * Shows ProgressBarDialog under its TAG so progressStop can find it; the slide animations
     * apply to this show transaction.
     */
    private void progressStart() {
        ProgressBarDialog newFragment = new ProgressBarDialog();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        newFragment.show(ft, ProgressBarDialog.TAG);

    }

    /**
     * Finds the dialog by tag and does nothing if none is showing; commitAllowingStateLoss lets
     * the removal go through even after the activity has saved its state.
     */
    public void progressStop()
    {
        ProgressBarDialog fragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }


    /**
     * Binds each notice map to a row, with the title in notice1, the date in notice2 and the
     * description in notice3. It holds a reference to the fragment's list, not a copy.
     */
    private class NoticeBoardAdapter extends RecyclerView.Adapter<NoticeBoardAdapter.ViewHolder>{
        ArrayList<HashMap<String,String>>noticelist;

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView notice1,notice2,notice3;
            public ViewHolder(View itemView) {
                super(itemView);
                notice1=itemView.findViewById(R.id.notice1);
                notice2=itemView.findViewById(R.id.notice2);
                notice3=itemView.findViewById(R.id.notice3);
            }
        }

        public NoticeBoardAdapter(ArrayList<HashMap<String,String>> noticelist, FragmentActivity mActivity)
        {
            this.noticelist=noticelist;

        }


        @Override
        public NoticeBoardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.noticeadapter,parent,false);
            return new NoticeBoardAdapter.ViewHolder(v);
        }
        @Override
        public void onBindViewHolder(NoticeBoardAdapter.ViewHolder holder, int i) {

            holder.notice1.setText(noticelist.get(i).get("UPDATES_TITLE"));

            holder.notice3.setText(noticelist.get(i).get("UPDATES_DESCRIPTION"));

            holder.notice2.setText(noticelist.get(i).get("UPDATES_DATE"));
        }

        @Override
        public int getItemCount() {
            return noticelist.size();
        }
    }


}
