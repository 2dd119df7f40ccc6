/*
 * Shows a list of image URLs full screen in a ViewPager, one page per URL, opened at a given
 * index. Callers must set arguments with a string list "images" and an int "position" before the
 * fragment is shown, because onCreateView reads both without checks. The inner PagerAdapter
 * inflates a page per position and lets Glide load its image. It uses the page view itself as the
 * key that ViewPager hands back for matching and removal.
 */
package info.reign.classdailyapp.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import info.reign.classdailyapp.R;

import java.util.ArrayList;

// full-screen, swipeable viewer of the images (absolute URLs) in argument "images", starting at argument "position"
public class SlideshowDialogFragment extends DialogFragment {

    private ArrayList<String> images;
    private ViewPager viewPager;

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen theme is set here because a DialogFragment's style must be in place
        // before its dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_slider, container, false);
        viewPager = v.findViewById(R.id.viewpager);

        // images is filled before the adapter is set, because getCount reads it as soon as the
        // pager has an adapter.
        images = getArguments().getStringArrayList("images");
        viewPager.setAdapter(new MyViewPagerAdapter());
        // false jumps to the page without the scroll animation.
        viewPager.setCurrentItem(getArguments().getInt("position"), false);
        return v;
    }

    public class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.image_fullscreen_preview, container, false);
            ImageView imageViewPreview = view.findViewById(R.id.image_preview);
            // Binding Glide to the fragment ties each load to the fragment's lifecycle.
            Glide.with(SlideshowDialogFragment.this)
                    .load(images.get(position))
                    .into(imageViewPreview);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the view as its key, so identity is the match.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
