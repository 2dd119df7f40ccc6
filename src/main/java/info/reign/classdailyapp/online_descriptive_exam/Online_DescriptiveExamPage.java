/*
 * Runs one sitting of a descriptive online exam. It asks the server to start or resume the
 * attempt, shows one question at a time with an image, audio or video attachment chosen by type,
 * and collects a typed answer plus up to three answer files. Moving between questions, pausing and
 * a manual finish all go through saveAnswer, which uploads newly picked files on a background
 * thread, posts the answer, and runs the follow-up step only after the save succeeds. The state
 * shared between these steps is feedlist, the index positionP and the shown question's files list,
 * all written on the UI thread. A countdown set from the exam duration minus the server's elapsed
 * time ends the exam automatically, and every JSON call goes through post, with no retries, on one
 * tagged request queue.
 */
package info.reign.classdailyapp.online_descriptive_exam;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dialog.ProgressBarDialog;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class Online_DescriptiveExamPage extends AppCompatActivity {
    String TAG = "Online_DescriptiveExamPage";
    /**
     * SERVER_URL receives the raw multipart file uploads; image_path prefixes question media
     * names, and Aimage_path prefixes answer file names already stored on the server.
     */
    String SERVER_URL = Global.url + "OnlineExam/UploadFiles",
            image_path = Global.event_url + "/DExamFile/Question/",
            Aimage_path = Global.event_url + "/DExamFile/Answer/";
    /**
     * These defaults apply only when the activity starts without extras; ALLOWED_PAUSE and
     * PAUSED_COUNT are parsed as integers to decide whether the pause button is shown.
     */
    String SUBJECT_NAME = "", EXAM_ID = "", EXAM_DURATION = "0", EXAM_NAME = "", ALLOWED_PAUSE = "0", PAUSED_COUNT = "0";
    /**
     * Both are filled from the DExamStart reply. EXAM_ATTEMPT_ID goes into every later save, pause
     * and finish request, and both are passed on to the result page.
     */
    String EXAM_ATTEMPT_ID = "", ATTEMPTED_ON = "";
    /**
     * Caps the answer files per question; the tile, photo and delete-button arrays and FILE_KEYS
     * all have this length.
     */
    private static final int MAX_ANSWER_FILES = 3;
    /**
     * Request codes handed to EasyPermissions; pickFiles checks for RC_PHOTO_PICKER_PERM to choose
     * the photo picker over the document picker.
     */
    public static final int RC_PHOTO_PICKER_PERM = 123;
    public static final int RC_FILE_PICKER_PERM = 321;
    /**
     * Server field names for the answer files in slot order, so index i matches files.get(i) and
     * tile i.
     */
    static final String[] FILE_KEYS = {"ANSWER_FILE_1", "ANSWER_FILE_2", "ANSWER_FILE_3"};
    /**
     * Holds one map per question as returned by DExamStart. SAVE_ANSWER updates a map's ANSWER and
     * file entries in place after a successful save, so later change checks compare against the
     * saved state.
     */
    ArrayList<HashMap<String, String>> feedlist = new ArrayList<>();
    // the shown question's answer files: names stored on the server, or paths picked on the device (not yet uploaded)
    ArrayList<String> files = new ArrayList<>();
    /**
     * Index into feedlist of the question on screen; only showQuestion sets it.
     */
    int positionP;
    StuEvent student;
    RequestQueue mRequestQueue;
    CountDownTimer timer;
    /**
     * One player is reused for every question. showQuestion resets it before a new data source is
     * set, and onDestroy releases it.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    Toolbar toolbar;
    TextView textquetion_number, exam_timer, get_mark, set_text, song_duration;
    ImageView imageview_load, videoid, click_video, stop;
    LinearLayout voicefile_layout, file_linearlayout;
    CardView cardview1;
    EditText input_answer_text;
    Button button_pause;
    View[] file_tiles = new View[MAX_ANSWER_FILES];
    ImageView[] file_photos = new ImageView[MAX_ANSWER_FILES];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_dexam_page);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            SUBJECT_NAME = bundle.getString("SUBJECT_NAME");
            EXAM_ID = bundle.getString("EXAM_ID");
            EXAM_DURATION = bundle.getString("EXAM_DURATION");
            EXAM_NAME = bundle.getString("EXAM_NAME");
            ALLOWED_PAUSE = bundle.getString("ALLOWED_PAUSE");
            PAUSED_COUNT = bundle.getString("PAUSED_COUNT");
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(EXAM_NAME);
        getSupportActionBar().setSubtitle(SUBJECT_NAME);

        textquetion_number = findViewById(R.id.textquetion_number);
        exam_timer = findViewById(R.id.exam_timer);
        get_mark = findViewById(R.id.get_mark);
        set_text = findViewById(R.id.set_text);
        imageview_load = findViewById(R.id.imageview_load);
        voicefile_layout = findViewById(R.id.voicefile_layout);
        stop = findViewById(R.id.stop);
        song_duration = findViewById(R.id.song_duration);
        cardview1 = findViewById(R.id.cardview1);
        videoid = findViewById(R.id.videoid);
        click_video = findViewById(R.id.click_video);
        input_answer_text = findViewById(R.id.input_answer_text);
        file_linearlayout = findViewById(R.id.file_linearlayout);
        // The three id arrays are parallel, so slot i pairs a tile, its preview image and its
        // delete button.
        int[] tiles = {R.id.image__, R.id.image1__, R.id.image2__}, photos = {R.id.iv_photo, R.id.iv_photo1, R.id.iv_photo2},
                deletes = {R.id.delete_, R.id.delete1_, R.id.delete2_};
        for (int i = 0; i < MAX_ANSWER_FILES; i++) {
            // Copied into a final local so each delete listener removes its own slot. Deleting
            // slot 0 when there are two files shifts the second file into slot 0, and showFiles
            // then redraws both tiles.
            final int n = i;
            file_tiles[i] = findViewById(tiles[i]);
            file_photos[i] = findViewById(photos[i]);
            findViewById(deletes[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    files.remove(n);
                    showFiles();
                }
            });
        }

        findViewById(R.id.upload_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFiles(RC_PHOTO_PICKER_PERM, getString(R.string.rationale_photo_picker));
            }
        });
        findViewById(R.id.upload_docs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFiles(RC_FILE_PICKER_PERM, getString(R.string.rationale_doc_picker));
            }
        });
        findViewById(R.id.prev_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionP <= 0) {
                    Toast.makeText(Online_DescriptiveExamPage.this, "No Previous Question", Toast.LENGTH_SHORT).show();
                } else {
                    // The current answer is saved first, and the neighbouring question is shown
                    // only from saveAnswer's callback, so a failed save keeps the student on this
                    // question.
                    saveAnswer(new Runnable() {
                        public void run() {
                            showQuestion(positionP - 1);
                        }
                    });
                }
            }
        });
        findViewById(R.id.forward_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last question, for example index 4 of 5, 4 + 1 >= 5 holds and no save or
                // move happens.
                if (positionP + 1 >= feedlist.size()) {
                    Toast.makeText(Online_DescriptiveExamPage.this, "No Next Question", Toast.LENGTH_SHORT).show();
                } else {
                    saveAnswer(new Runnable() {
                        public void run() {
                            showQuestion(positionP + 1);
                        }
                    });
                }
            }
        });
        findViewById(R.id.button_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm("Finish Exam", "Submit your answers and finish the exam?", new Runnable() {
                    public void run() {
                        // "0" marks a manual finish, which saves the shown answer before posting
                        // the finish.
                        FINISH_EXAM("0");
                    }
                });
            }
        });
        button_pause = findViewById(R.id.button_pause);
        // The button shows only while the pauses used are fewer than the pauses allowed. With
        // ALLOWED_PAUSE "2" and PAUSED_COUNT "2", 2 < 2 is false and the button is hidden.
        button_pause.setVisibility(Integer.parseInt(PAUSED_COUNT) < Integer.parseInt(ALLOWED_PAUSE) ? View.VISIBLE : View.GONE);
        button_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm("Pause Exam", "You have paused " + PAUSED_COUNT + " of " + ALLOWED_PAUSE + " times. Pause the exam now?", new Runnable() {
                    public void run() {
                        PAUSE_EXAM();
                    }
                });
            }
        });

        // The student record must be loaded before START_EXAM, which reads its academic, class and
        // student ids.
        student = new StudentDB(this).getStudentById(Global.students_id);
        START_EXAM();
    }

    // starts a new attempt or resumes the open one, with its questions and the answers saved so far
    private void START_EXAM() {
        Map<String, String> req = new HashMap<>();
        req.put("ACCADEMIC_ID", student.accademic_id);
        req.put("CLASS_ID", student.class_id);
        req.put("STUDENT_ID", student.stu_id);
        req.put("EXAM_ID", EXAM_ID);
        post("OnlineDExam/DExamStart", req, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String result = response.getString("RESULT");
                    // Any result other than SUCCESS closes the page; LIMIT gets its own message,
                    // and every other value reads as a closed exam.
                    if (!result.equals("SUCCESS")) {
                        Toast.makeText(Online_DescriptiveExamPage.this, result.equals("LIMIT") ? "Pause Limit Exceeded" : "Exam Closed", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                    EXAM_ATTEMPT_ID = response.getString("EXAM_ATTEMPT_ID");
                    ATTEMPTED_ON = response.getString("ATTEMPTED_ON");
                    JSONArray feedArray = response.getJSONArray("DExamQuestions");
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Null JSON values arrive from getString as the text "null", which
                        // stored() and storedFiles() later treat as empty.
                        for (String key : new String[]{"QUESTION_ID", "QUESTION_TYPE_ID", "QUESTION_TITLE", "QUESTION_CONTENT", "QUESTION_MARK", "ANSWER"})
                            map.put(key, feedObj.getString(key));
                        for (String key : FILE_KEYS)
                            map.put(key, feedObj.getString(key));
                        feedlist.add(map);
                    }
                    // Needs at least one question in the reply.
                    showQuestion(0);
                    // The timer gets the remaining seconds. With EXAM_DURATION "30" and
                    // ELAPSED_TIME 600, 30 * 60 - 600 = 1200, so a resumed attempt continues from
                    // where the server's count stands.
                    startTimer(Integer.parseInt(EXAM_DURATION) * 60L - response.getLong("ELAPSED_TIME"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showQuestion(int position) {
        // positionP is set first because saveAnswer and the navigation buttons read it to find the
        // shown question.
        positionP = position;
        HashMap<String, String> map = feedlist.get(position);
        final String QUESTION_CONTENT = map.get("QUESTION_CONTENT");
        String QUESTION_TYPE_ID = map.get("QUESTION_TYPE_ID");
        textquetion_number.setText((position + 1) + " / " + feedlist.size());
        get_mark.setText("( " + map.get("QUESTION_MARK") + " Marks )");
        set_text.setText(map.get("QUESTION_TITLE"));
        // Type 2 shows an image, 3 audio and 4 a video thumbnail; any other type shows none of the
        // three media views.
        imageview_load.setVisibility(QUESTION_TYPE_ID.equals("2") ? View.VISIBLE : View.GONE);
        voicefile_layout.setVisibility(QUESTION_TYPE_ID.equals("3") ? View.VISIBLE : View.GONE);
        cardview1.setVisibility(QUESTION_TYPE_ID.equals("4") ? View.VISIBLE : View.GONE);
        // Resetting returns the shared player to its idle state, which MediaPlayer requires before
        // question_voice can call setDataSource again.
        mediaPlayer.reset();
        if (QUESTION_TYPE_ID.equals("2")) {
            Glide.with(this).load(image_path + QUESTION_CONTENT)
                    .apply(new RequestOptions().fitCenterTransform().dontAnimate().placeholder(R.drawable.image_icon))
                    .into(imageview_load);
            // The listener is set again for each image question so the zoom dialog loads the
            // current QUESTION_CONTENT.
            imageview_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Dialog settingsDialog = new Dialog(Online_DescriptiveExamPage.this);
                    settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    settingsDialog.setContentView(R.layout.zoomin_zooout_main);
                    Glide.with(Online_DescriptiveExamPage.this).load(image_path + QUESTION_CONTENT)
                            .apply(new RequestOptions().fitCenter().placeholder(R.drawable.image_icon))
                            .into((ImageView) settingsDialog.findViewById(R.id.imageView));
                    settingsDialog.show();
                }
            });
        } else if (QUESTION_TYPE_ID.equals("3")) {
            question_voice(QUESTION_CONTENT);
        } else if (QUESTION_TYPE_ID.equals("4")) {
            Glide.with(this).load(image_path + QUESTION_CONTENT)
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.vid))
                    .into(videoid);
            click_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent preview_intent = new Intent(Online_DescriptiveExamPage.this, Online_DescriptiveVideo_Activity.class);
                    preview_intent.putExtra("ALBUM_TITLE", "");
                    preview_intent.putExtra("ALBUM_FILE", image_path + QUESTION_CONTENT);
                    preview_intent.putExtra("ALBUM_ID", "1");
                    startActivity(preview_intent);
                }
            });
        }
        // The answer box and files are reloaded from the map, which replaces anything on screen
        // for the previous question; that is why navigation saves first.
        input_answer_text.setText(stored(map.get("ANSWER")));
        files = storedFiles(map);
        showFiles();
    }

    public void question_voice(String QUESTION_CONTENT) {
        stop.setImageResource(R.drawable.ic_play_arrow_blue_24dp);
        song_duration.setText("Loading...");
        try {
            // prepareAsync returns at once and the prepared callback fills in the duration. An
            // exception from a bad source is only logged, and the label stays at Loading...
            mediaPlayer.setDataSource(image_path + QUESTION_CONTENT);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    song_duration.setText(Online_DescriptiveResultPage.formatSeconds(mp.getDuration() / 1000));
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Toggles the same player between playing and paused and swaps the icon to match.
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    stop.setImageResource(R.drawable.ic_play_arrow_blue_24dp);
                } else {
                    mediaPlayer.start();
                    stop.setImageResource(R.drawable.ic_pause_blue_24dp);
                }
            }
        });
    }

    private void pickFiles(int requestCode, String rationale) {
        // The checks run in order: the slot cap first, then storage permission, then the choice of
        // picker.
        if (files.size() >= MAX_ANSWER_FILES) {
            Toast.makeText(this, "Cannot select more than " + MAX_ANSWER_FILES + " items", Toast.LENGTH_SHORT).show();
        } else if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, rationale, requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (requestCode == RC_PHOTO_PICKER_PERM) {
            // The picker's maximum is the number of free slots, so with one file already chosen it
            // allows two more.
            FilePickerBuilder.getInstance().setMaxCount(MAX_ANSWER_FILES - files.size())
                    .setActivityTheme(R.style.FilePickerTheme)
                    .pickPhoto(this);
        } else {
            FilePickerBuilder.getInstance().setMaxCount(MAX_ANSWER_FILES - files.size())
                    .enableDocSupport(true)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .pickFile(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == FilePickerConst.REQUEST_CODE_PHOTO || requestCode == FilePickerConst.REQUEST_CODE_DOC) && resultCode == RESULT_OK && data != null) {
            // Photo and document results use different extra keys. A path is added only while
            // under the cap and only if not already present, so picking the same file again adds
            // nothing.
            for (String path : data.getStringArrayListExtra(requestCode == FilePickerConst.REQUEST_CODE_PHOTO ? "SELECTED_PHOTOS" : "SELECTED_DOCS")) {
                if (files.size() < MAX_ANSWER_FILES && !files.contains(path)) files.add(path);
            }
            showFiles();
        }
    }

    private void showFiles() {
        file_linearlayout.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < MAX_ANSWER_FILES; i++) {
            // Unused tiles are INVISIBLE rather than GONE, so they keep their space in the layout.
            file_tiles[i].setVisibility(i < files.size() ? View.VISIBLE : View.INVISIBLE);
            if (i >= files.size()) continue;
            String file = files.get(i);
            // A slash marks a device path that is picked but not yet uploaded, which loads from
            // disk; a bare name is a stored answer file. For example, a stored x.pdf loads
            // Aimage_path + x.pdf, with the pdf icon as both placeholder and error image.
            Object source = file.contains("/") ? new File(file) : Aimage_path + file;
            Glide.with(this).load(source)
                    .apply(new RequestOptions().centerCrop().placeholder(fileIcon(file)).error(fileIcon(file)))
                    .into(file_photos[i]);
        }
    }

    /**
     * Matches by substring anywhere in the name and the first test wins, so .docx gets the Word
     * icon; any unmatched name falls through to the video icon.
     */
    private static int fileIcon(String file) {
        if (file.contains(".doc")) return R.drawable.word;
        if (file.contains(".pdf")) return R.drawable.pdf;
        if (file.contains(".ppt")) return R.drawable.ppt;
        if (file.contains(".xls")) return R.drawable.xls;
        if (file.contains(".jpg") || file.contains(".jpeg") || file.contains(".png")) return R.drawable.img;
        if (file.contains(".txt")) return R.drawable.txt;
        if (file.contains(".mp3") || file.contains(".wav") || file.contains(".ogg") || file.contains(".m4a") || file.contains(".aac") || file.contains(".wma"))
            return R.drawable.audio;
        return R.drawable.vid;
    }

    // Saves the shown answer when it changed (picked files are uploaded first), then goes on with next.
    private void saveAnswer(final Runnable next) {
        final HashMap<String, String> map = feedlist.get(positionP);
        final String answer = input_answer_text.getText().toString();
        // Skips the network when neither the text nor the file list differs from the last save.
        // Both sides go through stored() and storedFiles(), so a server "null" equals an empty
        // box.
        if (answer.equals(stored(map.get("ANSWER"))) && files.equals(storedFiles(map))) {
            next.run();
            return;
        }
        progressStart();
        // The background thread works on this snapshot even if files changes during the upload.
        final ArrayList<String> picked = new ArrayList<>(files);
        // Uploads run off the UI thread because uploadFile does blocking network I/O.
        new Thread(new Runnable() {
            public void run() {
                final ArrayList<String> names = new ArrayList<>();
                for (String file : picked) {
                    // Entries with a slash are uploaded and replaced by the server's stored name,
                    // while bare names are already stored and pass through. Files upload one at a
                    // time in order, so names keeps the slot order.
                    String name = file.contains("/") ? uploadFile(file) : file;
                    // The first failed upload ends the whole save: no answer is posted and next
                    // never runs.
                    if (name == null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressStop();
                                Toast.makeText(Online_DescriptiveExamPage.this, "Failed to Upload", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    names.add(name);
                }
                // The request and its follow-up run back on the UI thread, where the page's shared
                // state and views are changed.
                runOnUiThread(new Runnable() {
                    public void run() {
                        SAVE_ANSWER(map, answer, names, next);
                    }
                });
            }
        }).start();
    }

    private void SAVE_ANSWER(final HashMap<String, String> map, final String answer, final ArrayList<String> names, final Runnable next) {
        Map<String, String> req = attemptRequest();
        req.put("QUESTION_ID", map.get("QUESTION_ID"));
        req.put("ANSWER", answer);
        // All three file fields are always sent, with an empty string in unused slots; two names
        // give ANSWER_FILE_3 = "".
        for (int i = 0; i < MAX_ANSWER_FILES; i++) req.put(FILE_KEYS[i], i < names.size() ? names.get(i) : "");
        post("OnlineDExam/DAnswerSave", req, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                try {
                    String result = response.getString("RESULT");
                    if (result.equals("SUCCESS")) {
                        map.put("ANSWER", answer);
                        // Unused slots are stored locally as "null", the same form the server's
                        // missing files take, so storedFiles drops them.
                        for (int i = 0; i < MAX_ANSWER_FILES; i++) map.put(FILE_KEYS[i], i < names.size() ? names.get(i) : "null");
                        // files now holds server names only, so from here on the tiles load from
                        // Aimage_path.
                        files = names;
                        next.run();
                    } else if (result.equals("CLOSED")) {
                        Toast.makeText(Online_DescriptiveExamPage.this, "Exam Closed", Toast.LENGTH_LONG).show();
                        openResult();
                    } else {
                        Toast.makeText(Online_DescriptiveExamPage.this, "Error While Saving. Please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // one picked file, sent as the assignment page sends its files; the name the server stored it under, or null
    private String uploadFile(String selectedFilePath) {
        HttpURLConnection connection = null;
        try {
            // Builds a multipart body by hand with the fixed boundary *****, which must be
            // identical in the Content-Type header and in the body lines.
            connection = (HttpURLConnection) new URL(SERVER_URL).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            // Chunked streaming sends the body without knowing its length in advance, so the file
            // is not buffered whole in memory.
            connection.setChunkedStreamingMode(1024);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
            connection.setRequestProperty("STUDY_METERIAL_FILE", selectedFilePath);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // The full device path is sent as the part's filename.
            out.writeBytes("--*****\r\nContent-Disposition: form-data; name=\"STUDY_METERIAL_FILE\";filename=\"" + selectedFilePath + "\"\r\n\r\n");
            try (FileInputStream in = new FileInputStream(selectedFilePath)) {
                byte[] buffer = new byte[8192];
                // Copies the file in 8 KB blocks until the end of the file.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            out.writeBytes("\r\n--*****--\r\n");
            out.close();
            try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
                // The \A delimiter makes next() return the whole reply as one string; an empty
                // reply throws and is caught below.
                JSONObject result = new JSONObject(reply.useDelimiter("\\A").next());
                Log.i(TAG, "UploadFiles " + result);
                // On SUCCESS, DETAILS holds the stored name. Any other result, any exception and
                // an empty reply all give null, which saveAnswer treats as a failed upload.
                return result.getString("RESULT").equals("SUCCESS") ? result.getString("DETAILS") : null;
            }
        } catch (Exception e) {
            Log.i(TAG, "upload " + e);
            return null;
        } finally {
            // Disconnects on every path, including early returns and exceptions.
            if (connection != null) connection.disconnect();
        }
    }

    private void startTimer(long seconds) {
        // A negative remainder is clamped to zero, so an attempt already past its time goes
        // straight to onFinish.
        timer = new CountDownTimer(Math.max(seconds, 0) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Updates the clock about once a second, showing whole seconds left.
                exam_timer.setText(Online_DescriptiveResultPage.formatSeconds((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                exam_timer.setText(Online_DescriptiveResultPage.formatSeconds(0));
                Toast.makeText(Online_DescriptiveExamPage.this, "Time Over", Toast.LENGTH_LONG).show();
                // "1" marks an automatic finish, which posts without saving the shown answer.
                FINISH_EXAM("1");
            }
        }.start();
    }

    private void PAUSE_EXAM() {
        // The answer is saved before the pause request, so a failed save means the pause is never
        // sent.
        saveAnswer(new Runnable() {
            public void run() {
                post("OnlineDExam/DExamPause", attemptRequest(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString gives "" for a missing RESULT, so a malformed reply is handled
                        // like a refused pause and the button is hidden.
                        if (response.optString("RESULT").equals("SUCCESS")) {
                            Toast.makeText(Online_DescriptiveExamPage.this, "Exam Paused", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(Online_DescriptiveExamPage.this, "Pause Limit Exceeded", Toast.LENGTH_SHORT).show();
                            button_pause.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    // "0": the student submits (the shown answer is saved first); "1": the time is over
    private void FINISH_EXAM(final String IS_AUTO_ENDED) {
        final Runnable finish = new Runnable() {
            public void run() {
                Map<String, String> req = attemptRequest();
                req.put("IS_AUTO_ENDED", IS_AUTO_ENDED);
                post("OnlineDExam/DExamFinish", req, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only SUCCESS opens the result page; any other reply leaves the student
                        // on the exam with the timer still running.
                        if (response.optString("RESULT").equals("SUCCESS")) openResult();
                    }
                });
            }
        };
        // Any value other than "1" takes the path that saves first.
        if (IS_AUTO_ENDED.equals("1")) finish.run();
        else saveAnswer(finish);
    }

    private void openResult() {
        // The timer is cancelled first so it cannot trigger FINISH_EXAM after this page is left;
        // finish() then removes the page from the back stack.
        if (timer != null) timer.cancel();
        Intent intent = new Intent(this, Online_DescriptiveResultPage.class);
        intent.putExtra("EXAM_ID", EXAM_ID);
        intent.putExtra("EXAM_ATTEMPT_ID", EXAM_ATTEMPT_ID);
        intent.putExtra("ATTEMPTED_ON", ATTEMPTED_ON);
        startActivity(intent);
        finish();
    }

    /**
     * The action runs only on the positive button; the negative button just dismisses the dialog.
     */
    private void confirm(String title, String message, final Runnable yes) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        yes.run();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Base body for every call made after the attempt starts; it relies on EXAM_ATTEMPT_ID from
     * DExamStart.
     */
    private Map<String, String> attemptRequest() {
        Map<String, String> req = new HashMap<>();
        req.put("STUDENT_ID", student.stu_id);
        req.put("EXAM_ATTEMPT_ID", EXAM_ATTEMPT_ID);
        return req;
    }

    /**
     * Turns a missing value or the text "null" into an empty string, so stored("null") is "" and
     * stored("abc") stays "abc".
     */
    private static String stored(String value) {
        return value == null || value.equals("null") ? "" : value;
    }

    /**
     * Keeps slot order and skips empty slots, so ANSWER_FILE_1 = "null" and ANSWER_FILE_2 =
     * "b.pdf" give the list [b.pdf].
     */
    private static ArrayList<String> storedFiles(HashMap<String, String> map) {
        ArrayList<String> list = new ArrayList<>();
        for (String key : FILE_KEYS) {
            if (!stored(map.get(key)).isEmpty()) list.add(map.get(key));
        }
        return list;
    }

    /**
     * The map becomes the JSON body. Any network error stops the progress dialog and shows one
     * generic message, and the listener runs only for a reply that parses as JSON.
     */
    private void post(String action, Map<String, String> req, Response.Listener<JSONObject> listener) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Global.url + action, new JSONObject(req), listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        Toast.makeText(getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                    }
                });
        // The tag lets onDestroy cancel all of this page's requests at once.
        jsonObjReq.setTag(TAG);
        // A retry count of 0 means each request is tried once, within the Global timeout.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(jsonObjReq);
    }

    /**
     * Each call adds a new dialog under the same tag, and progressStop removes the one it finds by
     * that tag.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        progressBarDialog.show(ft, ProgressBarDialog.TAG);
    }

    public void progressStop() {
        ProgressBarDialog progressBarDialog = (ProgressBarDialog) getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (progressBarDialog != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, as when a reply arrives while the page is in the background.
            getSupportFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use and then shared by every request from this page.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Cancelling by tag stops pending replies from reaching listeners on a destroyed page;
            // the timer and the player are then stopped as well.
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
        if (timer != null) timer.cancel();
        mediaPlayer.release();
    }
}
