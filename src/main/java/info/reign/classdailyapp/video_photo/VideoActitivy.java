/*
 * Lists the videos of one album and plays a tapped one in the VideoView above the list. onCreate
 * wires the view and the tap handler, then requests the album's file list with the
 * ALBUM_CATEGORY_ID extra. The response fills videolist and only then sets the adapter, so taps
 * index rows that exist in it. The request is tagged with TAG so onDestroy can cancel what is
 * pending and stop the queue's threads.
 */
package info.reign.classdailyapp.video_photo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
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

// the videos of one album (extra ALBUM_CATEGORY_ID): a thumbnail per video; a tap plays it above the list
public class VideoActitivy extends AppCompatActivity {

    String TAG = "VideoActitivy";
    RecyclerView recyclerview;
    VideoView videoView;
    /**
     * Filled by the response and read by both the adapter and the tap handler, so row positions
     * match its indexes.
     */
    ArrayList<HashMap<String, String>> videolist = new ArrayList<>();
    RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_album);

        videoView = findViewById(R.id.videoview);
        // The MediaController gives play, pause and seek controls over the playing video.
        videoView.setMediaController(new MediaController(this));
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // For ALBUM_VIDEO "v.mp4" this plays image_url + "/Video/v.mp4"; a new tap
                // replaces the current video.
                videoView.setVideoURI(Uri.parse(Global.image_url + "/Video/" + videolist.get(position).get("ALBUM_VIDEO")));
                videoView.start();
            }
        }));

        // A missing extra is concatenated into the query as the text "null".
        VIDEO_FILE_LIST(Global.url + "AlbumVideo/AlbumVideoFilesGet?AlbumCategoryId=" + getIntent().getStringExtra("ALBUM_CATEGORY_ID"));
    }

    private void VIDEO_FILE_LIST(String url) {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonarray = response.getJSONArray("AlbumVideoList");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        HashMap<String, String> video = new HashMap<>();
                        video.put("ALBUM_FILE", jsonobject.getString("ALBUM_FILE"));
                        video.put("ALBUM_VIDEO", jsonobject.getString("ALBUM_VIDEO"));
                        videolist.add(video);
                    }
                    // The adapter is set once, after the loop, so the list appears whole; a
                    // missing key throws JSONException, which leaves no adapter and only prints a
                    // stack trace.
                    recyclerview.setAdapter(new vid_play_adapter(videolist, VideoActitivy.this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        });
        jsonObjectRequest.setTag(TAG);
        // Global.timeoutms per attempt and zero retries, so a slow answer fails once and shows the
        // toast.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue = Volley.newRequestQueue(this);
        mRequestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before the queue exists; cancelAll drops answers not
        // yet delivered, and stop ends the queue's dispatcher threads.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
}
