package info.reign.classdailyapp.firstscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.local_database.EventDB;

// the launcher: a few intro pages and the way to sign in; a parent who is signed in goes straight to MainActivity
public class FistPage_ViewPager extends AppCompatActivity {
    ViewPager viewpager;
    Button button_signin;
    String[] titles, texts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventDB db = new EventDB(this);
        // getParentList is never empty, and "0" means nobody is signed in. Any other id skips the
        // intro.
        if (!db.getParentList().get(0).get("username_id").equals("0")) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            // Returning here means the intro layout is never built for a signed-in parent.
            return;
        }
        setContentView(R.layout.activity_firstpage);
        titles = getResources().getStringArray(R.array.intro_titles);
        // getCount uses titles, so intro_texts must have at least as many entries as intro_titles.
        texts = getResources().getStringArray(R.array.intro_texts);
        viewpager = findViewById(R.id.viewpager);
        viewpager.setAdapter(new IntroAdapter());
        button_signin = findViewById(R.id.button_signin);
        button_signin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), LogInPage.class));
                // Finishing means Back from the login page leaves the app instead of returning
                // here.
                finish();
            }
        });
    }

    class IntroAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return titles.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = getLayoutInflater().inflate(R.layout.intro_slide, container, false);
            ((TextView) page.findViewById(R.id.slide_title)).setText(titles[position]);
            ((TextView) page.findViewById(R.id.slide_text)).setText(texts[position]);
            // The adapter must add the page itself. The returned view is the key that
            // isViewFromObject compares by identity.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
