/*
 * Shows the current student's library book issues as a list. On view creation it checks for a
 * mobile or Wi-Fi connection, then shows a progress dialog and sends one GET for the student's
 * issue records; when offline, a dialog offers a retry instead. Each element of the reply's
 * BookIssueDetails array is flattened into a string map in liblist, which feeds a private adapter
 * whose rows expand and collapse on tap and keep that state per position. The fragment owns its
 * Volley queue and tags each request, so onDestroy can cancel pending ones before stopping the
 * queue.
 */
package info.reign.classdailyapp.view_list;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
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

public class LibraryDetail_View extends Fragment {
    public LibraryDetail_View() {
        // Required empty public constructor
    }
    /**
     * Given a vertical LinearLayoutManager in onCreateView; it gets an adapter only once a
     * non-empty response has been parsed.
     */
    RecyclerView recyclerView;
    public static final String TAG="library";

    /**
     * Created lazily by getRequestQueue and owned by this fragment; stays null until the first
     * request, which is why onDestroy checks it before cancelling.
     */
    RequestQueue mRequestQueue;
    RelativeLayout nodata;

    /**
     * Built when the fragment object is constructed, so it carries the student id held in Global
     * at that moment; a later change to Global.students_id does not reach this instance.
     */
    String Get_library_api= Global.url+"Library/LibraryDetailsGet?StudentId="+Global.students_id;
@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.activity_library,container,false);

        ((MainActivity) getActivity()).setActionBarTitle("Library");


        // Writes the shared static Global.cur each time this view is created.
        Global.cur=10;

        nodata=v.findViewById(R.id.nodata);

    // A fresh list for each view creation, so a recreated view starts empty; the response handler
    // appends into whichever list is current when it runs.
    liblist=new ArrayList<>();
    recyclerView= v.findViewById(R.id.recyclerView);

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    // With no connection, no request is made and the dialog offers a retry; with one, the progress
    // dialog is shown first so that the response and error handlers both have something to
    // dismiss.
    if (checkinternet()) {
        progressStart();
        JSON_LIBRARY();
    } else
    {
        useralert();
    }

        return v;
    }

    /**
     * Sends one GET for the student's issue records and fills liblist from the reply. Each element
     * of BookIssueDetails becomes a map of thirteen string fields keyed by the same names as in
     * the JSON; getString throws JSONException when a field is absent, which ends the parse and
     * shows the error toast without setting an adapter. An empty array shows the nodata layout
     * instead of a list.
     */
    private void JSON_LIBRARY() {

    CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,Get_library_api,null , new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            try {
                // Parsing json object response
                // response will be a json object
                //Data Array Will convert to Jsonarray First
                JSONArray jsonArray = response.getJSONArray("BookIssueDetails");
                // Every field is copied as a string, so numbers and JSON nulls reach the adapter
                // as text; for example, a null FINE_AMOUNT becomes the string "null".
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("BOOK_CODE", jobj.getString("BOOK_CODE"));
                    map.put("BOOK_NAME", jobj.getString("BOOK_NAME"));
                    map.put("BOOK_AUTHOR", jobj.getString("BOOK_AUTHOR"));
                    map.put("BOOK_PRICE", jobj.getString("BOOK_PRICE"));
                    map.put("BOOK_SUMMARY", jobj.getString("BOOK_SUMMARY"));
                    map.put("STUDENT_ID", jobj.getString("STUDENT_ID"));
                    map.put("ISSUE_DATE", jobj.getString("ISSUE_DATE"));
                    map.put("EXPECTED_DATE", jobj.getString("EXPECTED_DATE"));
                    map.put("RETURNED_DATE", jobj.getString("RETURNED_DATE"));
                    map.put("RETURN_STATUS", jobj.getString("RETURN_STATUS"));
                    map.put("FINE_AMOUNT", jobj.getString("FINE_AMOUNT"));
                    map.put("FINE_STATUS", jobj.getString("FINE_STATUS"));
                    map.put("PAID_AMOUNT", jobj.getString("PAID_AMOUNT"));

                    liblist.add(map);

                }
                // Both branches dismiss the progress dialog, and nodata is toggled so that only
                // one of the empty message and the list is shown.
                if (liblist.size() == 0) {
                    progressStop();
                    nodata.setVisibility(View.VISIBLE);
                } else {
                    nodata.setVisibility(View.GONE);
                    progressStop();
                    // The adapter keeps a reference to liblist, so it reads the same maps this
                    // handler just filled.
                    LibraryAdapter adapter = new LibraryAdapter(liblist, getActivity());

                    recyclerView.setAdapter(adapter);

                }
            } catch (JSONException e) {
                // A malformed or incomplete reply ends the same way as a network failure: the
                // progress dialog is dismissed and the same toast is shown.
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }, new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError error) {
        // Called for timeouts, connection failures and HTTP error statuses; because
        // addtoRequestQueue sets zero retries, it follows the first failed attempt.
        progressStop();
        Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

    }
}) {

        // Supplies an empty parameter map; the student id travels in the URL query string instead.
        @Override
        protected Map<String, String> getParams() {

        return new HashMap<>();
        }
    };

    addtoRequestQueue(jsonObjReq);
}

    /**
     * Every request passes through here so it carries TAG, which onDestroy uses to cancel it.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Timeout of Global.timeoutms milliseconds with a retry count of 0, so Volley makes one
        // attempt and then reports an error; the backoff multiplier has no effect without retries.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Creates the queue on first use with the activity as context; later calls reuse the same
     * queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    /**
     * Volley does not deliver cancelled requests to their listeners, so no handler touches views
     * after the fragment is gone; stop then halts the queue's dispatchers.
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
     * Filled by the response handler and shared with LibraryAdapter; each map holds one book issue
     * keyed by its JSON field names.
     */
    ArrayList<HashMap<String,String>> liblist;



    /**
     * Offers a retry when no connection is found. Continue checks again and either starts the load
     * or opens another copy of this dialog, so the user can keep retrying; Cancel just closes it
     * and leaves the screen without data.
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
                    JSON_LIBRARY();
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
     * True only when the activity is attached and either the mobile or the Wi-Fi network reports
     * CONNECTED; other network types count as offline. If the fragment is detached, cn stays null
     * and the result is false.
     */
    public boolean checkinternet()
    {
        ConnectivityManager cn=null;
        if (getActivity()!=null) {
            cn = (ConnectivityManager) getActivity().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return cn!=null&&
                ((cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()== NetworkInfo.State.CONNECTED)||(cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null&&cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()== NetworkInfo.State.CONNECTED));


    }

    /**
     * Shows ProgressBarDialog under its TAG so progressStop can find it again; the slide
     * animations apply to this show transaction.
     */
    private void progressStart() {
        ProgressBarDialog newFragment = new ProgressBarDialog();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        newFragment.show(ft, ProgressBarDialog.TAG);

    }

    /**
     * Looks the dialog up by tag instead of holding a reference, so it works from the network
     * callbacks and does nothing when no dialog is showing. commitAllowingStateLoss lets the
     * removal go through even after the activity has saved its state, where a plain commit would
     * throw.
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
     * Binds each issue map to a row with a header and an expandable details section. Expansion is
     * kept per adapter position in expandState, so a recycled row shows the state of the item it
     * is now bound to.
     */
    private class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.ViewHolder> {

        ArrayList<HashMap<String,String>> liblist;
        /**
         * Maps each position to its expanded flag; every initial position starts false, and
         * onClickButton updates it.
         */
        SparseBooleanArray expandState = new SparseBooleanArray();
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView bookname,text1,text2,text3,text4,text5,text6,text7;

            RelativeLayout buttonLayout;
            LinearLayout expandableLayout;
            public ViewHolder(View itemView) {
                super(itemView);
                bookname=itemView.findViewById(R.id.bookname);
                text1=itemView.findViewById(R.id.text1);
                text2=itemView.findViewById(R.id.text2);
                text3=itemView.findViewById(R.id.text3);
                text4=itemView.findViewById(R.id.text4);
                text5=itemView.findViewById(R.id.text5);
                text6=itemView.findViewById(R.id.text6);
                text7=itemView.findViewById(R.id.text7);
                buttonLayout =  itemView.findViewById(R.id.button);
                expandableLayout =  itemView.findViewById(R.id.expandableLayout);

            }
        }
        /**
         * Pre-fills expandState with false for each current item so every row starts collapsed; a
         * position with no entry also reads as false from SparseBooleanArray.get.
         */
        public LibraryAdapter(ArrayList<HashMap<String,String>> liblist, Activity mActivity)
        {
            this.liblist=liblist;

            for (int i = 0; i < liblist.size(); i++) {
                expandState.append(i, false);
            }

        }


        @Override
        public LibraryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.libraryviewadapter,parent,false);
            return new LibraryAdapter.ViewHolder(v);
        }
        /**
         * Fills the row from the map at this position. Name, id, author, price and the two dates
         * are set on every bind; text6 and text7 change only for RETURN_STATUS "2" or "1".
         */
        @Override
        public void onBindViewHolder(final LibraryAdapter.ViewHolder holder, final int position) {

            holder.bookname.setText("Book Name : "+liblist.get(position).get("BOOK_NAME"));
            holder.text1.setText("Book Id  :   "+liblist.get(position).get("BOOK_CODE"));
            holder.text2.setText("Author  :   "+liblist.get(position).get("BOOK_AUTHOR"));

            holder.text3.setText( "\u20B9 "+liblist.get(position).get("BOOK_PRICE"));

            // ISSUE_DATE is split on T, and its first two parts are rejoined with a space and
            // passed through Global.longconversion and then Global.FormattedDate to get the shown
            // text; for example, a value "xTy" is handed on as "x y".
            String[] issued=liblist.get(position).get("ISSUE_DATE").split("T");
            String issuedate=Global.longconversion(issued[0]+" "+issued[1]);

            String issuedate1= Global.FormattedDate(issuedate);

            holder.text4.setText("Issued On : "+issuedate1);

            // The expected return date goes through the same split, join and two conversions.
            String[] expected=liblist.get(position).get("EXPECTED_DATE").split("T");
            String expectdate= Global.longconversion(expected[0]+" "+expected[1]);
            String expectdate1= Global.FormattedDate(expectdate);
            holder.text5.setText("Expects : "+expectdate1);

            // Status "2" shows the returned date and hides the fine line; "1" shows a not-returned
            // notice and makes the fine line visible. Plain string comparison works because every
            // field was stored as text.
            if(liblist.get(position).get("RETURN_STATUS").equals("2"))
            {
                String[]returned=liblist.get(position).get("RETURNED_DATE").split("T");
                String returndate= Global.longconversion(returned[0]+" "+returned[1]);
                String returndate1= Global.FormattedDate(returndate);

                holder.text6.setText("Returned in "+returndate1);
                holder.text6.setTextColor(Color.parseColor("#00886A"));
                holder.text7.setVisibility(View.GONE);
            }else if(liblist.get(position).get("RETURN_STATUS").equals("1")) {
                holder.text6.setText("Not yet Return");
                holder.text6.setTextColor(Color.parseColor("#FF3D00"));
                holder.text7.setVisibility(View.VISIBLE);

                // A JSON null fine arrives here as the text "null" from getString and is shown as
                // zero; any other value is shown as given.
                if(liblist.get(position).get("FINE_AMOUNT").equals("null"))
                {
                    holder.text7.setText("Fine Amount \u20B9 0" );
                    holder.text7.setTextColor(Color.parseColor("#1e88e5"));

                }else {
                    holder.text7.setText("Fine Amount \u20B9 " + liblist.get(position).get("FINE_AMOUNT") );
                    holder.text7.setTextColor(Color.parseColor("#1e88e5"));

                }
            }




            // Visibility and arrow rotation are restored from expandState on every bind: expanded
            // rows show the details with the button turned 180 degrees, and collapsed rows hide
            // them at 0.
            final boolean isExpanded = expandState.get(position);
            holder.expandableLayout.setVisibility(isExpanded?View.VISIBLE:View.GONE);
            holder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);


                // The listener captures this bind's holder and position; binding the holder again
                // replaces it, so a click acts on the row's current item.
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickButton(holder.expandableLayout, holder.buttonLayout, position);
                    }
                });



        }

        @Override
        public int getItemCount() {
            return liblist.size();
        }



        private void onClickButton(final LinearLayout expandableLayout, final RelativeLayout buttonLayout, final int i) {

            //Collapse if currently expanded, otherwise expand
            if (expandableLayout.getVisibility()==View.VISIBLE)
            {
                // The layout's current visibility decides the direction, and expandState is
                // written to match so that later binds of position i reproduce it; the rotation
                // runs over the same 0 to 180 range that onBindViewHolder sets without animation.
                createRotateAnimator(buttonLayout, 180f, 0f).start();
                expandableLayout.setVisibility(View.GONE);
                expandState.put(i, false);

            }
            else
            {
                createRotateAnimator(buttonLayout, 0f, 180f).start();
                expandableLayout.setVisibility(View.VISIBLE);
                expandState.put(i, true);

            }

        }

        /**
         * Builds a 300 ms linear animation of the view's rotation property between the two angles;
         * the caller starts it.
         */
        private ObjectAnimator createRotateAnimator(final RelativeLayout target, final float from, final float to) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            return animator;
        }
    }


}
