/*
 * Builds a VideoView with the standard MediaController and starts playback as soon as the activity
 * is created. The address is parsed from the intent extra, and the video plays with no further
 * user step.
 */
package info.reign.classdailyapp.online_descriptive_exam;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import info.reign.classdailyapp.R;

// plays a question's video (its URL in ALBUM_FILE) full screen
public class Online_DescriptiveVideo_Activity extends AppCompatActivity {
    VideoView videoview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_video_player);
        videoview = findViewById(R.id.videoview);
        MediaController mediaController = new MediaController(this);
        // The anchor places the play, pause and seek controls over the video view, and the
        // controller is attached before the source is set.
        mediaController.setAnchorView(videoview);
        videoview.setMediaController(mediaController);
        videoview.setVideoURI(Uri.parse(getIntent().getStringExtra("ALBUM_FILE")));
        videoview.requestFocus();
        videoview.start();
    }
}
