/*
 * Shared base for the question screens. A subclass's onCreate sets the ids, calls
 * setUpQuestionPage with its layout, and then (directly or after other work) calls
 * JSON_GET_QUESTION, which fills feedlist from the server and shows the first question. Each
 * SHOW_QUESTION records positionP, redraws the counter and title, and fetches that question's
 * options. It builds one RadioButton per option and hands each to the subclass's bindOption.
 * Previous, next and the palette in the end-side drawer all move through SHOW_QUESTION, and every
 * request goes through one lazily made Volley queue that is tagged with the class name and
 * cancelled in onDestroy.
 */
package info.reign.classdailyapp.online_questinary_classes;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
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
import info.reign.classdailyapp.local_database.CustomRequest;
import info.reign.classdailyapp.local_database.Global;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// the MCQ exam's questions one at a time with their options, previous / next and the question palette:
// what the exam page (Online_testPage2) and the review page (Online_PreView_Page) both show
abstract class Online_QuestionPage extends AppCompatActivity {

    /**
     * This is the runtime subclass's simple name, so log lines and the request tag name the
     * concrete page, such as "Online_testPage2".
     */
    String TAG = getClass().getSimpleName();
    Toolbar toolbar;
    DrawerLayout mDrawerLayout;
    RecyclerView recyclerview;
    TextView textquetion_number, set_text, preview_text, skip_text;
    RadioGroup radio_group;
    RelativeLayout prev_layout, forward_layout;
    /**
     * Holds one map per question with the keys QUESTION_ID, QUESTION_TITLE, ANSWERED_OPTION_ID and
     * CORRECT_OPTION_ID. The palette adapter holds this same list object, and the exam page
     * updates ANSWERED_OPTION_ID in these maps after a save.
     */
    ArrayList<HashMap<String, String>> feedlist = new ArrayList<HashMap<String, String>>();
    /**
     * The index of the question on screen. Previous and next step from it, and option answers for
     * any other index are dropped.
     */
    int positionP;
    String OEXAM_ID = "", OEXAM_ATTEMPT_ID = "";
    RequestQueue mRequestQueue;

    // the option as this page shows it: the exam page saves a choice, the review page marks the chosen and the correct one
    abstract void bindOption(RadioButton option, HashMap<String, String> question, String OPTION_ID);

