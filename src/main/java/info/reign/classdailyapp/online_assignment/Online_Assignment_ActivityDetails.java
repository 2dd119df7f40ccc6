/*
 * Shows one online assignment to a student and lets them submit text and files for it. onCreate
 * reads the URLs passed by the launching screen and starts two Volley GET requests: one fills the
 * title, dates, marks and the student's submitted files, and picks a start, resume or locked
 * layout by comparing server time with the deadline; the other lists the teacher's attachments.
 * Picker results land in per-kind path lists that addThemToView merges into filePaths. Tapping the
 * card uploads those files one after another on a worker thread, collecting the returned server
 * names in FileName, and then calls uploadfinal_method to post the submission. Tapping a file tile
 * downloads it into a folder on external storage and opens it in a viewer app.
 */
package info.reign.classdailyapp.online_assignment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.views.SquareRelativeLayout;

import info.reign.classdailyapp.InputStreamVolleyRequest;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dialog.ProgressBarDialog;
import info.reign.classdailyapp.local_database.CustomRequest;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;
import info.reign.classdailyapp.sample.SlideshowDialogFragment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.bumptech.glide.request.RequestOptions.centerCropTransform;

/**
 * Implements EasyPermissions.PermissionCallbacks so that the results forwarded from
 * onRequestPermissionsResult for the picker request codes reach onPermissionsGranted and
 * onPermissionsDenied.
 */
