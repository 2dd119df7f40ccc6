package info.reign.classdailyapp.sample;

import android.content.Context; import android.view.*; import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList; import java.util.HashMap;

// SKELETON: placeholder until its issue writes it
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
  public static class MyViewHolder extends RecyclerView.ViewHolder { public MyViewHolder(View v) { super(v); } }
  public GalleryAdapter(Context context, ArrayList<HashMap<String,String>> images) {}
  @Override public MyViewHolder onCreateViewHolder(ViewGroup p, int t) { return null; }
  @Override public void onBindViewHolder(MyViewHolder h, int pos) {}
  @Override public int getItemCount() { return 0; }
  public interface ClickListener { void onClick(View view, int position); void onLongClick(View view, int position); }
  public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {}
    @Override public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) { return false; }
    @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) {}
    @Override public void onRequestDisallowInterceptTouchEvent(boolean b) {}
  }
}
