/*
 * Shows a student the video lessons for a chosen subject and chapter, and checks whether the
 * student is blocked before any video plays. onCreateView loads the current student and requests
 * the subject list. Each response fills a spinner, and each spinner selection starts the next
 * request, in the order subjects, chapters, video rows. All requests pass through
 * addtoRequestQueue, which uses one lazily created Volley queue tagged with TAG, and onDestroy
 * cancels that tag. A play tap records the player choice in playchoose, and the block-status
 * response reads it to decide which screen to open.
 */
package info.reign.classdailyapp.youtube;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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

import info.reign.classdailyapp.BlockActivity;
import info.reign.classdailyapp.NewVideoPlayer;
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

public class YoutubeListLayout extends Fragment {

    /**
     * Used both as the log tag and as the Volley request tag, so onDestroy's cancelAll(TAG)
     * reaches every request this fragment queued.
     */
    private String TAG = "YoutubeListLayout";
    private Spinner select_subject, select_chapter;
    private RecyclerView recyclerview;

    String BlockID, BLOCK_MESSAGE;

    /**
     * These three URLs are rebuilt from the student's ids just before the request that uses each
     * one, so their starting values are never sent.
     */
    private String subject_url = Global.url + "OnlineExam/GetSubjectByClass?ClassId=";
    private String Subject_Based_Chapter_url = Global.url + "OnlineExam/ChapterList?AccademicId=";
    private String Get_Youtube_list_url = Global.url + "OnlineExam/YoutubeList?AccademicId=6&ClassId=1&SubjectId=7&ChapterId=1";


    String[] subject = {"English ", "Malayalam", "Science"};
    String[] chapter = {"Chapter 1 ", "Chapter 2", "Chapter 3"};

    /**
     * ssid and ch_id hold the ids of the current spinner selections, and the video-list URL is
     * built from them.
     */
    private String ssid = "";
    String sub_name = "";
    private String ch_id = "";
    private String ch_name = "";
    /**
     * Scratch strings where the response handlers join ids or names with "~" before splitting them
     * into the arrays below.
     */
    private String chapter_id, chapter_name;
    private String subject_id, subject_name;

    private RequestQueue mRequestQueue;
    /**
     * sname/sid and chname/chid are parallel arrays indexed by spinner position. They stay null
     * until the first subject or chapter response replaces the spinner adapter.
     */
    private String[] sname;
    private String[] chname;
    private String[] sid;
    private String[] chid;
    /**
     * Reset on every play tap and filled with the block rows returned by the latest status check.
     */
    ArrayList<HashMap<String, String>> BlockFeedlist;

    /**
     * Always replaced, never mutated in place, except by the clear() in the chapter listener. That
     * clear works because mAdapter holds this same list object.
     */
    private ArrayList<HashMap<String, String>> youTubeFeedList;
    private ArrayList str;

    private String[] youtubelist = {"xGXOGohKjcU", "YTZN587Zu-4", "I906cEZqYgU", "mOHl5VshFe8", "TUo54Snml30"};
    private StuEvent student;

    YoutubeListAdapter mAdapter;

    /**
     * "1" means play through YouTube_SingleVideo and "2" means play through NewVideoPlayer. The
     * field is read when the block-status response arrives, so it reflects the most recent tap.
     */
    String playchoose = "0";

