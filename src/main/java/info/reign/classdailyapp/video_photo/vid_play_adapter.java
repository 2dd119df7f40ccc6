/*
 * Adapter that shows one video thumbnail per entry of a list of maps, loading each image from the
 * server's Video folder with Picasso.
 */
package info.reign.classdailyapp.video_photo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.local_database.Global;

import java.util.ArrayList;
import java.util.HashMap;

public class vid_play_adapter extends RecyclerView.Adapter<vid_play_adapter.ViweHolder>{
    String TAG = "vi";
    ArrayList<HashMap<String, String>> videolist;
    private Activity activity;

    /**
     * Keeps the caller's list reference; the activity serves only as the Picasso request tag.
     */
    public vid_play_adapter(ArrayList<HashMap<String, String>> videolist, Activity activity) {
        this.videolist=videolist;
        this.activity=activity;
    }

    @Override
    public ViweHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vidthumbnail, parent, false);
        return new ViweHolder(v);
    }

    @Override
    public void onBindViewHolder(ViweHolder holder, int position) {
        // The URL is Global.image_url + "/Video/" + the entry's ALBUM_FILE; fit() waits for the
        // ImageView's measured size and scales to it, and tagging with the activity lets Picasso
        // pause or cancel all of that activity's loads together.
        Picasso.get()
                .load(Global.image_url+"/Video/"+videolist.get(position).get("ALBUM_FILE"))
                .fit()
                .tag(activity)
                .into(holder.video);


    }


    @Override
    public int getItemCount() {
        return videolist.size();
    }

    public class ViweHolder extends RecyclerView.ViewHolder {
        ImageView video;
        View mView;
        public ViweHolder(View v) {
            super(v);
            video = v.findViewById(R.id.Thumbnail);
            mView = v;
        }
    }
}
