/*
 * The common frame for report screens. Subclasses pass a title, a screen number and a response key
 * to the constructor, and supply the request URL and each row's texts. onCreateView builds the
 * list, then JSON_LIST shows a progress dialog and fetches url(). It copies every field of each
 * object in the keyed array into a string map, then sets nodata's visibility and a fresh adapter.
 * Requests share one lazily made Volley queue tagged "report" that is cancelled in onDestroy.
 */
package info.reign.classdailyapp.report;

import android.os.Bundle;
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
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.dialog.ProgressBarDialog;
import info.reign.classdailyapp.local_database.CustomRequest;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// the frame the report screens share: the selected child's rows of one server answer in a list, "no data" when there are none
public abstract class ReportFragment extends Fragment {

    public static final String TAG = "report";
    /**
     * The row's text view ids in display order: entry i of rowTexts goes into TEXTS[i].
     */
    private static final int[] TEXTS = {R.id.title, R.id.text1, R.id.text2, R.id.text3};

    protected RecyclerView recyclerView;
    protected RelativeLayout nodata;
    RequestQueue mRequestQueue;
    protected StuEvent student;
    /**
     * A new list replaces this on every answer, and the adapter reads the field at bind time, so
     * it shows the list from the latest answer.
     */
    protected ArrayList<HashMap<String, String>> rows = new ArrayList<>();
    private final String title, key;
    private final int cur;

    // the screen's title, its number in MainActivity.switchingfrag (Global.cur) and the key of the rows in the server's answer
    protected ReportFragment(String title, int cur, String key) {
        this.title = title;
        this.cur = cur;
        this.key = key;
    }

    // the url of the list, the texts of one row (title first, at most 4)
    protected abstract String url();

    protected abstract String[] rowTexts(HashMap<String, String> row);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView must run before JSON_LIST, because subclasses' url() reads the student it
        // sets.
        View v = createView(inflater, container);
        JSON_LIST();
        return v;
    }

    // inflates the list, shows the title, keeps the screen's number (Global.cur) and reads the child's ids
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.report_list, container, false);
        ((MainActivity) getActivity()).setActionBarTitle(title);
        Global.cur = cur;
        // The child is looked up by Global.students_id, and the subclasses' url() builds the query
        // from its fields.
        student = new StudentDB(getActivity()).getStudentById(Global.students_id);
        nodata = v.findViewById(R.id.nodata);
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return v;
    }

    protected void JSON_LIST() {
        // Both the success and the error listener close this dialog.
        progressStart();
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, url(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                rows = new ArrayList<>();
                try {
                    // A missing key or a bad item is caught below, which keeps the rows parsed so
                    // far. The list still refreshes, so a broken answer with no rows shows "no
                    // data".
                    JSONArray jsonArray = response.getJSONArray(key);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        for (Iterator<String> it = jobj.keys(); it.hasNext(); ) {
                            String name = it.next();
                            // Every field is copied as text, so a numeric value such as 45 is
                            // stored as "45".
                            map.put(name, jobj.getString(name));
                        }
                        rows.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The "no data" view shows only when there are zero rows, and the adapter is set
                // in either case.
                nodata.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
                recyclerView.setAdapter(new ReportAdapter());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On an error the list keeps whatever it showed before.
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        });
        addtoRequestQueue(jsonObjReq);
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        // Every report fragment uses the tag "report", but each fragment has its own queue, so
        // cancelAll(TAG) in onDestroy only affects that fragment's requests.
        req.setTag(TAG);
        // The request uses the timeout Global.timeoutms with no retries.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    protected void progressStart() {
        ProgressBarDialog newFragment = new ProgressBarDialog();
        // The animations are set on the transaction before show commits it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        newFragment.show(ft, ProgressBarDialog.TAG);
    }

    public void progressStop() {
        // The dialog is found by its tag and removed if present, otherwise nothing happens.
        // commitAllowingStateLoss lets this run even after the state has been saved.
        ProgressBarDialog fragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough. The
            // views are looked up on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.report_row, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String[] texts = rowTexts(rows.get(position));
            // Example: with three texts, title, text1 and text2 are shown and text3 is hidden and
            // emptied. All four views are set on every bind because rows are recycled.
            for (int i = 0; i < TEXTS.length; i++) {
                TextView text = holder.itemView.findViewById(TEXTS[i]);
                text.setVisibility(i < texts.length ? View.VISIBLE : View.GONE);
                text.setText(i < texts.length ? texts[i] : "");
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