    String BlockVideo_url = Global.url + "OnlineExam/BlockStatus?AccademicId=";

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_youtubelist, container, false);
        ((MainActivity) getActivity()).setActionBarTitle("Online Video Class");
        Global.cur = 17;
        StudentDB studentDB = new StudentDB(getActivity());
        // Every request URL in this fragment takes its class, academic year and student ids from
        // this record.
        student = studentDB.getStudentById(Global.students_id);


        subject_url = Global.url + "OnlineExam/GetSubjectByClass?ClassId=" + student.class_id + "&StudentId=" + student.stu_id;
        JSON_SUBJECT_DATA();

        select_subject = rootView.findViewById(R.id.select_subject);
        // Starts with an empty adapter, so no selection event fires until JSON_SUBJECT_DATA
        // installs an adapter that has items.
        ArrayAdapter adapter_subject = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter_subject.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        select_subject.setAdapter(adapter_subject);
        select_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // When the subject response swaps in a filled adapter, the spinner selects position 0
            // and this callback fires. That selection cascades into loading the first subject's
            // chapters.
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                ssid = sid[position];
                sub_name = sname[position];
                Subject_Based_Chapter_url = Global.url +
                        "OnlineExam/ChapterList?AccademicId=" + student.accademic_id + "&ClassId=" + student.class_id + "&SubjectId=" + ssid;
                GET_CHAPTER_JSON();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        select_chapter = rootView.findViewById(R.id.select_chapter);
        ArrayAdapter adapter_chapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter_chapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        select_chapter.setAdapter(adapter_chapter);
        select_chapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Fires for position 0 when GET_CHAPTER_JSON installs its adapter, so the first
            // chapter's videos load without a tap.
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                ch_id = chid[position];
                ch_name = chname[position];
                // An empty id comes from the single blank entry that the "~" split produces when
                // ChapterList is empty. In that case no request is made and the previous videos
                // are cleared.
                if (!ch_id.isEmpty()) {


                    youTubeFeedList = new ArrayList<>();
                    progressStart();
                    Get_Youtube_list_url = Global.url + "OnlineExam/YoutubeList?AccademicId=" + student.accademic_id + "&ClassId=" + student.class_id + "&SubjectId=" + ssid + "&ChapterId=" + ch_id;
                    GET_Youtube_List_Json();
                    Log.i(TAG, "test1");
                } else {
                    // The list can only be non-empty after a video response, and that response
                    // also built mAdapter around this same list. So mAdapter is set whenever this
                    // branch clears rows.
                    if (youTubeFeedList.size() != 0) {
                        youTubeFeedList.clear();
                        mAdapter.notifyDataSetChanged();
                    }


                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // Starts non-null so the size() check in the chapter listener is valid before any video
        // response has arrived.
        youTubeFeedList = new ArrayList<>();
        recyclerview = rootView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));


        return rootView;
    }

    /**
     * Turns each object in "YoutubeList" into a map keyed by the JSON field names, then installs a
     * new adapter. A missing key makes getString throw, which drops the whole batch and leaves the
     * previous adapter showing.
     */
    private void GET_Youtube_List_Json() {
        Log.i(TAG, "Get_Youtube_list_url " + Get_Youtube_list_url);
        CustomRequest mCustomRequest = new CustomRequest(Request.Method.GET, Get_Youtube_list_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    youTubeFeedList = new ArrayList<>();
                    JSONArray jsonArray = response.getJSONArray("YoutubeList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("YOUTUBE_ID", jsonObject.getString("YOUTUBE_ID"));
                        map.put("YOUTUBE_TITLE", jsonObject.getString("YOUTUBE_TITLE"));
                        map.put("YOUTUBE_DESCRIPTION", jsonObject.getString("YOUTUBE_DESCRIPTION"));
                        map.put("YOUTUBE_LINK", jsonObject.getString("YOUTUBE_LINK"));
                        map.put("YOUTUBE_SORT_ORDER", jsonObject.getString("YOUTUBE_SORT_ORDER"));
                        map.put("YOUTUBE_DATE", jsonObject.getString("YOUTUBE_DATE"));
                        map.put("YOUTUBE_CREATED_BY", jsonObject.getString("YOUTUBE_CREATED_BY"));
                        map.put("YOUTUBE_STATUS", jsonObject.getString("YOUTUBE_STATUS"));
                        map.put("CLASS_NAME", jsonObject.getString("CLASS_NAME"));
                        map.put("SUBJECT_NAME", jsonObject.getString("SUBJECT_NAME"));
                        map.put("ACCADEMIC_TIME", jsonObject.getString("ACCADEMIC_TIME"));
                        map.put("CHAPTER_NAME", jsonObject.getString("CHAPTER_NAME"));
                        map.put("ORGINAL_FILE", jsonObject.getString("ORGINAL_FILE"));
                        youTubeFeedList.add(map);
                    }
                    // Both the success and failure paths dismiss the dialog opened by
                    // progressStart in the chapter listener. The network error path does the same.
                    progressStop();
                    mAdapter = new YoutubeListAdapter(getActivity(), youTubeFeedList);
                    recyclerview.setAdapter(mAdapter);
                } catch (JSONException e) {
                    progressStop();
                    e.printStackTrace();
                    Log.i(TAG, "JSONException " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Log.i(TAG, "VolleyError " + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        addtoRequestQueue(mCustomRequest);

    }


    /**
     * Requests the class's subjects and rebuilds the subject spinner. For example, ids 3 and 5
     * join into "3~5~", and split("~") drops the trailing empty piece, giving {"3","5"}.
     */
    private void JSON_SUBJECT_DATA() {
        CustomRequest mCustomRequest = new CustomRequest(Request.Method.GET, subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                subject_id = "";
                subject_name = "";
                try {

                    JSONArray jsonArray = response.getJSONArray("Subjects");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        subject_id = subject_id + jsonObject.getString("SUBJECT_ID") + "~";
                        subject_name = subject_name + jsonObject.getString("SUBJECT_NAME") + "~";


                    }
                    // If the array is empty the joined string is "", and split gives a one-element
                    // array holding "". The spinner then shows a single blank item.
                    sid = subject_id.split("~");
                    sname = subject_name.split("~");
                    // The response can arrive after the fragment has detached. In that case
                    // getActivity() is null and the spinner is left alone.
                    if (getActivity() != null) {
                        ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname);
                        select_subject.setAdapter(aa);
                    }


                } catch (JSONException e) {
                    Log.i(TAG, "JSONException " + e);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "VolleyError " + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                return new HashMap<>();
            }
        };
        addtoRequestQueue(mCustomRequest);

    }

    /**
     * Same join-and-split scheme as the subject request. An empty ChapterList yields chid {""},
     * which the chapter listener handles by clearing the video list.
     */
    private void GET_CHAPTER_JSON() {
        CustomRequest mCustomRequest = new CustomRequest(Request.Method.GET, Subject_Based_Chapter_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                chapter_id = "";
                chapter_name = "";
                try {

                    JSONArray jsonArray = response.getJSONArray("ChapterList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        chapter_id = chapter_id + jsonObject.getString("CHAPTER_ID") + "~";
                        chapter_name = chapter_name + jsonObject.getString("CHAPTER_NAME") + "~";


                    }
                    chid = chapter_id.split("~");
                    chname = chapter_name.split("~");
                    if (getActivity() != null) {
                        ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, chname);
                        select_chapter.setAdapter(aa);
                    }

                } catch (JSONException e) {
                    Log.i(TAG, "JSONException " + e);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "VolleyError " + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                return new HashMap<>();
            }
        };
        addtoRequestQueue(mCustomRequest);

    }


    /**
     * Zero retries means a request that exceeds Global.timeoutms goes straight to its error
     * listener. Every caller in this fragment routes through here so that the tag is always set.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);

    }

    /**
     * Created on first use from the host activity, so the first request must be queued while the
     * fragment is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());

        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Cancelled Volley requests deliver no callbacks, so no handler touches views after
        // destruction. stop() then halts the queue's dispatchers.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }


    /**
     * Holds only the list reference passed in, and reads rows from it by adapter position.
     */
    private class YoutubeListAdapter extends RecyclerView.Adapter<YoutubeListAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;

        public YoutubeListAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
            this.feedlist = list;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtubelist_adapter, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Fills one row from its map. Because holders are recycled, each visibility branch sets
         * both of its views explicitly rather than relying on layout defaults.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.input_title.setText(feedlist.get(position).get("YOUTUBE_TITLE"));
            holder.input_description.setText(feedlist.get(position).get("YOUTUBE_DESCRIPTION"));
            holder.input_teacher_name.setText(feedlist.get(position).get("YOUTUBE_CREATED_BY"));
            holder.input_class_name.setText("Class : " + feedlist.get(position).get("CLASS_NAME"));
            holder.input_subject_name.setText("Sub : " + feedlist.get(position).get("SUBJECT_NAME"));
            String fulldate = feedlist.get(position).get("YOUTUBE_DATE");
            // YOUTUBE_DATE must contain a "T" between the date and the time. The two parts are
            // rejoined with a space before Global.longconversion and Global.FormattedDate1
            // reformat them.
            String[] fulldate_array = fulldate.split("T");
            String date_time = fulldate_array[0] + " " + fulldate_array[1];
            String millis = Global.longconversion(date_time);
            String date = Global.FormattedDate1(millis);
            holder.input_date.setText(date);

            // An ORGINAL_FILE value of "0" hides the high-speed label and the in-app player
            // button. Any other value shows them.
            if (feedlist.get(position).get("ORGINAL_FILE").equals("0")) {
                holder.highspeed_text.setVisibility(View.GONE);
                holder.play_button_onwplayer.setVisibility(View.GONE);

            } else {
                holder.highspeed_text.setVisibility(View.VISIBLE);
                holder.play_button_onwplayer.setVisibility(View.VISIBLE);
                holder.linear_layout.setVisibility(View.VISIBLE);
            }
            // A YOUTUBE_LINK value of "0" hides the YouTube play button and its label.
            if (feedlist.get(position).get("YOUTUBE_LINK").equals("0")) {
                holder.two_g_text.setVisibility(View.GONE);
                holder.play_button.setVisibility(View.GONE);

            } else {
                holder.two_g_text.setVisibility(View.VISIBLE);
                holder.play_button.setVisibility(View.VISIBLE);
                holder.linear_layout.setVisibility(View.VISIBLE);
            }

            // The row position is captured when the row is bound, so the tap sends that row's
            // YOUTUBE_ID and YOUTUBE_LINK to the block check.
            holder.play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playchoose = "1";
                    BlockFeedlist = new ArrayList<>();
                    BlockVideo_url = Global.url + "OnlineExam/BlockStatus?AccademicId=" + student.accademic_id + "&StudentId=" + student.stu_id;
                    Log.i(TAG, "BlockVideo_url " + BlockVideo_url);
                    BlockFunction(BlockVideo_url, feedlist.get(position).get("YOUTUBE_ID"), feedlist.get(position).get("YOUTUBE_LINK"));


                }
            });
            // This button passes ORGINAL_FILE as BlockFunction's third argument, which then goes
            // to NewVideoPlayer under the YOUTUBE_LINK key.
            holder.play_button_onwplayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playchoose = "2";
                    BlockFeedlist = new ArrayList<>();
                    BlockVideo_url = Global.url + "OnlineExam/BlockStatus?AccademicId=" + student.accademic_id + "&StudentId=" + student.stu_id;
                    Log.i(TAG, "BlockVideo_url " + BlockVideo_url);
                    BlockFunction(BlockVideo_url, feedlist.get(position).get("YOUTUBE_ID"), feedlist.get(position).get("ORGINAL_FILE"));

                }
            });


        }

        @Override
        public int getItemCount() {

            return feedlist.size();
        }

        /**
         * Looks up the row's views once per holder, so binding a recycled row costs no
         * findViewById calls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input_description;
            TextView input_title;
            TextView input_date, input_teacher_name;
            Button play_button, play_button_onwplayer;
            TextView input_class_name;
            TextView input_subject_name;
            LinearLayout linear_layout;
            TextView two_g_text, highspeed_text;

            public ViewHolder(View v) {
                super(v);
                input_description = itemView.findViewById(R.id.input_description);
                input_title = itemView.findViewById(R.id.input_title);
                input_date = itemView.findViewById(R.id.input_date);
                input_teacher_name = itemView.findViewById(R.id.input_teacher_name);
                play_button = itemView.findViewById(R.id.play_button);
                input_class_name = itemView.findViewById(R.id.input_class_name);
                input_subject_name = itemView.findViewById(R.id.input_subject_name);
                linear_layout = itemView.findViewById(R.id.linear_layout);
                two_g_text = itemView.findViewById(R.id.two_g_text);
                highspeed_text = itemView.findViewById(R.id.highspeed_text);
                play_button_onwplayer = itemView.findViewById(R.id.play_button_onwplayer);
            }
        }
    }

    /**
     * Shows the progress dialog through a transaction with slide animations. When the fragment has
     * no fragment manager nothing is shown, and progressStop then finds nothing to remove.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction = null;
        if (getFragmentManager() != null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations
                    (R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Finds the dialog by the tag progressStart used. commitAllowingStateLoss lets this run from a
     * network callback after state is saved without throwing.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog)
                    getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null) {
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Asks the server whether the student is blocked before playing. Only the "BlockDetails" array
     * decides the outcome, and a missing key is logged with nothing opened.
     */
    private void BlockFunction(String BlockVideo_url_sub, final String VIDEO_ID, final String YOUTUBE_LINK) {
        Log.i(TAG, "Get_Assignment_contains " + BlockVideo_url_sub);
        CustomRequest mCustomRequest = new CustomRequest(Request.Method.GET, BlockVideo_url_sub, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray blockDetails = response.getJSONArray("BlockDetails");
                    Log.i(TAG, "BlockDetails " + blockDetails);
                    // isNull(0) is true for an empty array, so an empty BlockDetails means the
                    // student is not blocked and the video plays.
                    if (!blockDetails.isNull(0)) {

                        JSONArray jsonArray = response.getJSONArray("BlockDetails");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            HashMap<String, String> block = new HashMap<>();
                            block.put("STUDENT_BLOCK_ID", jsonObject.getString("STUDENT_BLOCK_ID"));
                            block.put("ACCADEMIC_ID", jsonObject.getString("ACCADEMIC_ID"));
                            block.put("STUDENT_ID", jsonObject.getString("STUDENT_ID"));
                            block.put("BLOCK_STATUS", jsonObject.getString("BLOCK_STATUS"));
                            block.put("BLOCK_MESSAGE", jsonObject.getString("BLOCK_MESSAGE"));
                            block.put("BLOCK_DATE", jsonObject.getString("BLOCK_DATE"));
                            BlockFeedlist.add(block);
                            // With several block rows, the message from the last row is the one
                            // shown.
                            BLOCK_MESSAGE = jsonObject.getString("BLOCK_MESSAGE");
                        }

                        BlockID = "1";
                        // A blocked student gets BlockActivity and no player is started.
                        Intent BlockPage = new Intent(getActivity(), BlockActivity.class);
                        BlockPage.putExtra("BLOCK_MESSAGE", BLOCK_MESSAGE);
                        startActivity(BlockPage);
                    } else {
                        if (playchoose.equals("1")) {

                            Log.i("TAG ", "YOUTUBE_LINK " + YOUTUBE_LINK);
                            // the id: "v" of a watch?v=... link, else the last path segment (youtu.be/..., embed/...)
                            Uri link = Uri.parse(YOUTUBE_LINK);
                            String youTubeID = link.getQueryParameter("v") != null ? link.getQueryParameter("v") : link.getLastPathSegment();
                            // Passes both the id taken from the link and the server row's
                            // YOUTUBE_ID.
                            Intent intent = new Intent(getActivity(), YouTube_SingleVideo.class);
                            intent.putExtra("youTubeID", youTubeID);
                            intent.putExtra("YOUTUBE_ID", VIDEO_ID);
                            startActivity(intent);
                        } else if (playchoose.equals("2")) {
                            Log.i("TAG ", "YOUTUBE_LINK 2 " + YOUTUBE_LINK);
                            // EVENT_TYPE is always "0" from this screen.
                            Intent intent = new Intent(getActivity(), NewVideoPlayer.class);
                            intent.putExtra("YOUTUBE_LINK", YOUTUBE_LINK);
                            intent.putExtra("EVENT_TYPE", "0");
                            startActivity(intent);
                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "JSONException " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "VolleyError " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        addtoRequestQueue(mCustomRequest);
    }


}
