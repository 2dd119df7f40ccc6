/*
 * Puts the FAQ title and text string resources into activity_info. It reads no intent extras and
 * keeps no state, so it shows the same text however it is opened.
 */
package info.reign.classdailyapp.dashboard;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import info.reign.classdailyapp.R;

// the options menu's information screen: plain text from string resources
public class Faqhome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ((TextView) findViewById(R.id.info_title)).setText(R.string.faq_title);
        ((TextView) findViewById(R.id.info_text)).setText(R.string.faq_text);
    }
}
