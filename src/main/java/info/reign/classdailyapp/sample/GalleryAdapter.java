/*
 * Binds a list of image rows to a grid of thumbnails, each loaded by Glide from the server's Image
 * folder using the row's ALBUM_FILE value. The adapter keeps the caller's list itself, so its
 * count and bindings follow whatever that list holds when RecyclerView asks. RecyclerTouchListener
 * turns touches on the grid into ClickListener calls: taps go through the
 * RecyclerItemClickListener base, and long presses come from a GestureDetector that is fed every
 * intercepted event.
 */
package info.reign.classdailyapp.sample;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.RecyclerItemClickListener;
import info.reign.classdailyapp.local_database.Global;

import java.util.ArrayList;
import java.util.HashMap;

// the image grid of one album: a thumbnail per ALBUM_FILE
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    /**
     * The caller's list, kept by reference; every map needs an ALBUM_FILE key for binding.
     */
    private ArrayList<HashMap<String, String>> images;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }

    public GalleryAdapter(Context context, ArrayList<HashMap<String, String>> images) {
        mContext = context;
        this.images = images;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_thumbnail, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // For a row with ALBUM_FILE "a.jpg" the address is image_url + "/Image/a.jpg"; centerCrop
        // fills the thumbnail view and crops the overflow.
        Glide.with(mContext)
                .load(Global.image_url + "/Image/" + images.get(position).get("ALBUM_FILE"))
                .centerCrop()
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    // a tap on a thumbnail -> onClick, a long press -> onLongClick
    public static class RecyclerTouchListener extends RecyclerItemClickListener {

        private GestureDetector longPressDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final GalleryAdapter.ClickListener clickListener) {
            super(context, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    clickListener.onClick(view, position);
                }
            });
            // Long presses need their own detector because the base is handed only a tap callback.
            longPressDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        // The position is read when the press fires, so it can be
                        // RecyclerView.NO_POSITION (-1) if the child is leaving the adapter.
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event passes through the detector first so it can time the press, while the
            // base still decides whether to intercept.
            longPressDetector.onTouchEvent(e);
            return super.onInterceptTouchEvent(rv, e);
        }
    }
}
