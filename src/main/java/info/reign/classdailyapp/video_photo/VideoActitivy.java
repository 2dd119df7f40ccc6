package info.reign.classdailyapp.video_photo;


// SKELETON: placeholder until its issue writes it
public class VideoActitivy extends androidx.appcompat.app.AppCompatActivity {
}
