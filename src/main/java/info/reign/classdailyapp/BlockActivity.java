/*
 * Shows the message passed in the intent extra BLOCK_MESSAGE, and closes itself when the back
 * button is pressed, which returns to whichever screen started it.
 */
package info.reign.classdailyapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// tells the student they are blocked (online exams, assignments, video classes), with the school's message
public class BlockActivity extends AppCompatActivity {

    TextView block_message;
    Button block_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);

        block_message = findViewById(R.id.block_message);
        // A missing extra gives null, and the TextView then shows empty text.
        block_message.setText(getIntent().getStringExtra("BLOCK_MESSAGE"));

        block_back = findViewById(R.id.block_back);
        block_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
