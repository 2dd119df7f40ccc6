/*
 * Shows a screen tinted with a colour passed in by the launching activity. When the user leaves,
 * it sends them back to the assignment details screen. onCreate reads four string extras into
 * fields, tints the toolbar, layout and status bar, and wires the toolbar's up arrow to
 * onBackPressed. onBackPressed passes the same four extras unchanged to
 * Online_Assignment_ActivityDetails and then finishes.
 */
package info.reign.classdailyapp.online_assignment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import info.reign.classdailyapp.R;

public class Online_Assignment_finished_page extends AppCompatActivity {
    RelativeLayout relativelayout;
    String TAG = "Online_Assignment_finished_page";
    /**
     * Kept only so that onBackPressed can hand them back to the details screen.
     */
    String ASSIGNMENT_ID;
    String Get_AssignmentDetails;
    String Get_Assignment_contains;
    Toolbar toolbar;
    String randomAndroidColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_assignment_finished);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            randomAndroidColor = extras.getString("randomAndroidColor");
            ASSIGNMENT_ID = extras.getString("ASSIGNMENT_ID");
            Get_AssignmentDetails = extras.getString("Get_AssignmentDetails");
            Get_Assignment_contains = extras.getString("Get_Assignment_contains");
            Log.i(TAG, "randomAndroidColor " + randomAndroidColor);
        }
        // The colour extra must be a decimal int string, or parseInt throws and the activity fails
        // to start. toHexString gives eight digits for a colour with full alpha, and substring(2)
        // drops the alpha pair: -65536 becomes "ffff0000", then "#ff0000".
        String setHex = "#" + Integer.toHexString(Integer.parseInt(randomAndroidColor)).substring(2);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(setHex));
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The up arrow goes through onBackPressed, so it gets the same return-to-details
            // navigation as the system back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        relativelayout = findViewById(R.id.relativelayout);
        relativelayout.setBackgroundColor(Color.parseColor(setHex));
        setStatusBarColor(setHex);
    }

    private void setStatusBarColor(String setHex) {
        // Window.setStatusBarColor needs API 21, and it only takes effect once the window is
        // flagged to draw system bar backgrounds itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(setHex));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i(TAG, "randomAndroidColor " + randomAndroidColor);
        Log.i(TAG, "ASSIGNMENT_ID " + ASSIGNMENT_ID);
        Log.i(TAG, "Get_AssignmentDetails " + Get_AssignmentDetails);
        // Starts a new details activity carrying the colour and assignment data it needs to
        // rebuild itself, and finish() removes this page.
        Intent i = new Intent(Online_Assignment_finished_page.this, Online_Assignment_ActivityDetails.class);
        i.putExtra("randomAndroidColor", randomAndroidColor);
        i.putExtra("ASSIGNMENT_ID", ASSIGNMENT_ID);
        i.putExtra("Get_AssignmentDetails", Get_AssignmentDetails);
        i.putExtra("Get_Assignment_contains", Get_Assignment_contains);
        startActivity(i);
        finish();
    }
}
