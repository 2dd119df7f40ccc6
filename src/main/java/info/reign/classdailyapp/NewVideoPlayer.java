package info.reign.classdailyapp;


// SKELETON: placeholder until its issue writes it
public class NewVideoPlayer extends androidx.appcompat.app.AppCompatActivity {
}