public class Online_Assignment_ActivityDetails extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    Toolbar toolbar;

    /**
     * Used as the log tag and also as the tag that addtoRequestQueue sets on every Volley request
     * this screen sends.
     */
    String TAG = "Online_Assignment_ActivityDetails";
    RequestQueue mRequestQueue;
    TextView input_submit_text,get_title,get_desc,get_outoffmark,get_mark,get_reply,get_submission_date
            ,input_start,input_end;
    ImageView input_submit_icon;
    RelativeLayout upload_image,upload_video,upload_docs,upload_audio;
    EditText input_assignment_details;
    CardView cardView;
    LinearLayout uploadcolumn;
    TextView uploadtext,get_norecycler;
    RecyclerView recyclerview,upload_recyclerview,recycler_attachment;
    /**
     * Rows for the files this student has already submitted. Each row holds ASSIGNMENT_FILE_ID,
     * ASSIGNMENT_SUBMIT_ID, ASSIGNMENT_FILE and a copy of no_delete_image, which
     * Assignment_File_Adapter reads to decide whether the delete button shows.
     */
    ArrayList<HashMap<String, String>> feedlist;
    /**
     * Rows for the teacher's attachments, filled by JSON_ASSIGNMENT_ATTACHMENT_DETAILS. Rows are
     * appended and never cleared, so they depend on that request running once per activity
     * instance.
     */
    ArrayList<HashMap<String, String>> attachment_feedlist;
    /**
     * Get_AssignmentDetails and Get_Assignment_contains are complete request URLs taken from the
     * intent extras. uploadfinal_method passes them on unchanged to the finished page.
     */
    String randomAndroidColor,ASSIGNMENT_ID,Get_AssignmentDetails,Get_Assignment_contains;
    View view,view1,view2,view3;
    ProgressDialog pb;
    /**
     * ASSIGNMENT_ID1 is the numeric id read from the details response, not the ASSIGNMENT_ID
     * extra. It is the id uploadfinal_method sends with the submission, so submitting before the
     * details response arrives would send its default of 0.
     */
    int ASSIGNMENT_ID1,ADMIN_ID,ACCADEMIC_ID,CLASS_ID,SUBJECT_ID,ASSIGNMENT_OUTOFF_MARK,STATUS;
    /**
     * curr_date holds the server's TIME_NOW with the 'T' replaced by a space. It is compared as a
     * string with the reformatted END_DATE to decide whether the deadline has passed.
     */
    String ASSIGNMENT_NAME,ASSIGNMENT_DESCRIPTION,START_DATE,END_DATE,CREATED_DATE,MODIFIED_DATE,curr_date = "",TIME_NOW = "";
    public static final int RC_PHOTO_PICKER_PERM = 123;

    public static final int RC_AUDIO_PICKER_PERM = 456;
    public static final int RC_FILE_PICKER_PERM = 321;
    private static final int PERMISSION_REQUEST_CODE_CEMERA = 150;
    /**
     * Set to "1" when the student may still change the submission and "2" when it is locked. It is
     * copied into every feedlist row, so it must be set before the file rows are built in the
     * details response.
     */
    String no_delete_image;
    private static final int PERMISSION_REQUEST_CODE = 200;
    private static final int SELECT_VIDEO = 2;
    private static final int SELECT_AUDIO = 3;
    String SERVER_URL = Global.url+"OnlineExam/UploadFiles";
    /**
     * Rebuilt by Delete_FileFrom_upload with the file id appended before each delete request.
     */
    String Delete_file = Global.url+"OnlineExam/AssignmentFileDelete?AssignmentFileId=";
    /**
     * Comma-separated list of server-side names returned by uploadFile. It is reset before each
     * submit attempt so that names from an earlier attempt are not sent again.
     */
    String FileName = "";
    /**
     * Byte count of the last read in the download copy loop. It is shared at field level rather
     * than local to that loop.
     */
    int count;
    ArrayList<String> viewlist;
    int positionP;
    /**
     * Upper bound for the combined photo, document and video selections. It is also shown in the
     * limit toast.
     */
    private int MAX_ATTACHMENT_COUNT = 10;
    /**
     * Each pick list is replaced wholesale in onActivityResult. The document and photo pickers are
     * seeded with the current list, so their results already hold the full selection, not just the
     * new items.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ArrayList<String> docPaths = new ArrayList<>();
    private ArrayList<String> videopath = new ArrayList<>();
    private ArrayList<String> audiopath = new ArrayList<>();
    /**
     * The merged upload list rebuilt by addThemToView. ImageAdapter holds this same list object,
     * so removing a tile changes what gets uploaded. uploadFile also compares its size with the
     * current index to spot the last file.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Holds the last video or audio path from getPath. Both pick results reuse this one field.
     */
    String selectedVideoPath = null;
    File dwload;
    /**
     * Remembers the file name of the last tapped tile, so that a download can resume once the
     * storage permission dialog returns in onRequestPermissionsResult.
     */
    String assignment_nam = "";
    /**
     * Reads the extras, themes the bars with the passed colour, binds views and click handlers,
     * then starts both data requests. The picker buttons work as soon as the layout shows; the
     * card submit works before the details response too, but it would then send a default
     * assignment id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_assignment_details);
        // Expected extras are randomAndroidColor, ASSIGNMENT_ID and the two request URLs. Without
        // an extras bundle the parseInt below receives null and throws NumberFormatException.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            randomAndroidColor = bundle.getString("randomAndroidColor");
            ASSIGNMENT_ID = bundle.getString("ASSIGNMENT_ID");
            Get_AssignmentDetails = bundle.getString("Get_AssignmentDetails");
            Get_Assignment_contains = bundle.getString("Get_Assignment_contains");

            Log.i(TAG,"randomAndroidColor "+randomAndroidColor);
        }
        // randomAndroidColor is the decimal form of an ARGB int. For an opaque blue, -16776961
        // gives the hex "ff0000ff", and dropping the first two (alpha) characters leaves
        // "#0000ff". Color.parseColor then reads it as a 6-digit opaque colour.
        String colorHex = Integer.toHexString(Integer.parseInt(randomAndroidColor));
        String getHexCode = "#"+colorHex.substring(2);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(getHexCode));
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Detail View");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        setStatusBarColor();
        // One shared spinner dialog, non-cancellable and indeterminate. The download paths show
        // and dismiss it. The submit path replaces it with a new dialog from ProgressDialog.show,
        // and uploadFile dismisses that one.
        pb = new ProgressDialog(Online_Assignment_ActivityDetails.this);
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setIndeterminate(true);
        pb.setCancelable(false);
        get_title = findViewById(R.id.get_title);
        get_desc = findViewById(R.id.get_desc);

        input_start = findViewById(R.id.input_start);
        input_end = findViewById(R.id.input_end);

        get_outoffmark = findViewById(R.id.get_outoffmark);
        get_mark = findViewById(R.id.get_mark);
        get_reply = findViewById(R.id.get_reply);
        get_submission_date = findViewById(R.id.get_submission_date);

        // Mark, reply and submission date stay hidden until the details response chooses a locked
        // layout, which makes them visible.
        get_mark.setVisibility(View.GONE);
        get_reply.setVisibility(View.GONE);
        get_submission_date.setVisibility(View.GONE);


        input_assignment_details = findViewById(R.id.input_assignment_details);
        input_submit_text = findViewById(R.id.input_submit_text);
        input_submit_icon = findViewById(R.id.input_submit_icon);

        uploadtext = findViewById(R.id.uploadtext);
        uploadcolumn = findViewById(R.id.uploadcolumn);

        feedlist = new ArrayList<>();
        recyclerview = findViewById(R.id.recyclerview);
        // Both server-file grids use four columns. The upload grid gets its own staggered layout
        // manager in addThemToView.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        upload_recyclerview = findViewById(R.id.upload_recyclerview);


        attachment_feedlist = new ArrayList<>();
        recycler_attachment = findViewById(R.id.recycler_attachment);
        recycler_attachment.setLayoutManager(new GridLayoutManager(this, 4));
        get_norecycler = findViewById(R.id.get_norecycler);

        view = findViewById(R.id.view);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        cardView = findViewById(R.id.cardView);
        view.setBackgroundColor(Color.parseColor(getHexCode));
        view1.setBackgroundColor(Color.parseColor(getHexCode));
        view2.setBackgroundColor(Color.parseColor(getHexCode));
        view3.setBackgroundColor(Color.parseColor(getHexCode));
        cardView.setCardBackgroundColor(Color.parseColor(getHexCode));
        // The coloured card is the submit button. Without picked files it submits only the typed
        // text, with an empty file name.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Files go up strictly in list order, one at a time, on a single worker thread.
                // uploadFile relies on this order: it builds FileName by appending, and it treats
                // index size-1 as the point at which to send the final submission.
                if(filePaths.size()!= 0){
                    FileName = "";
                    pb = ProgressDialog.show(Online_Assignment_ActivityDetails.this, "","Loading...", true);
                    // Network calls on HttpURLConnection block. Android throws
                    // NetworkOnMainThreadException if they run on the main thread, so the upload
                    // loop runs on a worker thread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                for (int i = 0; i < filePaths.size(); i++) {
                                    uploadFile(filePaths.get(i), i);
                                    Log.i(TAG, "FilePath " + filePaths.get(i));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }else {
                    uploadfinal_method("");
                }
            }
        });

        upload_docs = findViewById(R.id.upload_docs);
        upload_image = findViewById(R.id.upload_image);
        upload_video = findViewById(R.id.upload_video);
        upload_audio = findViewById(R.id.upload_audio);
        // The video tile is hidden, but its listener below stays in place in case the layout shows
        // it again.
        upload_video.setVisibility(View.GONE);

        upload_docs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Documents and photos need WRITE_EXTERNAL_STORAGE first. Without it,
                // EasyPermissions shows the rationale and requests it under RC_FILE_PICKER_PERM or
                // RC_PHOTO_PICKER_PERM, and a later denial is handled in onPermissionsDenied.
                if (EasyPermissions.hasPermissions(Online_Assignment_ActivityDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    onPickDoc();
                } else {
                    EasyPermissions.requestPermissions(Online_Assignment_ActivityDetails.this, getString(R.string.rationale_doc_picker),
                            RC_FILE_PICKER_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });

        upload_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EasyPermissions.hasPermissions(Online_Assignment_ActivityDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    onPickPhoto();
                } else {
                    EasyPermissions.requestPermissions(Online_Assignment_ActivityDetails.this, getString(R.string.rationale_photo_picker),
                            RC_PHOTO_PICKER_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });

        upload_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EasyPermissions.hasPermissions(Online_Assignment_ActivityDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    onpickVideo();
                } else {
                    // Without the storage permission, the video tile opens the system video picker
                    // directly and skips the selection-limit check in onpickVideo.
                    Intent videoPickerIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(videoPickerIntent, SELECT_VIDEO);
                }
            }
        });
        upload_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EasyPermissions.hasPermissions(Online_Assignment_ActivityDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    onpickAudio();
                }else {
                    // CheckPermissions_Audio tests the same WRITE_EXTERNAL_STORAGE permission that
                    // was just found missing, so this branch normally ends in
                    // RequestPermissions_Audio rather than the picker.
                    if (CheckPermissions_Audio()) {

                        Intent audioPickerIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(audioPickerIntent, SELECT_AUDIO);
                    } else {
                        RequestPermissions_Audio();
                    }
                }
            }
        });
        String mydate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        // Both requests go onto the same queue and can complete in either order. They fill
        // separate lists and views, so neither depends on the other.
        JSON_ASSIGNMENT_DETAILS_DATA();
        JSON_ASSIGNMENT_ATTACHMENT_DETAILS();
    }

    /**
     * Loads the teacher's attachment list from Get_Assignment_contains and shows it in
     * recycler_attachment, or shows the no-attachment text when the list is empty.
     */
    private void JSON_ASSIGNMENT_ATTACHMENT_DETAILS() {
        Log.i(TAG,"Get_Assignment_contains "+Get_Assignment_contains);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, Get_Assignment_contains, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("AssignmentAttachmentList");
                            Log.i(TAG,"AssignmentAttachmentList "+jsonArray);
                            // JSONArray.isNull returns true for an index with no value, so an
                            // empty AssignmentAttachmentList takes the else branch and shows
                            // get_norecycler instead of the grid.
                            if(!jsonArray.isNull(0)){
                                recycler_attachment.setVisibility(View.VISIBLE);
                                get_norecycler.setVisibility(View.GONE);
                                JSONArray getarray = response.getJSONArray("AssignmentAttachmentList");
                                for (int i = 0; i < getarray.length(); i++) {
                                    JSONObject jobj = getarray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();

                                    map.put("ASSIGNMENT_FILE_ID", jobj.getString("ASSIGNMENT_FILE_ID"));
                                    map.put("ASSIGNMENT_ID", jobj.getString("ASSIGNMENT_ID"));
                                    map.put("ASSIGNMENT_FILE", jobj.getString("ASSIGNMENT_FILE"));

                                    attachment_feedlist.add(map);
                                }
                                // The adapter receives the field list itself rather than a copy,
                                // so later removals made inside the adapter change
                                // attachment_feedlist.
                                Assignment_Attachment_File_Adapter Assignment_Attachment_File_Adapter = new Assignment_Attachment_File_Adapter(attachment_feedlist,Online_Assignment_ActivityDetails.this);
                                recycler_attachment.setAdapter(Assignment_Attachment_File_Adapter);

                            }else {
                                recycler_attachment.setVisibility(View.GONE);
                                get_norecycler.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i(TAG,"JSONException "+e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG,"VolleyError "+error);
            }
        }) {
            // The request is a GET, so this empty parameter map adds nothing to the call.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }
    /**
     * Loads the assignment record, the student's submission status and their submitted files from
     * Get_AssignmentDetails. It fills the header fields, then picks the layout from the deadline
     * and the submission status.
     */
    private void JSON_ASSIGNMENT_DETAILS_DATA() {
        Log.i(TAG,"Get_Assignment_contains "+Get_AssignmentDetails);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, Get_AssignmentDetails, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any missing key makes getInt or getString throw JSONException. The
                            // catch at the end then logs it, leaving the screen partly filled.
                            JSONObject jobj = response.getJSONObject("AssignmentDetails");
                            ASSIGNMENT_ID1 = jobj.getInt("ASSIGNMENT_ID");
                            ADMIN_ID = jobj.getInt("ADMIN_ID");
                            ACCADEMIC_ID = jobj.getInt("ACCADEMIC_ID");
                            CLASS_ID = jobj.getInt("CLASS_ID");
                            SUBJECT_ID = jobj.getInt("SUBJECT_ID");
                            ASSIGNMENT_NAME = jobj.getString("ASSIGNMENT_NAME");
                            ASSIGNMENT_DESCRIPTION = jobj.getString("ASSIGNMENT_DESCRIPTION");
                            START_DATE = jobj.getString("START_DATE");
                            END_DATE = jobj.getString("END_DATE");
                            CREATED_DATE = jobj.getString("CREATED_DATE");
                            MODIFIED_DATE = jobj.getString("MODIFIED_DATE");
                            ASSIGNMENT_OUTOFF_MARK = jobj.getInt("ASSIGNMENT_OUTOFF_MARK");
                            STATUS = jobj.getInt("STATUS");
                            TIME_NOW = jobj.getString("TIME_NOW");

                            // Dates come from the server in the date-T-time form. Splitting on 'T'
                            // and joining with a space gives END_DATE and TIME_NOW the same field
                            // order, so String.compareTo orders them in time only if both use the
                            // same zero-padded layout. A value without 'T' makes values[1] throw
                            // ArrayIndexOutOfBoundsException, which the JSONException catch does
                            // not handle.
                            String[] values = END_DATE.split("T");
                            String getdt = values[0];
                            String gett = values[1];
                            String get_finaldate = getdt+" "+gett;
                            Log.i(TAG,"END_DATE "+get_finaldate);
                            Log.i(TAG,"TIME_NOW "+TIME_NOW);
                            String[] get_finaldate_values = TIME_NOW.split("T");
                            String get_finaldate_getdt = get_finaldate_values[0];
                            String get_finaldate_gett = get_finaldate_values[1];
                            curr_date = get_finaldate_getdt+" "+get_finaldate_gett;

                            // A JSON null makes optString return the text "null", which means no
                            // submission exists yet. A missing key gives an empty string instead,
                            // so the object branch runs and getJSONObject throws JSONException.
                            if(!response.optString("AssignmentStudentStatus").equals("null")) {
                                JSONObject Assignment_stutus_obj = response.getJSONObject("AssignmentStudentStatus");
                                int ASSIGNMENT_SUBMIT_ID = Assignment_stutus_obj.getInt("ASSIGNMENT_SUBMIT_ID");
                                String ASSIGNMENT_DETAILS = Assignment_stutus_obj.getString("ASSIGNMENT_DETAILS");
                                String ASSIGNMENT_MARK = Assignment_stutus_obj.getString("ASSIGNMENT_MARK");
                                String ASSIGNMENT_REPLY = Assignment_stutus_obj.getString("ASSIGNMENT_REPLY");
                                String ASSIGNMENT_SUBMIT_DATE = Assignment_stutus_obj.getString("ASSIGNMENT_SUBMIT_DATE");
                                int ASSIGNMENT_STUTUS = Assignment_stutus_obj.getInt("ASSIGNMENT_STUTUS");
                                // Restores the saved answer text and puts the cursor at its end,
                                // so the student continues typing after the existing text.
                                input_assignment_details.setText(ASSIGNMENT_DETAILS);
                                input_assignment_details.setSelection(input_assignment_details.getText().length());
                                // Past the deadline, the submission is locked whatever its status:
                                // upload controls are hidden, the text box is disabled, and the
                                // mark, reply and submission date are shown.
                                if(curr_date.compareTo(get_finaldate) > 0){
                                    get_mark.setVisibility(View.VISIBLE);
                                    get_reply.setVisibility(View.VISIBLE);
                                    get_submission_date.setVisibility(View.VISIBLE);
                                    recyclerview.setVisibility(View.VISIBLE);
                                    cardView.setVisibility(View.GONE);
                                    uploadtext.setVisibility(View.GONE);
                                    uploadcolumn.setVisibility(View.GONE);
                                    input_submit_text.setText("Submitted");
                                    input_submit_icon.setImageResource(R.drawable.ic_poll_black_24dp);
                                    input_assignment_details.setEnabled(false);
                                    // A mark still "null" means the submission is not graded yet.
                                    // get_mark then keeps whatever text the layout gives it, while
                                    // a missing reply is shown as "No Reply".
                                    if(!ASSIGNMENT_MARK.equals("null")) {
                                        get_mark.setText(ASSIGNMENT_MARK + " / " + String.valueOf(ASSIGNMENT_OUTOFF_MARK));
                                    }
                                    if(!ASSIGNMENT_REPLY.equals("null")) {
                                        get_reply.setText(ASSIGNMENT_REPLY);
                                    }
                                    else {
                                        get_reply.setText("No Reply");
                                    }
                                    String date_final_values = ASSIGNMENT_SUBMIT_DATE;
                                    String[] date_final_values_values = date_final_values.split("T");
                                    String date_final_values_values_getdt = date_final_values_values[0];
                                    String date_final_values_values_gett = date_final_values_values[1];
                                    String date_final1 = date_final_values_values_getdt+" "+date_final_values_values_gett;
                                    // Global.longconversion and Global.FormattedDate2 turn the
                                    // space-joined timestamp into the display text; their exact
                                    // format is set in Global.
                                    String date_display = Global.FormattedDate2(Global.longconversion(date_final1));
                                    get_submission_date.setText("Last Submission Date : "+date_display);
                                    no_delete_image ="2";
                                }
                                else{
                                    // Before the deadline, status 2 gets the same locked layout as
                                    // a passed deadline. Any other status keeps the upload
                                    // controls and offers "Resume Assignment", while still showing
                                    // the last submission date.
                                    if(ASSIGNMENT_STUTUS == 2){
                                        get_mark.setVisibility(View.VISIBLE);
                                        get_reply.setVisibility(View.VISIBLE);
                                        get_submission_date.setVisibility(View.VISIBLE);
                                        recyclerview.setVisibility(View.VISIBLE);
                                        cardView.setVisibility(View.GONE);
                                        uploadtext.setVisibility(View.GONE);
                                        uploadcolumn.setVisibility(View.GONE);
                                        input_submit_text.setText("Submitted");
                                        input_submit_icon.setImageResource(R.drawable.ic_poll_black_24dp);
                                        input_assignment_details.setEnabled(false);
                                        if(!ASSIGNMENT_MARK.equals("null")) {
                                            get_mark.setText(ASSIGNMENT_MARK + " / " + String.valueOf(ASSIGNMENT_OUTOFF_MARK));
                                        }
                                        if(!ASSIGNMENT_REPLY.equals("null")) {
                                            get_reply.setText(ASSIGNMENT_REPLY);
                                        }
                                        else {
                                            get_reply.setText("No Reply");
                                        }
                                        String date_final_values = ASSIGNMENT_SUBMIT_DATE;
                                        String[] date_final_values_values = date_final_values.split("T");
                                        String date_final_values_values_getdt = date_final_values_values[0];
                                        String date_final_values_values_gett = date_final_values_values[1];
                                        String date_final1 = date_final_values_values_getdt+" "+date_final_values_values_gett;
                                        String date_display = Global.FormattedDate2(Global.longconversion(date_final1));
                                        get_submission_date.setText("Last Submission Date : "+date_display);
                                        no_delete_image ="2";
                                    }
                                    else{
                                        input_submit_text.setText("Resume Assignment");
                                        input_submit_icon.setImageResource(R.drawable.ic_play_circle_filled_green_24dp);
                                        cardView.setVisibility(View.VISIBLE);
                                        String date_final_values = ASSIGNMENT_SUBMIT_DATE;
                                        String[] date_final_values_values = date_final_values.split("T");
                                        String date_final_values_values_getdt = date_final_values_values[0];
                                        String date_final_values_values_gett = date_final_values_values[1];
                                        String date_final1 = date_final_values_values_getdt+" "+date_final_values_values_gett;
                                        String date_display = Global.FormattedDate2(Global.longconversion(date_final1));
                                        get_submission_date.setText("Last Submission Date : "+date_display);
                                        recyclerview.setVisibility(View.VISIBLE);
                                        uploadtext.setVisibility(View.VISIBLE);
                                        uploadcolumn.setVisibility(View.VISIBLE);
                                        // "1" lets Assignment_File_Adapter show delete buttons, so
                                        // the student can remove files already on the server
                                        // before resubmitting.
                                        no_delete_image ="1";
                                    }
                                }
                            }
                            else {
                                // No submission yet: after the deadline everything is locked,
                                // without mark or reply; before it the screen offers "Start
                                // Assignment" with the upload controls.
                                if(curr_date.compareTo(get_finaldate) > 0){
                                    get_mark.setVisibility(View.VISIBLE);
                                    get_reply.setVisibility(View.VISIBLE);
                                    get_submission_date.setVisibility(View.VISIBLE);
                                    recyclerview.setVisibility(View.VISIBLE);
                                    cardView.setVisibility(View.GONE);
                                    uploadtext.setVisibility(View.GONE);
                                    uploadcolumn.setVisibility(View.GONE);
                                    input_submit_text.setText("Submitted");
                                    input_submit_icon.setImageResource(R.drawable.ic_poll_black_24dp);
                                    input_assignment_details.setEnabled(false);
                                    no_delete_image ="2";
                                }
                                else{
                                    Log.i(TAG,"ASSIGNMENT_DETAILS null");
                                    input_submit_text.setText("Start Assignment");
                                    input_submit_icon.setImageResource(R.drawable.ic_play_circle_filled_green_24dp);
                                    cardView.setVisibility(View.VISIBLE);
                                    uploadtext.setVisibility(View.VISIBLE);
                                    uploadcolumn.setVisibility(View.VISIBLE);
                                    no_delete_image ="1";
                                }
                            }
                            // Title, description, start and end dates and out-of-marks are filled
                            // after the state branches, for every state.
                            get_title.setText(ASSIGNMENT_NAME);
                            get_desc.setText(ASSIGNMENT_DESCRIPTION);
                            String date_final_values = START_DATE;
                            String[] date_final_values_values = date_final_values.split("T");
                            String date_final_values_values_getdt = date_final_values_values[0];
                            String date_final_values_values_gett = date_final_values_values[1];
                            String date_final1 = date_final_values_values_getdt+" "+date_final_values_values_gett;
                            String date_display = Global.FormattedDate2(Global.longconversion(date_final1));
                            input_start.setText(date_display);

                            String date_final_values1 = END_DATE;
                            String[] date_final_values_values1 = date_final_values1.split("T");
                            String date_final_values_values_getdt1 = date_final_values_values1[0];
                            String date_final_values_values_gett1 = date_final_values_values1[1];
                            String date_final11 = date_final_values_values_getdt1+" "+date_final_values_values_gett1;
                            String date_display1 = Global.FormattedDate2(Global.longconversion(date_final11));
                            input_end.setText(date_display1);

                            get_outoffmark.setText("Out Of Marks: "+String.valueOf(ASSIGNMENT_OUTOFF_MARK));
                            // getJSONArray throws when AssignmentFileList is absent, so the
                            // response needs the key even when it has no files. An empty array
                            // skips the adapter, leaving the grid without one.
                            JSONArray jsonArray = response.getJSONArray("AssignmentFileList");
                            Log.i(TAG,"AssignmentFileList "+jsonArray);
                            if(!jsonArray.isNull(0)){
                                recyclerview.setVisibility(View.VISIBLE);
                                JSONArray getarray = response.getJSONArray("AssignmentFileList");
                                for (int i = 0; i < getarray.length(); i++) {
                                    JSONObject fileobj = getarray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();

                                    map.put("ASSIGNMENT_FILE_ID", fileobj.getString("ASSIGNMENT_FILE_ID"));
                                    map.put("ASSIGNMENT_SUBMIT_ID", fileobj.getString("ASSIGNMENT_SUBMIT_ID"));
                                    map.put("ASSIGNMENT_FILE", fileobj.getString("ASSIGNMENT_FILE"));
                                    // Each row carries the lock flag chosen above. A later change
                                    // to no_delete_image does not reach rows already built.
                                    map.put("no_delete_image", no_delete_image);

                                    feedlist.add(map);
                                }
                                Assignment_File_Adapter assignment_file_adapter = new Assignment_File_Adapter(feedlist,Online_Assignment_ActivityDetails.this);
                                recyclerview.setAdapter(assignment_file_adapter);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i(TAG,"JSONException "+e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG,"VolleyError "+error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Every request gets this screen's tag and a retry policy with Global.timeoutms as the timeout
     * and zero retries. A timed-out request therefore goes straight to its error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        getRequestQueue().add(req);
    }

    /**
     * The queue is created on first use and then reused for every request from this activity
     * instance.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }
    /**
     * On Lollipop and later, colours the status bar black; the flag must be set before
     * setStatusBarColor takes effect.
     */
    private void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Opens the document picker seeded with the current docPaths. maxCount leaves room for photos
     * already chosen: with 3 photos the picker allows 7 documents. The limit test adds photos,
     * documents and video; audio is not counted.
     */
    private void onPickDoc() {
        int maxCount = MAX_ATTACHMENT_COUNT - photoPaths.size();
        if(docPaths.size() + photoPaths.size() + videopath.size() == MAX_ATTACHMENT_COUNT){
            Toast.makeText(this,"Cannot select more than "+MAX_ATTACHMENT_COUNT+" items",Toast.LENGTH_SHORT).show();
        }else {
            FilePickerBuilder.getInstance().setMaxCount(maxCount)
                    .setSelectedFiles(docPaths)
                    .enableDocSupport(true)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .pickFile(this);
        }
    }

    /**
     * Like onPickDoc, but maxCount subtracts documents, and the camera permission must be granted
     * too. If it is missing, only the request is made; the student taps again after granting,
     * because the camera branch of onRequestPermissionsResult just shows a toast.
     */
    private void onPickPhoto() {
        int maxCount = MAX_ATTACHMENT_COUNT - docPaths.size();
        if(docPaths.size() + photoPaths.size() + videopath.size() == MAX_ATTACHMENT_COUNT){
            Toast.makeText(this,"Cannot select more than "+MAX_ATTACHMENT_COUNT+" items",Toast.LENGTH_SHORT).show();
        }else {
            if (checkPermission_Camera()) {
                FilePickerBuilder.getInstance().setMaxCount(maxCount)
                        .setSelectedFiles(photoPaths)
                        .enableDocSupport(true)
                        .setActivityTheme(R.style.FilePickerTheme)
                        .enableCameraSupport(true)
                        .pickPhoto(this);
            } else {
                requestPermission_camera();
            }
        }
    }

    /**
     * Opens the system video picker under SELECT_VIDEO once the shared limit and the storage
     * permission (checked by CheckPermissions_Audio) allow it.
     */
    private void onpickVideo() {
        int maxCount = MAX_ATTACHMENT_COUNT - videopath.size();
        if(docPaths.size() + photoPaths.size() + videopath.size() == MAX_ATTACHMENT_COUNT){
            Toast.makeText(this,"Cannot select more than "+MAX_ATTACHMENT_COUNT+" items",Toast.LENGTH_SHORT).show();
        }else {
            if (CheckPermissions_Audio()) {
                Intent videoPickerIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(videoPickerIntent, SELECT_VIDEO);
            } else {
                RequestPermissions_Audio();
            }
        }
    }

    /**
     * Only the audio list is checked against the limit here. onActivityResult replaces that list
     * with a single entry on each pick.
     */
    private void onpickAudio() {
        int maxCount = MAX_ATTACHMENT_COUNT - audiopath.size();
        if(audiopath.size() == MAX_ATTACHMENT_COUNT){
            Toast.makeText(this,"Cannot select more than "+MAX_ATTACHMENT_COUNT+" items",Toast.LENGTH_SHORT).show();
        }else {
            if (CheckPermissions_Audio()) {
                Intent audioPickerIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(audioPickerIntent, SELECT_AUDIO);
            } else {
                RequestPermissions_Audio();
            }
        }
    }

    /**
     * Handles every picker result. Documents and photos arrive as path lists from the file picker;
     * video and audio arrive as content URIs that getPath turns into file paths. addThemToView
     * runs after the switch for any request code, including cancelled picks, so the upload grid is
     * always rebuilt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG,"requestCode "+requestCode);
        Log.i(TAG,"resultCode "+resultCode);
        Log.i(TAG,"data "+data);
        switch (requestCode) {
            // file picker document result
            case FilePickerConst.REQUEST_CODE_DOC:
                if (resultCode == RESULT_OK && data != null) {
                    // A new list replaces the old one rather than adding to it. The picker was
                    // seeded with the previous selection, so the returned list is the complete
                    // choice.
                    docPaths = new ArrayList<>();
                    docPaths.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS));
                    Log.i(TAG, "docPaths " + docPaths.size());
                }
                break;
            // file picker photo result
            case FilePickerConst.REQUEST_CODE_PHOTO:
                if (resultCode == RESULT_OK && data != null) {
                    photoPaths = new ArrayList<>();
                    photoPaths.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_PHOTOS));
                    Log.i(TAG, "photoPath " + photoPaths.size());
                }
                break;
            // A single chosen video replaces any earlier video. A null path from getPath leaves
            // the previous list in place.
            case SELECT_VIDEO:
                Log.i(TAG, "TEST Video ");
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImageUri = data.getData();
                    selectedVideoPath = getPath(selectedImageUri);
                    Log.i(TAG, "selectedVideoPath " + selectedVideoPath);

                    try {
                        if(selectedVideoPath != null){
                            videopath = new ArrayList<>();
                            videopath.add(selectedVideoPath);
                            Log.i(TAG, "videopath " + videopath.size());
                        }

                    }catch (Exception e){
                        Log.i(TAG,"Exception "+e);
                    }

                }
                break;
            // The audio result reuses selectedVideoPath as scratch storage and replaces audiopath
            // with the single chosen file.
            case SELECT_AUDIO:
                Log.i(TAG, "TEST Video ");
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImageUri = data.getData();
                    selectedVideoPath = getPath(selectedImageUri);
                    Log.i(TAG, "selectedVideoPath " + selectedVideoPath);

                    try {
                        if(selectedVideoPath != null){
                            audiopath = new ArrayList<>();
                            audiopath.add(selectedVideoPath);
                        }

                    }catch (Exception e){
                        Log.i(TAG,"Exception "+e);
                    }
                }
                break;
        }
        addThemToView(photoPaths, docPaths, videopath,audiopath);
    }
    /**
     * Queries the content URI for its DATA column and returns the first row's value, or null when
     * the resolver gives no cursor. An empty cursor makes getString throw, because moveToFirst's
     * result is not checked.
     */
    private String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }
    /**
     * Rebuilds filePaths in a fixed order (photos, documents, video, audio) and binds it to a new
     * ImageAdapter with a four-span staggered grid. The adapter shares filePaths, so deleting a
     * tile removes the entry that uploadFile would send.
     */
    private void addThemToView(ArrayList<String> imagePaths, ArrayList<String> docPaths, List<String> videopath,List<String> audiopath) {
        filePaths = new ArrayList<>();
        if(imagePaths != null)
            filePaths.addAll(imagePaths);

        if(docPaths != null)
            filePaths.addAll(docPaths);

        if(videopath != null)
            filePaths.addAll(videopath);

        if(audiopath != null)
            filePaths.addAll(audiopath);

        if (upload_recyclerview != null) {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

            upload_recyclerview.setLayoutManager(layoutManager);
            ImageAdapter imageAdapter = new ImageAdapter(this, filePaths);
            upload_recyclerview.setAdapter(imageAdapter);
            upload_recyclerview.setItemAnimator(new DefaultItemAnimator());
            imageAdapter.notifyDataSetChanged();
        }
        Log.i(TAG, "Num of files selected " + filePaths.size());
    }


    /**
     * Shows the files picked for upload as tiles with a delete button. It works directly on the
     * list it is given, which is filePaths.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.FileViewHolder> {
        private int imageSize;
        private final Context context;
        private final ArrayList<String> paths;

        public class FileViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            ImageView delete_;
            public FileViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_photo);
                delete_ = itemView.findViewById(R.id.delete_);
            }
        }

        public ImageAdapter(Context context, ArrayList<String> paths) {
            this.context = context;
            this.paths = paths;
            // Tiles are sized for three per screen width, even though the grid has four spans. On
            // a 1080-pixel-wide display imageSize is 360, and Glide resizes each tile to 360 by
            // 360.
            setColumnNumber(context, 3);
        }

        private void setColumnNumber(Context context, int columnNum) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            imageSize = widthPixels / columnNum;
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_layout, parent, false);
            return new FileViewHolder(itemView);
        }

        /**
         * Chooses the tile image from the path text with contains checks, where the first match
         * wins: ".docx" already matches ".doc" and ".pptx" matches ".ppt". The per-type
         * placeholder acts as the icon for files Glide cannot decode as images. Any path matching
         * no listed extension is treated as a video, and a frame is taken from it.
         */
        @Override
        public void onBindViewHolder(FileViewHolder holder, final int position) {
            String path = paths.get(position);
            Log.i("TAG","path "+path);
            File mfile = new File(path);
            Log.i("TAG","mfile "+mfile);
            if (mfile.toString().contains(".doc") || mfile.toString().contains(".docx")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .override(imageSize, imageSize)
                                .placeholder(R.drawable.word))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            } else if (mfile.toString().contains(".pdf")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .override(imageSize, imageSize)
                                .placeholder(R.drawable.pdf))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            } else if (mfile.toString().contains(".ppt") || mfile.toString().contains(".pptx")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .override(imageSize, imageSize)
                                .placeholder(R.drawable.ppt))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            } else if (mfile.toString().contains(".xls") || mfile.toString().contains(".xlsx")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .override(imageSize, imageSize)
                                .placeholder(R.drawable.xls))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            } else if (mfile.toString().contains(".jpg") || mfile.toString().contains(".jpeg") || mfile.toString().contains(".png")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .override(imageSize, imageSize)
                                .placeholder(R.drawable.image_placeholder))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            } else if (mfile.toString().contains(".txt")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .override(imageSize, imageSize)
                                .placeholder(R.drawable.txt))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            }
            else if (mfile.toString().contains(".mp3") || mfile.toString().contains(".wav") || mfile.toString().contains(".ogg")
                    || mfile.toString().contains(".m4a") || mfile.toString().contains(".aac") || mfile.toString().contains(".wma")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .override(imageSize, imageSize)
                                .placeholder(R.drawable.audio))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            }else {
                // createVideoThumbnail can return null for files it cannot read.
                // setImageBitmap(null) then leaves the tile empty instead of failing.
                try {
                    Bitmap mThumbnail = ThumbnailUtils.createVideoThumbnail(path,
                            MediaStore.Images.Thumbnails.MINI_KIND);
                    holder.imageView.setImageBitmap(mThumbnail);


                }catch (Exception e){
                    Log.i("TAG","Exception "+e);
                }
            }

            // Removes the path from whichever pick list holds it and from the adapter list
            // (filePaths), so the upload set and the next picker seed stay consistent. position is
            // captured at bind time; notifyDataSetChanged rebinds every tile, so positions are
            // refreshed after each removal.
            holder.delete_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String deletePath = paths.get(position);
                    photoPaths.remove(deletePath);
                    docPaths.remove(deletePath);
                    videopath.remove(deletePath);
                    audiopath.remove(deletePath);
                    paths.remove(position);
                    notifyDataSetChanged();

                }
            });
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        private void removeItem(int pos) {
            paths.remove(pos);
            notifyItemRemoved(pos);
            notifyItemRangeChanged(pos, paths.size());
        }
    }

    /**
     * Shows the student's already-submitted files from feedlist. Image types load from the server
     * folder under Global.event_url and open a slideshow; other types show a type icon. Tapping a
     * tile downloads the file, and the delete button removes it from the server when the row's
     * no_delete_image flag allows.
     */
    private class Assignment_File_Adapter extends RecyclerView.Adapter<Assignment_File_Adapter.ViewHolder>{
        ArrayList<HashMap<String, String>> feedlist;
        Context context;
        public Assignment_File_Adapter(ArrayList<HashMap<String, String>> feedlist, Context context) {
            this.feedlist = feedlist;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final Assignment_File_Adapter.ViewHolder holder, final int position) {
            final String path = feedlist.get(position).get("ASSIGNMENT_FILE");
            Log.i("TAG","path "+path);
            File mfile = new File(path);
            Log.i("TAG","mfile "+mfile);
            if (mfile.toString().contains(".doc") || mfile.toString().contains(".docx")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.word))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            } else if (mfile.toString().contains(".pdf")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.pdf))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            } else if (mfile.toString().contains(".ppt") || mfile.toString().contains(".pptx")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.ppt))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            } else if (mfile.toString().contains(".xls") || mfile.toString().contains(".xlsx")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.xls))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            } else if (mfile.toString().contains(".jpg") || mfile.toString().contains(".jpeg") || mfile.toString().contains(".png")) {
                // Only image tiles make relative_view visible, and that view's listener opens the
                // full-screen slideshow. Other types rely on the image tile's download handler.
                holder.relative_view.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(Global.event_url+"/AssignmentFile/"+path)
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.img))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            }
            else if (mfile.toString().contains(".txt")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.txt))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            }
            else if (mfile.toString().contains(".mp3")|| mfile.toString().contains(".wav")|| mfile.toString().contains(".ogg")||
                    mfile.toString().contains(".m4a")|| mfile.toString().contains(".aac")|| mfile.toString().contains(".wma")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.audio))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            }
            else {


                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.vid))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            }
            // Rows flagged "2" (locked submission) hide the delete button. Any other value,
            // including "1", shows it.
            String getstatus = feedlist.get(position).get("no_delete_image");
            if(getstatus.equals("2")){
                holder.delete_.setVisibility(View.GONE);
            }else {
                holder.delete_.setVisibility(View.VISIBLE);
            }

            // Sends the server delete and removes the row at once, without waiting for the
            // response. The row disappears from the list even if the server later reports failure.
            holder.delete_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Delete_FileFrom_upload(position,feedlist.get(position).get("ASSIGNMENT_FILE_ID"));
                    feedlist.remove(position);
                    notifyDataSetChanged();
                }
            });
            // Records the tapped file, then downloads it straight away when at least one storage
            // permission is held. checkPermission returns true only when both READ and WRITE are
            // denied, and that case goes to requestPermissionAndContinue.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionP = position;
                    assignment_nam = feedlist.get(position).get("ASSIGNMENT_FILE");
                    if (!checkPermission()) {
                        pb.setMessage("Loading...");
                        pb.show();
                        JSON_VOLLEY_DOWNLOAD(feedlist.get(position).get("ASSIGNMENT_FILE"));
                    } else {
                        if (checkPermission()) {
                            requestPermissionAndContinue(feedlist.get(position).get("ASSIGNMENT_FILE"));
                        } else {
                            pb.setMessage("Loading...");
                            pb.show();
                            JSON_VOLLEY_DOWNLOAD(feedlist.get(position).get("ASSIGNMENT_FILE"));
                        }
                    }
                }
            });
            // Opens SlideshowDialogFragment with a one-item list holding the server URL of this
            // image, starting at position 0.
            holder.relative_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewlist = new ArrayList<String>();
                    viewlist.add(Global.event_url+"/AssignmentFile/"+path);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("images", viewlist);
                    bundle.putInt("position", 0);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                    newFragment.setArguments(bundle);
                    newFragment.show(ft, "slideshow");
                }
            });
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView delete_;
            SquareRelativeLayout image;
            RelativeLayout relative_view;
            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_photo);
                delete_ = itemView.findViewById(R.id.delete_);
                image = itemView.findViewById(R.id.image);
                relative_view = itemView.findViewById(R.id.relative_view);
            }
        }
    }

    /**
     * Same tiles and download handling as Assignment_File_Adapter, for the teacher's attachments.
     * The delete button is always hidden here.
     */
    private class Assignment_Attachment_File_Adapter extends RecyclerView.Adapter<Assignment_Attachment_File_Adapter.ViewHolder>{
        ArrayList<HashMap<String, String>> feedlist;
        Context context;
        public Assignment_Attachment_File_Adapter(ArrayList<HashMap<String, String>> feedlist, Context context) {
            this.feedlist = feedlist;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final Assignment_Attachment_File_Adapter.ViewHolder holder, final int position) {
            final String path = feedlist.get(position).get("ASSIGNMENT_FILE");
            Log.i("TAG","path "+path);
            File mfile = new File(path);
            Log.i("TAG","mfile "+mfile);
            if (mfile.toString().contains(".doc") || mfile.toString().contains(".docx")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.word))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            } else if (mfile.toString().contains(".pdf")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.pdf))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            } else if (mfile.toString().contains(".ppt") || mfile.toString().contains(".pptx")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.ppt))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            } else if (mfile.toString().contains(".xls") || mfile.toString().contains(".xlsx")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.xls))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            } else if (mfile.toString().contains(".jpg") || mfile.toString().contains(".jpeg") || mfile.toString().contains(".png")) {
                holder.relative_view.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(Global.event_url+"/AssignmentFile/"+path)
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.img))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            }
            else if (mfile.toString().contains(".txt")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.txt))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            }
            else if (mfile.toString().contains(".mp3")|| mfile.toString().contains(".wav")|| mfile.toString().contains(".ogg")||
                    mfile.toString().contains(".m4a")|| mfile.toString().contains(".aac")|| mfile.toString().contains(".wma")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.audio))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            }
            else {


                Glide.with(context)
                        .load(new File(path))
                        .apply(centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.vid))
                        .thumbnail(0.5f)
                        .into(holder.imageView);


            }
            // Attachments belong to the assignment itself, so their delete button is hidden for
            // every row. The listener below is then never reachable through the UI.
            holder.delete_.setVisibility(View.GONE);

            holder.delete_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Delete_FileFrom_upload(position,feedlist.get(position).get("ASSIGNMENT_FILE_ID"));
                    feedlist.remove(position);
                    notifyDataSetChanged();
                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionP = position;
                    assignment_nam = feedlist.get(position).get("ASSIGNMENT_FILE");
                    if (!checkPermission()) {
                        pb.setMessage("Loading...");
                        pb.show();
                        JSON_VOLLEY_DOWNLOAD(feedlist.get(position).get("ASSIGNMENT_FILE"));
                    } else {
                        if (checkPermission()) {
                            requestPermissionAndContinue(feedlist.get(position).get("ASSIGNMENT_FILE"));
                        } else {
                            pb.setMessage("Loading...");
                            pb.show();
                            JSON_VOLLEY_DOWNLOAD(feedlist.get(position).get("ASSIGNMENT_FILE"));
                        }
                    }
                }
            });
            holder.relative_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewlist = new ArrayList<String>();
                    viewlist.add(Global.event_url+"/AssignmentFile/"+path);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("images", viewlist);
                    bundle.putInt("position", 0);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                    newFragment.setArguments(bundle);
                    newFragment.show(ft, "slideshow");
                }
            });
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView delete_;
            SquareRelativeLayout image;
            RelativeLayout relative_view;
            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_photo);
                delete_ = itemView.findViewById(R.id.delete_);
                image = itemView.findViewById(R.id.image);
                relative_view = itemView.findViewById(R.id.relative_view);
            }
        }
    }

    /**
     * Sends a GET to the delete endpoint with the file id as the AssignmentFileId query value. The
     * response only gets logged ("0" success, "1" failure) because the caller has already removed
     * the row locally.
     */
    private void Delete_FileFrom_upload(final int position,String ASSIGNMENT_FILE_ID) {
        Delete_file = Global.url+"OnlineExam/AssignmentFileDelete?AssignmentFileId="+ASSIGNMENT_FILE_ID;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, Delete_file, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String result1 = response.getString("RESULT");
                            if (result1.equals("0")){
                                Log.i(TAG, "file deleted successfully ");
                            }else if (result1.equals("1")){
                                Log.i(TAG, "file deletion failed ");
                            }


                        } catch (JSONException e) {
                            Log.i(TAG, "JSONException " + e);
                            e.printStackTrace();
                        }
                    }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "VolleyError " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * True only when both WRITE and READ external storage are denied. A single granted permission
     * makes it false.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for both storage permissions when both are missing. It shows an explanation dialog
     * first when Android says a rationale is due for both. Once the request completes,
     * onRequestPermissionsResult downloads assignment_nam. If either permission is already held,
     * it downloads s directly with the spinner showing.
     */
    private void requestPermissionAndContinue(String s) {
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Online_Assignment_ActivityDetails.this);
                alertDialog.setCancelable(true);
                alertDialog.setTitle("Permission Necessary");
                alertDialog.setMessage("Storage permission is necessary to wrote event");
                alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Online_Assignment_ActivityDetails.this,
                                        new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}
                                        , PERMISSION_REQUEST_CODE);
                            }
                        });
                alertDialog.create().show();
                Log.e("", "permission denied, show dialog");
            } else {
                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        } else {

            pb.setMessage("Loading...");
            pb.show();
            JSON_VOLLEY_DOWNLOAD(s);

        }
    }
    /**
     * Forwards every result to EasyPermissions for the picker request codes. For
     * PERMISSION_REQUEST_CODE it resumes the pending download when all permissions are granted,
     * and closes the screen on any denial or an empty result. For the camera code it toasts the
     * outcome and, on denial, offers a dialog that asks again only on Android Q and later.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == PERMISSION_REQUEST_CODE) {

            // Empty arrays mean the request was interrupted. They are treated like a denial, so
            // the activity finishes.
            if (permissions.length > 0 && grantResults.length > 0) {

                boolean flag = true;

                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                    }

                }

                if (flag) {

                    pb.setMessage("Loading...");
                    pb.show();
                    JSON_VOLLEY_DOWNLOAD(assignment_nam);


                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (requestCode == PERMISSION_REQUEST_CODE_CEMERA) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(getApplicationContext(), "Permission Granted.", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(Online_Assignment_ActivityDetails.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        showMessageOKCancel("You need to allow access permissions",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            requestPermission_camera();
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Left empty: after a picker permission is granted the student taps the tile again to open the
     * picker.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * When a permission was denied with "don't ask again", the app settings dialog is the only way
     * left for the student to grant it.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private boolean shouldAskPermission() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q);
    }

    /**
     * Downloads a file from the server's AssignmentFile folder into a fixed folder under the
     * external storage root, then opens it. The server name s becomes both the URL suffix and the
     * local file name. The response listener runs on the main thread and writes the whole byte
     * array to disk there before dismissing the spinner.
     */
    private void JSON_VOLLEY_DOWNLOAD(final String s) {

        dwload = new File(Environment.getExternalStorageDirectory()
                .toString() + "/Passdaily/");
        if (!dwload.exists()) {
            dwload.mkdirs();
        } else {
            Log.i(TAG, "Already existing");

        }

        final String mUrl = Global.event_url+"/AssignmentFile/"+s;
        Log.i(TAG,"mUrl "+mUrl);
        InputStreamVolleyRequest jsonObjReq = new InputStreamVolleyRequest(Request.Method.GET, mUrl, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {

                try {
                    if (response != null) {

                        long file_size = response.length;

                        InputStream input = null;

                        input = new ByteArrayInputStream(response);

                        File downloadFile = new File(dwload + "/" + s);
                        // Rejects names that would resolve outside the download folder; a name
                        // such as "../x.pdf" fails the canonical-path test and nothing is written.
                        if (!isInsideFolder(dwload, downloadFile)) {
                            input.close();
                            pb.dismiss();
                            Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                            return;
                        }
                        Log.i(TAG,"download "+ dwload+ "/"+ s);
                        Log.i(TAG,"url "+ mUrl);
                        OutputStream output =  new BufferedOutputStream(new FileOutputStream(downloadFile));
                        byte data[] = new byte[1024];
                        long total = 0;
                        // Copies the in-memory response to the file in 1024-byte chunks until the
                        // stream reports end of data.
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            long progress = (int) total * 100 / file_size;
                            output.write(data, 0, count);

                        }
                        output.flush();
                        output.close();
                        input.close();
                        pb.dismiss();
                        // The file is fully flushed and closed before openFile hands it to another
                        // app.
                        openFile(Online_Assignment_ActivityDetails.this,downloadFile,s);

                    }
                } catch (Exception e) {
                    Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                    e.printStackTrace();
                    pb.dismiss();
                    Toast.makeText(Online_Assignment_ActivityDetails.this, "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        } , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d("ERROR ",""+error);
                pb.dismiss();
                Toast.makeText(Online_Assignment_ActivityDetails.this, "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        } , null);
        addtoRequestQueue(jsonObjReq);



    }
    /**
     * The separator appended to the folder path stops sibling folders that merely share its prefix
     * from passing. A file in "/a/dl2/" starts with "/a/dl" but not with "/a/dl/".
     */
    private boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Builds a view intent for the downloaded file. From Lollipop on it uses a FileProvider
     * content URI under the package name plus ".provider"; below that it uses a plain file URI.
     * The MIME type is picked by the first matching extension text, and a file with none of them
     * gets only the URI. Any failure, including no app able to open the file, shows the
     * unsupported-format toast.
     */
    void openFile(Activity activity, File file,String s) throws IOException {
        // Create URI

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                File fils = new File(dwload+ "/"+ s);
                Log.i(TAG,"file "+fils);
                Uri uri = FileProvider.getUriForFile(this,activity.getPackageName()+".provider", fils);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);

                if (fils.toString().contains(".doc")) {
                    intent.setDataAndType(uri, "application/msword");
                } else if (fils.toString().contains(".pdf")) {
                    intent.setDataAndType(uri, "application/pdf");
                } else if (fils.toString().contains(".ppt")|| fils.toString().contains(".pptx")) {
                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                } else if (fils.toString().contains(".xls")|| fils.toString().contains(".xlsx")) {
                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                } else if (fils.toString().contains(".docx")) {
                    intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                } else if (fils.toString().contains(".jpg") || fils.toString().contains(".jpeg") || fils.toString().contains(".png")) {
                    intent.setDataAndType(uri, "image/*");
                } else if (fils.toString().contains(".txt")) {
                    intent.setDataAndType(uri, "text/plain");
                } else if (fils.toString().contains(".mp3") || fils.toString().contains(".wav") || fils.toString().contains(".ogg") ||
                        fils.toString().contains(".m4a") || fils.toString().contains(".aac") || fils.toString().contains(".wma")) {
                    intent.setDataAndType(uri, "audio/*");
                }
                // Lets the receiving app read the content URI, which it could not otherwise open.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else {
                Uri uri = Uri.fromFile(file);
                File fils = new File(dwload+ "/"+ s);
                Log.i(TAG,"file "+fils);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);

                if (fils.toString().contains(".doc")) {
                    intent.setDataAndType(uri, "application/msword");
                } else if (fils.toString().contains(".pdf")) {
                    intent.setDataAndType(uri, "application/pdf");
                } else if (fils.toString().contains(".ppt")|| fils.toString().contains(".pptx")) {
                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                } else if (fils.toString().contains(".xls")|| fils.toString().contains(".xlsx")) {
                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                } else if (fils.toString().contains(".docx")) {
                    intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                } else if (fils.toString().contains(".jpg") || fils.toString().contains(".jpeg") || fils.toString().contains(".png")) {
                    intent.setDataAndType(uri, "image/*");
                } else if (fils.toString().contains(".txt")) {
                    intent.setDataAndType(uri, "text/plain");
                } else if (fils.toString().contains(".mp3") || fils.toString().contains(".wav") || fils.toString().contains(".ogg") ||
                        fils.toString().contains(".m4a") || fils.toString().contains(".aac") || fils.toString().contains(".wma")) {
                    intent.setDataAndType(uri, "audio/*");
                }
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.i(TAG,"exception "+ e);
            Toast.makeText(Online_Assignment_ActivityDetails.this, "File format doesn't support", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs on the upload worker thread. It compresses images, sends one file as a multipart POST
     * and parses the JSON reply. On SUCCESS it appends DETAILS to FileName, and for the last index
     * it calls uploadfinal_method. It returns the HTTP status, or 0 when the file is not a regular
     * file, and a failed file does not stop the loop from trying the next one.
     */
    public int uploadFile(String selectedFilePath ,int index) {
        int serverResponseCode = 0;
        // Image paths are swapped for the path of a freshly written JPEG from compressImage, so
        // the server receives that copy rather than the picked file.
        if (selectedFilePath.contains(".jpg")|| selectedFilePath.contains(".jpeg")|| selectedFilePath.contains(".png")){
            selectedFilePath = compressImage(selectedFilePath);
        }
        File selectedFile = new File(selectedFilePath);
        String[] parts = selectedFilePath.split("/");
        final String fileName = parts[parts.length - 1];

        if (!selectedFile.isFile()) {

            pb.dismiss();
            final String finalSelectedFilePath = selectedFilePath;
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(Online_Assignment_ActivityDetails.this, "Source File Doesn't Exist:" + finalSelectedFilePath, Toast.LENGTH_SHORT).show();
                }
            });
            return 0;
        } else {
            try {
                FileInputStream fileInputStream = new FileInputStream(selectedFile);
                // The multipart body is built by hand: boundary "*****", one part named
                // STUDY_METERIAL_FILE whose filename is the full local path, then the raw bytes
                // and the closing boundary. The request and the server must agree on that part
                // name.
                URL url = new URL(SERVER_URL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);//Allow Inputs
                connection.setDoOutput(true);//Allow Outputs
                connection.setUseCaches(false);//Don't use a cached Copy
                connection.setRequestMethod("POST");
                // Chunked streaming sends the body as it is written, so large files are not first
                // buffered in memory.
                connection.setChunkedStreamingMode(1024);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
                connection.setRequestProperty("STUDY_METERIAL_FILE", selectedFilePath);
                DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                dataOutputStream.writeBytes("--" + "*****" + "\r\n");
                dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"STUDY_METERIAL_FILE\";filename=\""+ selectedFilePath + "\"" + "\r\n");
                dataOutputStream.writeBytes("\r\n");
                // Chunk sizes follow FileInputStream.available(), capped at 1 MiB. A
                // 2,621,440-byte file goes out as 1,048,576, 1,048,576 and 524,288 bytes; then
                // available() is 0, a zero-length read returns 0, and the loop stops. An empty
                // file writes no bytes.
                int bytesAvailable = fileInputStream.available();
                int maxBufferSize = 1024 * 1024;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];
                //read file and write it into form...
                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    dataOutputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                dataOutputStream.writeBytes("\r\n");
                dataOutputStream.writeBytes("--" + "*****" + "--" + "\r\n");
                // getResponseCode sends the request and waits for the server, so the body must be
                // fully written by this point.
                serverResponseCode = connection.getResponseCode();
                String serverResponseMessage = connection.getResponseMessage();
                Log.i(TAG, "Server Response is: " + serverResponseMessage + ": " + serverResponseCode);
                InputStream im = null;
                String result = "";
                try {
                    // Reads the response as UTF-8 in 1024-byte pieces and joins them into one
                    // string for the JSON parser.
                    im = connection.getInputStream();
                    byte[] contents1 = new byte[1024];
                    int bytesRead1 = 0;
                    String strFileContents = "";
                    while ((bytesRead1 = im.read(contents1)) != -1) {
                        strFileContents = new String(contents1, 0, bytesRead1, "utf-8");
                        result = result + strFileContents;
                        Log.i(TAG, "Output-" + strFileContents);
                    }
                } finally {
                    if (im != null)
                        im.close();
                }
                // Parsed with json-simple. RESULT must be SUCCESS, and DETAILS holds the stored
                // file name. With three files, FileName grows to "a," then "a,b," and finally
                // "a,b,c" before the submission is sent.
                JSONParser parser = new JSONParser();
                try {
                    pb.dismiss();
                    org.json.simple.JSONObject jsonObject = (org.json.simple.JSONObject) parser.parse(result);
                    String RESULT1 = jsonObject.get("RESULT").toString();
                    String DETAILS = jsonObject.get("DETAILS").toString();
                    if (RESULT1.equals("SUCCESS")) {
                        if((index+1)==filePaths.size()) {
                            FileName = FileName+DETAILS;
                            Log.i(TAG, "Filename2 " + FileName);
                            pb.dismiss();
                            uploadfinal_method(FileName);
                        }
                        else {
                            Log.i(TAG, "Filename1 " + FileName);
                            FileName = FileName+DETAILS+",";
                        }

                    } else if (RESULT1.equals("FAILED")){
                        pb.dismiss();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(Online_Assignment_ActivityDetails.this, "Failed to Upload", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }else {
                        pb.dismiss();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(Online_Assignment_ActivityDetails.this, "Error while Uploading", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    Log.i(TAG,"filename "+DETAILS);

                } catch (Throwable e) {
                    pb.dismiss();
                    Log.e(TAG, "Could not parse malformed JSON: " + e.toString());
                }
                if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                }

                // close the streams
                fileInputStream.close();
                dataOutputStream.flush();
                dataOutputStream.close();
            } catch (FileNotFoundException e) {
                pb.dismiss();
                Log.i(TAG,"FileNotFoundException "+e);
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(Online_Assignment_ActivityDetails.this, "File Not Found", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (MalformedURLException e) {
                pb.dismiss();
                Log.i(TAG,"MalformedURLException "+e);
                e.printStackTrace();

            } catch (IOException e) {
                pb.dismiss();
                Log.i(TAG,"IOException "+e);
                e.printStackTrace();

            }
            return serverResponseCode;
        }
    }
    /**
     * Posts the submission as JSON: academic year, class and student id from the local StudentDB
     * record for Global.students_id, plus the assignment id, the typed text and the
     * comma-separated server file names. SUCCESS and UPDATED both open the finished page with the
     * same extras and close this screen. FAIL shows a toast; other results and network errors are
     * only logged.
     */
    private void uploadfinal_method(String Filename) {
        StudentDB db = new StudentDB(this);
        StuEvent student = db.getStudentById(Global.students_id);
        String url = Global.url + "OnlineExam/AssignmentSubmit";
        final Map<String, String> req = new HashMap<>();
        // Reads the student record returned by StudentDB.getStudentById for Global.students_id;
        // the request body takes its academic year, class and student id.
        req.put("ACCADEMIC_ID", student.accademic_id);
        req.put("CLASS_ID", student.class_id);
        req.put("STUDENT_ID", student.stu_id);
        req.put("ASSIGNMENT_ID", String.valueOf(ASSIGNMENT_ID1));
        req.put("ASSIGNMENT_DETAILS", input_assignment_details.getText().toString());
        req.put("ASSIGNMENT_FILE", Filename);
        Log.i(TAG,"ASSIGNMENT_FILE "+Filename);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(req),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String result = response.getString("RESULT");
                            Log.i(TAG, "result_resp " + result);
                            if (result.equals("SUCCESS")) {
                                Log.i(TAG, "File Upload Successfully");
                                Intent intent = new Intent(Online_Assignment_ActivityDetails.this,Online_Assignment_finished_page.class);
                                intent.putExtra("randomAndroidColor",randomAndroidColor);
                                intent.putExtra("ASSIGNMENT_ID",String.valueOf(ASSIGNMENT_ID1));
                                intent.putExtra("Get_AssignmentDetails",Get_AssignmentDetails);
                                intent.putExtra("Get_Assignment_contains",Get_Assignment_contains);
                                startActivity(intent);
                                finish();

                            } else if (result.equals("UPDATED")) {
                                Log.i(TAG, "File UPDATED Successfully");
                                Intent intent = new Intent(Online_Assignment_ActivityDetails.this,Online_Assignment_finished_page.class);
                                intent.putExtra("randomAndroidColor",randomAndroidColor);
                                intent.putExtra("ASSIGNMENT_ID",String.valueOf(ASSIGNMENT_ID1));
                                intent.putExtra("Get_AssignmentDetails",Get_AssignmentDetails);
                                intent.putExtra("Get_Assignment_contains",Get_Assignment_contains);
                                startActivity(intent);
                                finish();

                            } else if (result.equals("FAIL")) {

                                Toast.makeText(Online_Assignment_ActivityDetails.this,"Error While Submitting.Please try some other time",Toast.LENGTH_SHORT).show();
                                Log.i(TAG, "File FAIL Successfully");

                            }

                        } catch (Exception e) {
                            Log.e(TAG, "Error-" + e.toString());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i(TAG, "error " + error);

            }
        }  ) {
            // Sets the JSON content type header on the POST.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(jsonObjReq);

    }

    /**
     * Shows ProgressBarDialog under its TAG through a support fragment transaction; progressStop
     * finds it by the same TAG.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction transaction = (getFragmentManager() != null) ? getSupportFragmentManager().beginTransaction() : null;
        if (transaction != null) {
            progressBarDialog.show(transaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the dialog that progressStart added, with commitAllowingStateLoss, so removal after
     * the activity state is saved does not throw.
     */
    private void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog =
                    (ProgressBarDialog) getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getSupportFragmentManager().beginTransaction().remove(progressBarDialog)
                    .commitAllowingStateLoss();

        }
    }
    /**
     * Writes a re-encoded JPEG copy of an image and returns the new file's path. Because the
     * limits equal the decoded size, the resize branch is skipped and calculateInSampleSize
     * returns 1, so a 4000 by 3000 photo stays 4000 by 3000. The size saving comes from the low
     * JPEG quality, and EXIF rotation is applied to the pixels.
     */
    public String compressImage(String imageUri) {

        String filePath = getRealPathFromURI(imageUri);
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        // outHeight and outWidth hold the image's full size from the bounds-only decode above.
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max height and width are the decoded image size itself

        float maxHeight = actualHeight;
        float maxWidth = actualWidth;
        float imgRatio = actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // Both ratios come out to 1 here, because actualWidth and actualHeight were left at the
        // decoded size.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // Draws the decoded bitmap centred on the new canvas, with bitmap filtering for smoother
        // scaling.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


//      check the rotation of the image and display it properly
        ExifInterface exif;
        // Bitmap.compress writes no orientation tag, so a rotated photo would appear sideways
        // unless the EXIF rotation is applied to the pixels here.
        try {
            exif = new ExifInterface(filePath);

            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;
        String filename = getFilename();
        try {
            out = new FileOutputStream(filename);

//          write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 15, out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return filename;

    }
    /**
     * Returns a path in an upload subfolder under external storage, creating the folder first if
     * needed. The file name is the current time in milliseconds plus ".jpg".
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "/Passdaily/upload");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";

    }

    /**
     * Returns the DATA column of the first row when the string is a content URI the resolver can
     * query. When the resolver gives no cursor, the path part of the parsed string is returned, so
     * a plain file path comes back unchanged.
     */
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }

    /**
     * Picks the decode step from the rounded size ratio, using the smaller of the two axes, then
     * raises it while the sampled image would exceed twice the requested pixels. Example: 4000 by
     * 3000 to 1000 by 750 gives min(4, 4) = 4, and 12,000,000 / 16 = 750,000 is under the cap of
     * 1,500,000, so the result is 4.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
// Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

//          ratio of the raw size to the requested size, the smaller one of both axes is used
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);

            inSampleSize = Math.min(halfHeight, halfWidth);
        }

        final float totalPixels = width * height;

//      anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Tests WRITE_EXTERNAL_STORAGE, the same permission the picker buttons check. Video and audio
     * picking both depend on it.
     */
    public boolean CheckPermissions_Audio() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result comes back under RC_AUDIO_PICKER_PERM and is forwarded to EasyPermissions. The
     * picker opens only when the student taps the tile again.
     */
    private void RequestPermissions_Audio() {

        ActivityCompat.requestPermissions(Online_Assignment_ActivityDetails.this, new String[]{WRITE_EXTERNAL_STORAGE}, RC_AUDIO_PICKER_PERM);
    }
    /**
     * Checked before the photo picker opens, because that picker has camera capture enabled.
     */
    private boolean checkPermission_Camera() {
        int result = ContextCompat.checkSelfPermission(Online_Assignment_ActivityDetails.this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Its result is handled in the PERMISSION_REQUEST_CODE_CEMERA branch of
     * onRequestPermissionsResult.
     */
    private void requestPermission_camera() {
        ActivityCompat.requestPermissions(Online_Assignment_ActivityDetails.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CEMERA);

    }
    /**
     * OK runs the given listener; Cancel only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(Online_Assignment_ActivityDetails.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();

    }
}
