/*
 * Plays one YouTube video by loading its embed page, built from the youTubeID extra, in a WebView.
 */
package info.reign.classdailyapp.youtube;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import info.reign.classdailyapp.R;

// plays one YouTube lesson (extra youTubeID) in YouTube's embed page
public class YouTube_SingleVideo extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_single_video);

        webView = findViewById(R.id.webview);
        // The embed page's player runs on JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("youTubeID"));
    }
}
