package info.reign.classdailyapp.firstscreen;


// SKELETON: placeholder until its issue writes it
public class FistPage_ViewPager extends androidx.appcompat.app.AppCompatActivity {
}
