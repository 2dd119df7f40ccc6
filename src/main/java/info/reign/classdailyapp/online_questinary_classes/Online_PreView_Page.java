/*
 * Shows a finished attempt read-only on the shared question page. It reads the class, student,
 * exam and attempt ids from the intent, sets up the preview layout, and then loads the questions.
 * For each question shown, its SHOW_QUESTION override first runs the base one (counter, title,
 * option request) and then writes a status line. The base page calls bindOption for each option
 * once it has been built and checked, and that is where the tick or cross is added.
 */
package info.reign.classdailyapp.online_questinary_classes;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.TextView;

import info.reign.classdailyapp.R;

import java.util.HashMap;

public class Online_PreView_Page extends Online_QuestionPage {
    String CLASS_NAME = "", STUDENT_NAME = "";
    TextView student_name, student_class_name, answer_wrongorcorrect_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            CLASS_NAME = extras.getString("CLASS_NAME");
            STUDENT_NAME = extras.getString("STUDENT_NAME");
            // Both ids must be set before JSON_GET_QUESTION builds its URL from them; without
            // extras they stay empty strings.
            OEXAM_ID = extras.getString("OEXAM_ID");
            OEXAM_ATTEMPT_ID = extras.getString("OEXAM_ATTEMPT_ID");
        }
        // setUpQuestionPage sets the content view, so every findViewById below depends on it
        // running first.
        setUpQuestionPage(R.layout.activity_online_preview_page, "Preview");
        student_name = findViewById(R.id.student_name);
        student_name.setText(STUDENT_NAME);
        student_class_name = findViewById(R.id.student_class_name);
        student_class_name.setText("Class : " + CLASS_NAME);
        answer_wrongorcorrect_status = findViewById(R.id.answer_wrongorcorrect_status);
        // The questions arrive asynchronously, and the first one is shown only if the answer holds
        // at least one question.
        JSON_GET_QUESTION();
    }

    @Override
    void SHOW_QUESTION(int position) {
        super.SHOW_QUESTION(position);
        String ANSWERED_OPTION_ID = feedlist.get(position).get("ANSWERED_OPTION_ID");
        // An unanswered question is recognised by the literal text "null" in ANSWERED_OPTION_ID,
        // not by a Java null.
        if (ANSWERED_OPTION_ID.equals("null")) {
            answer_wrongorcorrect_status.setText("Not Answered");
            answer_wrongorcorrect_status.setTextColor(Color.parseColor("#9E9E9E"));
        } else if (ANSWERED_OPTION_ID.equals(feedlist.get(position).get("CORRECT_OPTION_ID"))) {
            answer_wrongorcorrect_status.setText("Correct Answer");
            answer_wrongorcorrect_status.setTextColor(Color.parseColor("#2E7D32"));
        } else {
            answer_wrongorcorrect_status.setText("Wrong Answer");
            answer_wrongorcorrect_status.setTextColor(Color.parseColor("#EB381C"));
        }
    }

    // the student's choice stays checked; the correct option is marked green, a wrong choice red
    @Override
    void bindOption(RadioButton option, HashMap<String, String> question, String OPTION_ID) {
        // The correct option is tested first, so a right choice gets the tick and never the cross.
        // The option's checked state was already set by the base page before this call.
        option.setEnabled(false);
        if (OPTION_ID.equals(question.get("CORRECT_OPTION_ID"))) {
            option.setText(option.getText() + "  \u2714");
            option.setTextColor(Color.parseColor("#2E7D32"));
        } else if (OPTION_ID.equals(question.get("ANSWERED_OPTION_ID"))) {
            option.setText(option.getText() + "  \u2718");
            option.setTextColor(Color.parseColor("#EB381C"));
        }
    }
}
