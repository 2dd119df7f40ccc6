package info.reign.classdailyapp;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import info.reign.classdailyapp.local_database.Global;

// plays the school's own copy of a lesson video: extra YOUTUBE_LINK is the file's name (the lesson's ORGINAL_FILE) under /Video/
public class NewVideoPlayer extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_video_player);

        videoView = findViewById(R.id.videoview);
        videoView.setMediaController(new MediaController(this));
        // The file name is appended exactly as given, with no encoding. event_url has no trailing
        // slash, so "/Video/" supplies it.
        videoView.setVideoURI(Uri.parse(Global.event_url + "/Video/" + getIntent().getStringExtra("YOUTUBE_LINK")));
        // May be called before the video is prepared; VideoView starts playback once it is ready.
        videoView.start();
    }
}