    /**
     * Must run before any other view lookup and before JSON_GET_QUESTION, because it sets the
     * content view and wires the controls that read feedlist and positionP.
     */
    void setUpQuestionPage(int layout, String title) {
        setContentView(layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mDrawerLayout = findViewById(R.id.drawer_layout);
        textquetion_number = findViewById(R.id.textquetion_number);
        set_text = findViewById(R.id.set_text);
        radio_group = findViewById(R.id.radio_group);
        preview_text = findViewById(R.id.preview_text);
        skip_text = findViewById(R.id.skip_text);
        prev_layout = findViewById(R.id.prev_layout);
        forward_layout = findViewById(R.id.forward_layout);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Tapping palette row N shows question N. The drawer is closed first so the question is
        // visible.
        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mDrawerLayout.closeDrawer(Gravity.END);
                SHOW_QUESTION(position);
            }
        }));
        prev_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: on the first question positionP is 0, so a toast is shown instead of
                // calling SHOW_QUESTION(-1).
                if (positionP <= 0) {
                    Toast.makeText(Online_QuestionPage.this, "No Previous Question", Toast.LENGTH_SHORT).show();
                } else {
                    SHOW_QUESTION(positionP - 1);
                }
            }
        });
        forward_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with 5 questions and positionP 4, 4 + 1 >= 5 gives a toast. Before the
                // questions load, feedlist is empty, so this also only toasts.
                if (positionP + 1 >= feedlist.size()) {
                    Toast.makeText(Online_QuestionPage.this, "No Next Question", Toast.LENGTH_SHORT).show();
                } else {
                    SHOW_QUESTION(positionP + 1);
                }
            }
        });
    }

    /**
     * If any question lacks one of the four keys, JSONException stops the loop. The questions
     * parsed before it stay in feedlist, but no adapter is set and no question is shown.
     */
    void JSON_GET_QUESTION() {
        // Both ids go into the query string as they are.
        String QuestionList_url = Global.url + "OnlineExam/OnlineExamQuestionList?OexamId=" + OEXAM_ID + "&OexamAttemptId=" + OEXAM_ATTEMPT_ID;
        GET(QuestionList_url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray feedArray = response.getJSONArray("OnlineExamQuestions");
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("QUESTION_ID", feedObj.getString("QUESTION_ID"));
                        map.put("QUESTION_TITLE", feedObj.getString("QUESTION_TITLE"));
                        map.put("ANSWERED_OPTION_ID", feedObj.getString("ANSWERED_OPTION_ID"));
                        map.put("CORRECT_OPTION_ID", feedObj.getString("CORRECT_OPTION_ID"));
                        feedlist.add(map);
                    }
                    // The adapter receives the same list object, so the palette numbers the rows
                    // 1..n in server order.
                    recyclerview.setAdapter(new PageAdapter(feedlist));
                    // With an empty list nothing is shown, because SHOW_QUESTION reads
                    // get(position).
                    if (!feedlist.isEmpty()) {
                        SHOW_QUESTION(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Example: position 2 of 5 shows "3 / 5" with both arrow texts dark. At position 0
     * preview_text turns grey (#9E9E9E), and at position 4 skip_text turns grey.
     */
    void SHOW_QUESTION(int position) {
        positionP = position;
        textquetion_number.setText((position + 1) + " / " + feedlist.size());
        set_text.setText(feedlist.get(position).get("QUESTION_TITLE"));
        preview_text.setTextColor(Color.parseColor(position <= 0 ? "#9E9E9E" : "#424242"));
        skip_text.setTextColor(Color.parseColor(position + 1 >= feedlist.size() ? "#9E9E9E" : "#424242"));
        // The old options are cleared at once, so the previous question's options never sit under
        // the new title while the request is pending.
        radio_group.removeAllViews();
        GET_JSON_OPTION_LIST(position);
    }

    /**
     * A fresh request is sent on every call, even when the student returns to a question already
     * seen.
     */
    private void GET_JSON_OPTION_LIST(final int position) {
        final HashMap<String, String> question = feedlist.get(position);
        String Option_List_Url = Global.url + "OnlineExam/OptionsList?QuestionId=" + question.get("QUESTION_ID");
        GET(Option_List_Url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The position captured when the request was sent is compared with positionP when
                // the answer comes, so an answer that arrives late or out of order is never drawn.
                if (position != positionP) {
                    return; // the student has moved to another question meanwhile
                }
                try {
                    // The group is cleared again because two pending requests for the same
                    // question (left and revisited) both pass the check above and would otherwise
                    // each add their options.
                    radio_group.removeAllViews();
                    JSONArray options = response.getJSONArray("OptionsList");
                    for (int i = 0; i < options.length(); i++) {
                        String OPTION_ID = options.getJSONObject(i).getString("OPTION_ID");
                        RadioButton option = new RadioButton(Online_QuestionPage.this);
                        option.setText(options.getJSONObject(i).getString("OPTION_TITLE"));
                        option.setTag(OPTION_ID);
                        radio_group.addView(option);
                        // The check is set after addView so the RadioGroup records it as its
                        // checked button. Only the option whose id equals ANSWERED_OPTION_ID
                        // starts checked.
                        option.setChecked(OPTION_ID.equals(question.get("ANSWERED_OPTION_ID")));
                        // bindOption runs last, on a button whose text, tag and checked state are
                        // already set, so a subclass can append to the text or add handlers.
                        bindOption(option, question, OPTION_ID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This helper passes the parsed JSONObject to the caller's listener. On any Volley error it
     * shows a long toast instead and the listener is not called, so the screen stays as it was.
     */
    void GET(String url, Response.Listener<JSONObject> listener) {
        Log.i(TAG, "GET " + url);
        addtoRequestQueue(new CustomRequest(Request.Method.GET, url, null, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }));
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Uses the timeout Global.timeoutms with 0 retries, so a request that times out is
        // reported once through the error listener rather than being resent.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * The queue is created on first use, so onDestroy only cancels and stops a queue that exists.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    @Override
    protected void onDestroy() {
        // Cancelling by TAG drops pending requests, so their listeners do not run against this
        // destroyed activity's views.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.online_preview_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This item opens the palette drawer from the end side, the same side onItemClick closes.
        if (item.getItemId() == R.id.action_nav_previews_list) {
            mDrawerLayout.openDrawer(Gravity.END);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The question palette: row N shows the number N+1 and that question's title.
     */
    private class PageAdapter extends RecyclerView.Adapter<PageAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;

        PageAdapter(ArrayList<HashMap<String, String>> feedlist) {
            this.feedlist = feedlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.online_question_number_list_adapter, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.input1.setText(String.valueOf(position + 1));
            holder.input2.setText(feedlist.get(position).get("QUESTION_TITLE"));
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView input1, input2;

            ViewHolder(View itemView) {
                super(itemView);
                input1 = itemView.findViewById(R.id.input1);
                input2 = itemView.findViewById(R.id.input2);
            }
        }
    }
}
