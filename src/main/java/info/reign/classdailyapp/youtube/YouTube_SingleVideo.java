package info.reign.classdailyapp.youtube;


// SKELETON: placeholder until its issue writes it
public class YouTube_SingleVideo extends androidx.appcompat.app.AppCompatActivity {
}
