/*
 * Runs the parent's dashboard screen. It loads the parent's children from the server into a
 * toolbar spinner, and when a child is picked it fetches that child's tile and academic details,
 * saves them locally and in the static Global fields, and then opens the screen whose code is in
 * Global.cur. The drawer, footer drawer, bottom bar and options menu each swap fragments into
 * container_frame, and notification extras are routed through onNewIntent. State moves between
 * these paths through fields such as pos and student_ids and through Global (userid, students_id,
 * position, cur, acc_id, class_id, roll_no, inboxcount). Before setup, a crash handler is
 * installed that saves and offers to mail a stack report.
 */
package info.reign.classdailyapp.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.calender.ActSchoolCalender;
import info.reign.classdailyapp.dialog.CreateConveyors;
import info.reign.classdailyapp.dialog.ProgressBarDialog;
import info.reign.classdailyapp.firstscreen.FistPage_ViewPager;
import info.reign.classdailyapp.firstscreen.LogInPage;
import info.reign.classdailyapp.firstscreen.Add_SiblingsFragment;
import info.reign.classdailyapp.local_database.CustomRequest;
import info.reign.classdailyapp.local_database.EventDB;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;
import info.reign.classdailyapp.local_database.StudentGCM;
import info.reign.classdailyapp.local_database.Studentevtgcm;
import info.reign.classdailyapp.map.Track_Vehicle;
import info.reign.classdailyapp.online_assignment.Online_Assignment_Fragment;
import info.reign.classdailyapp.online_descriptive_exam.Online_DescriptiveList_Page_Fragment;
import info.reign.classdailyapp.online_questinary_classes.Online_TestList_Page_Fragment;
import info.reign.classdailyapp.report.Annual_Report;
import info.reign.classdailyapp.report.Attendance_Report;
import info.reign.classdailyapp.video_photo.Video_view;
import info.reign.classdailyapp.view_list.Enquiry_View;
import info.reign.classdailyapp.view_list.Inbox_View;
import info.reign.classdailyapp.view_list.LeaveView;
import info.reign.classdailyapp.view_list.LibraryDetail_View;
import info.reign.classdailyapp.view_list.NoticeBoardView;
import info.reign.classdailyapp.view_list.Paid_DetailsView;
import info.reign.classdailyapp.view_list.PhotoView;
import info.reign.classdailyapp.view_list.Progress_ReportView;
import info.reign.classdailyapp.view_list.StudyMaterialDownload;
import info.reign.classdailyapp.youtube.YoutubeListLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts every screen of the signed-in area in one container. It also serves as the listener for
 * the main navigation drawer.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Used both as the log tag and, in addtoRequestQueue, as the tag on every Volley request sent
     * from here.
     */
    private static final String TAG = "Fragmentone";
    /**
     * GET_JSON_URL starts as the dashboard endpoint with an empty student id and gets the selected
     * id appended in the spinner listener. The other names hold the latest academic details copied
     * out of a dashboard response.
     */
    String GET_JSON_URL = Global.url+"Dashboard/Details?studentId=",student_name,student_id,STUDENT_ROLL_NUMBER,CLASS_ID,CLASS_NAME,ACCADEMIC_TIME;
    TextView gallery,slideshow;
    Toolbar toolbar;
    Toolbar toolbar1;
    /**
     * feedlist gains one map of academic details for each successful dashboard response in
     * JSON_DATA_VIEW. It is never cleared here, so it keeps growing as the user switches children.
     */
    ArrayList<HashMap<String, String>> feedlist,BlockFeedlist;
    SharedPreferences sharedPreferences;
    Dialog errorDialog;
    /**
     * Matches Studname index for index, so a spinner position maps straight to a student id.
     */
    String[] student_ids;
    CoordinatorLayout coordinatorLayout1;
    String parent_id;
    /**
     * Created on first use by getRequestQueue and then reused for every request from this
     * activity.
     */
    private RequestQueue mRequestQueue;
    BottomNavigationView bottomNavigationView;
    Spinner mSpinner;
    /**
     * Apart from pos, these are the "~"-joined accumulators filled in Get_child_details. pos holds
     * the id of the student most recently picked in the spinner.
     */
    String student_fname,fclass_name,fstudent_mname,fstudent_lname,plstudent,fclass_id,fclass_section = "",pos,BLOCK_MESSAGE,BlockID;
    boolean Registered;
    /**
     * Set by each back press and cleared by a delayed task 1700 ms later, so only a second press
     * inside that window counts as an exit request.
     */
    boolean doubleBackToExitPressedOnce = false;
    float IMAGE_SCALE = 50.0f;
    /**
     * Get_json_child_url gets the parent's user id appended once in onCreate, and the refresh
     * button reuses that finished URL.
     */
    String BlockVideo_url = Global.url+"OnlineExam/BlockStatus?AccademicId=",Get_json_child_url = Global.url+"Login/GetChildrenDetails?parentId=";
    /**
     * Spinner labels, split from the "~"-joined first names in the same order as student_ids.
     */
    String[] Studname;



    /**
     * Builds a readable report of an uncaught exception, saves it to stack.trace in the app's
     * private files folder, offers it through a mail chooser, and then hands the exception on to
     * the handler that was installed before.
     */
    class TopExceptionHandler implements Thread.UncaughtExceptionHandler {

        /**
         * This is the handler that was in place when this one was made. The last step of
         * uncaughtException passes the exception on to it.
         */
        private Thread.UncaughtExceptionHandler defaultUEH;
        private String line;
        private Activity app = null;

        public TopExceptionHandler(Activity app) {
            // Read in the constructor, so it holds the earlier handler. onCreate builds this
            // object before calling setDefaultUncaughtExceptionHandler, so the new handler does
            // not capture itself.
            this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
            this.app = app;
        }

        public void uncaughtException(Thread t, Throwable e) {

            StackTraceElement[] arr = e.getStackTrace();
            // The report is the exception's toString, then a stack section with one indented frame
            // per line, and then a cause section.
            String report = e.toString() + "\n\n";
            report += "--------- Stack trace ---------\n\n";
            for (int i = 0; i < arr.length; i++) {
                report += "    " + arr[i].toString() + "\n";
            }
            report += "-------------------------------\n\n";

            // Append the cause and its stack trace, if there is one
            report += "--------- Cause ---------\n\n";
            // Only the direct cause is added. A cause of the cause is not walked, and when there
            // is no cause the section holds only its header and footer lines.
            Throwable cause = e.getCause();
            if (cause != null) {
                report += cause.toString() + "\n\n";
                arr = cause.getStackTrace();
                for (int i = 0; i < arr.length; i++) {
                    report += "    " + arr[i].toString() + "\n";
                }
            }
            report += "-------------------------------\n\n";

            try {
                // The existence check only decides whether to create the file first.
                // openFileOutput with MODE_PRIVATE truncates the file, so each crash replaces the
                // report from the previous one.
                File file = new File(app.getFilesDir(), "stack.trace");
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    System.out.println("File already exists");
                }
                FileOutputStream trace = app.openFileOutput(file.getName(), Context.MODE_PRIVATE);
                // getBytes uses the platform default charset, which is what any reader of
                // stack.trace should expect.
                trace.write(report.getBytes());
                trace.close();
                // A message/rfc822 type narrows the chooser to mail-capable apps. The whole report
                // also goes into the body, so the saved file does not need to be attached.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                String subject = "crash report ";
                String body = "Mail this to crashreport@mail.example : " + "\n" + report + "\n";
                sendIntent.setType("message/rfc822");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "crashreport@mail.example" });
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, body );
                try {
                    // If no app can take the intent, ActivityNotFoundException is caught and a
                    // toast is shown instead, and the handler still goes on to delegate below.
                    MainActivity.this.startActivity(Intent.createChooser(sendIntent, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(),
                            "There are no email clients installed.",Toast.LENGTH_SHORT).show();
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // Delegating keeps the platform's usual crash handling, which runs after the report
            // has been saved and offered.
            defaultUEH.uncaughtException(t, e);
        }
    }

    /**
     * The order matters: the crash handler is installed first, then the stored parent id is read,
     * then the spinner listener is wired before the child list is requested that feeds it, then
     * navigation is set up, and last the launch intent and default fragment are handled.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Installed before setContentView, so failures during layout inflation and the rest of
        // setup are also reported.
        Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(this));
        setContentView(R.layout.activity_main);

        EventDB db = new EventDB(this);
        ArrayList<HashMap<String, String>> contList;
        // The first row of the parent table gives the signed-in user id. The code needs at least
        // one row, and a username_id of "0" leaves Global.userid as it was.
        contList = db.getParentList();
        if (contList.get(0).get("username_id").equals("0")) {

        }
        else{
            Global.userid = contList.get(0).get("username_id");
        }

        // An offline start only shows the dialog. Setup goes on, and so does the child request
        // decision below, which checks connectivity again on its own.
        boolean online=checkinternet();
        if (online==false)
        {
            useralert();
        }

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            // The default title is hidden because the student spinner, added at index 0 below,
            // takes its place in the toolbar.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ActionBar actionBar = getSupportActionBar();
        // Building the spinner with the action bar's themed context makes it use the toolbar's
        // colours rather than the window's.
        Context context = actionBar.getThemedContext();
        // create the spinner:
        mSpinner = new Spinner(context);
        // let's set its listener to receive notifications of item selections:
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // Maps the picked row to a student id through student_ids, records it in Global, and
            // loads that child's dashboard. For example, with student_ids {"12","15"} and position
            // 1, pos becomes "15", the URL ends in studentId=15 and Global.position becomes "1".
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                GET_JSON_URL=Global.url+"Dashboard/Details?studentId=";
                pos = student_ids[position];
                // The URL is rebuilt from the bare endpoint on each pick, so switching children
                // replaces the id in the URL instead of adding a second one.
                GET_JSON_URL=Global.url+"Dashboard/Details?studentId="+pos;
                Global.students_id =pos;
                // Stored as text so Get_child_details can restore the same spinner row after the
                // child list is reloaded.
                Global.position = String.valueOf(position);
                Log.i("Fragment1 ", "GET_JSON_URL " + pos);
                boolean online=checkinternet();
                if (online==true){
                    progressStart();
                    JSON_DATA_VIEW();
                }
                else{
                    useralert();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        feedlist=new ArrayList<HashMap<String, String>>();
        // The parent id is appended here only, once for each activity instance. Later reloads from
        // the refresh button or the offline dialog reuse this URL.
        Get_json_child_url = Get_json_child_url + Global.userid;
        boolean online1=checkinternet();
        if (online1==true){
            progressStart();
            Get_child_details();
        }
        else
        {
            useralert();
        }


        // Index 0 puts the spinner before any other views already in the toolbar.
        toolbar.addView(mSpinner, 0);
        bottomNavigationView = findViewById(R.id.bottom_navigation);

        // The four content tabs compare Global.cur with a fixed code (home 1, inbox 2, leave 3,
        // enquiry 4) and replace the container only when that code is not current. These handlers
        // do not update Global.cur themselves.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item)
                    {
                        Log.i(TAG,"Menuitem "+item.getItemId());
                        switch (item.getItemId()) {
                            case R.id.navigation_home:
                            {
                                // When the dashboard is already marked as current, nothing is
                                // replaced, so tapping the active tab does not rebuild it.
                                if (Global.cur == 1){

                                }
                                else
                                {
                                    DashBoardNew dbn = new DashBoardNew();
                                    getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, dbn).commit();
                                }
                            }
                            return true;

                            case R.id.navigation_inbox: {
                                if (Global.cur == 2)
                                {
                                }
                                else
                                {
                                    Inbox_View Inbox_View = new Inbox_View();
                                    getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Inbox_View).commit();
                                }
                            }
                            return true;
                            case R.id.navigation_enquiry:
                            {
                                if (Global.cur == 4)
                                {
                                }
                                else
                                {
                                    Enquiry_View Enquiry_Event = new Enquiry_View();
                                    getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Enquiry_Event).commit();
                                }
                            }
                            return true;
                            case R.id.navigation_leave:
                            {
                                if (Global.cur == 3 )
                                {
                                }
                                else
                                {
                                    // The leave tab uses code 3 and opens NoticeBoardView, which
                                    // matches case 3 in switchingfrag.
                                    NoticeBoardView leaveRequest = new NoticeBoardView();
                                    getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, leaveRequest).commit();
                                }
                            }
                            return true;

                            // This tab builds the same plain-text share intent as the share
                            // entries in the drawer and the options menu, and hands it to whatever
                            // app the system picks.
                            case R.id.navigation_map:
                            {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT,
                                        "I use the Class Daily app and I think that you might like it. " +
                                                "For Kerala State Board 3rd std to 12th std students. Try it on your Android " +
                                                "phone. Share this app into your friends. " + "\n" +
                                                "\u0d1e\u0d3e\u0d7b \u0d15\u0d4d\u0d32\u0d3e\u0d38\u0d4d \u0d21\u0d46\u0d2f\u0d4d\u200c\u0d32\u0d3f \u0d05\u0d2a\u0d4d\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d47\u0d37\u0d7b \u0d09\u0d2a\u0d2f\u0d4b\u0d17\u0d3f\u0d15\u0d4d\u0d15\u0d41\u0d28\u0d4d\u0d28\u0d41, \u0d15\u0d47\u0d30\u0d33\u0d3e \u0d38\u0d4d\u0d31\u0d4d\u0d31\u0d47\u0d31\u0d4d\u0d31\u0d4d \u0d2c\u0d4b\u0d7c\u0d21\u0d4d \u0d2e\u0d42\u0d28\u0d4d\u0d28\u0d41\u0d2e\u0d41\u0d24\u0d7d \u0d2a\u0d4d\u0d32\u0d38\u0d4d \u0d1f\u0d41 \u0d35\u0d30\u0d46\u0d2f\u0d41\u0d33\u0d4d\u0d33 \u0d0e\u0d32\u0d4d\u0d32\u0d3e \u0d15\u0d4d\u0d32\u0d3e\u0d38\u0d4d\u0d38\u0d41\u0d15\u0d33\u0d41\u0d1f\u0d46 \u0d0e\u0d32\u0d4d\u0d32\u0d3e \u0d35\u0d3f\u0d37\u0d2f\u0d24\u0d4d\u0d24\u0d3f\u0d28\u0d4d\u0d31\u0d46 \u0d35\u0d40\u0d21\u0d3f\u0d2f\u0d4b \u0d15\u0d4d\u0d32\u0d3e\u0d38\u0d4d\u0d38\u0d41\u0d15\u0d33\u0d41\u0d02 \u0d2f\u0d42\u0d23\u0d3f\u0d31\u0d4d\u0d31\u0d4d \u0d05\u0d1f\u0d3f\u0d38\u0d4d\u0d25\u0d3e\u0d28\u0d24\u0d4d\u0d24\u0d3f\u0d32\u0d41\u0d33\u0d4d\u0d33 \u0d2a\u0d30\u0d40\u0d15\u0d4d\u0d37\u0d15\u0d33\u0d41\u0d02 \u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d15\u0d4d\u0d15\u0d4d \u0d38\u0d57\u0d1c\u0d28\u0d4d\u0d2f\u0d2e\u0d3e\u0d2f\u0d3f \u0d32\u0d2d\u0d3f\u0d15\u0d4d\u0d15\u0d41\u0d28\u0d4d\u0d28\u0d41.\u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d7e\u0d15\u0d4d\u0d15\u0d41\u0d02 \u0d07 \u0d05\u0d2a\u0d4d\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d47\u0d37\u0d7b \u0d07\u0d37\u0d4d\u0d1f\u0d2a\u0d4d\u0d2a\u0d46\u0d1f\u0d41\u0d2e\u0d46\u0d28\u0d4d\u0d28\u0d4d \u0d1e\u0d3e\u0d7b \u0d15\u0d30\u0d41\u0d24\u0d41\u0d28\u0d4d\u0d28\u0d41. \u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d1f\u0d46 \u0d06\u0d7b\u0d21\u0d4d\u0d30\u0d4b\u0d2f\u0d3f\u0d21\u0d4d \u0d2b\u0d4b\u0d23\u0d3f\u0d7d \u0d07 \u0d05\u0d2a\u0d4d\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d47\u0d37\u0d7b \u0d38\u0d57\u0d1c\u0d28\u0d4d\u0d2f\u0d2e\u0d3e\u0d2f\u0d3f \u0d2a\u0d30\u0d40\u0d15\u0d4d\u0d37\u0d3f\u0d15\u0d4d\u0d15\u0d41,\u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d1f\u0d46 \u0d38\u0d41\u0d39\u0d43\u0d24\u0d4d\u0d24\u0d41\u0d15\u0d7e\u0d15\u0d4d\u0d15\u0d41\u0d02 \u0d07 \u0d05\u0d2a\u0d4d\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d47\u0d37\u0d7b \u0d37\u0d46\u0d2f\u0d7c \u0d1a\u0d46\u0d2f\u0d4d\u0d2f\u0d42:" +
                                                "https://play.google.com/store/apps/details?id=info.reign.classdailyapp");
                                sendIntent.setType("text/plain");
                                startActivity(sendIntent);
                            }
                        }
                        // Returning true for every item, including ids that match no case, makes
                        // the bar show the tapped tab as selected.
                        return true;
                    }
                });
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation icon. syncState makes the icon
        // match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        toolbar.setTitle("Dashboard");

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        NavigationView navigationfooterView = findViewById(R.id.navigation_footer_view);
        // Only the logout item does anything besides closing the drawer. Every footer tap closes
        // the start drawer and is reported as handled.
        navigationfooterView.setNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.logout) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setMessage("Do you want to logout?").setCancelable(
                        false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Logging out empties the MyPrefsFile preferences, deletes the stored
                        // parent row, opens the first page and finishes this activity so Back
                        // cannot return to it. The delete uses the first parent row, so that row
                        // must exist.
                        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("username_id");
                        editor.clear();
                        editor.apply();
                        EventDB db = new EventDB(MainActivity.this);
                        ArrayList<HashMap<String, String>> stuList = db.getParentList();
                        db.delete(stuList.get(0).get("username_id"));
                        Intent show = new Intent(getApplicationContext(), FistPage_ViewPager.class);
                        startActivity(show);
                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setTitle("Logout?");
                alertDialog.show();
            }
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        });

        // Sending the launch intent through onNewIntent means notification extras that started the
        // activity are handled the same way as ones that arrive later.
        onNewIntent(getIntent());

        // This replace is queued after any replace made in onNewIntent, so when both run, this
        // fragment is the one left in the container.
        DashBoardNew DashBoardNew = new DashBoardNew();
        getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, DashBoardNew).commit();
    }

    /**
     * Shows a dialog that cannot be dismissed by touching outside it. Its Continue button retries
     * loading the child list and shows the dialog again for as long as the device stays offline.
     */
    public void useralert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button)
            {
                switch (button) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The dashboard URL and Global.students_id are rebuilt from pos, the student last
                // picked in the spinner, before the child list is loaded again.
                GET_JSON_URL=Global.url+"Dashboard/Details?studentId="+pos;
                Global.students_id = pos;
                Log.i("MainAct ", "GET_JSON_URL " + pos);
                Log.i("MainAct_url ", "GET_JSON_URL " + GET_JSON_URL);
                boolean online=checkinternet();
                if (online==true){
                    progressStart();
                    Get_child_details();
                }
                else{
                    // Each retry while still offline opens a new dialog, so the user stays in this
                    // loop until a connection is found.
                    useralert();
                }
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Back first closes an open drawer. Otherwise Global.screenstate picks a parent screen to
     * return to: "dashboard", "photo_back", "newenquiry" or "newleave". The exit check at the end
     * runs after every branch, including the one that closes the drawer.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (Global.screenstate.equals("dashboard")) {
            DashBoardNew DashBoardNew = new DashBoardNew();
            // commitAllowingStateLoss lets the replace go ahead even if the activity state was
            // already saved, rather than throwing.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, DashBoardNew).commitAllowingStateLoss();
        }
        else if (Global.screenstate.equals("photo_back")) {
            PhotoView PhotoView = new PhotoView();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, PhotoView).commitAllowingStateLoss();
        } else if (Global.screenstate.equals("newenquiry")) {
            Enquiry_View Enquiry_Event = new Enquiry_View();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Enquiry_Event).commitAllowingStateLoss();
        }
        else if(Global.screenstate.equals("newleave")) {
            LeaveView leaveRequest = new LeaveView();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, leaveRequest).commitAllowingStateLoss();
        }

        // The exit check works like this: a first press sets the flag and shows the toast, and a
        // second press within 1700 ms starts the home screen. That moves the task to the
        // background rather than finishing the activity.
        if (doubleBackToExitPressedOnce) {

            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            // FLAG_ACTIVITY_NEW_TASK is needed to launch the launcher's home activity as its own
            // task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The Handler is tied to the main thread's looper, so the reset runs on the UI thread 1700
        // ms after the most recent press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 1700);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the overflow menu and turns the refresh item into a custom action view, so taps
        // reach the view's click listener rather than onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main, menu);

        final MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        // The rotation is loaded once per menu creation and reused for every click on the refresh
        // view.
        final Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise_refresh);
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.refresh_action_view).getActionView().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A refresh spins the icon, shows the progress dialog and reloads the child
                    // list. Unlike the other reload paths, it does not check connectivity first.
                    v.startAnimation(rotation);
                    progressStart();
                    Get_child_details();
                }
            });
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id opens its screen and returns true. Unknown ids go to the superclass so
        // the platform can handle items such as home.
        int id = item.getItemId();

        if (id == R.id.action_aboutus) {
            Intent about_class = new Intent(this, Aboutus.class);
            startActivity(about_class);
            return true;
        }
        else if (id == R.id.action_faq) {
            Intent faq_class = new Intent(this, Faqhome.class);
            startActivity(faq_class);
            return true;
        }

        // The options menu starts the about, FAQ and contact pages as separate activities rather
        // than fragments, so Back from them returns to this activity.
        if (id == R.id.action_contact) {
            Intent contact_class = new Intent(this, Contactus.class);
            startActivity(contact_class);
            return true;
        }

        if (id == R.id.action_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "I use the Class Daily app and I think that you might like it. For Kerala State Board 3rd std to 12th std students. " +
                            "Try it on your Android phone. Share this app into your friends. " + "\n" +
                            "\u0d1e\u0d3e\u0d7b \u0d15\u0d4d\u0d32\u0d3e\u0d38\u0d4d \u0d21\u0d46\u0d2f\u0d4d\u200c\u0d32\u0d3f \u0d05\u0d2a\u0d4d\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d47\u0d37\u0d7b \u0d09\u0d2a\u0d2f\u0d4b\u0d17\u0d3f\u0d15\u0d4d\u0d15\u0d41\u0d28\u0d4d\u0d28\u0d41, \u0d15\u0d47\u0d30\u0d33\u0d3e \u0d38\u0d4d\u0d31\u0d4d\u0d31\u0d47\u0d31\u0d4d\u0d31\u0d4d \u0d2c\u0d4b\u0d7c\u0d21\u0d4d \u0d2e\u0d42\u0d28\u0d4d\u0d28\u0d41\u0d2e\u0d41\u0d24\u0d7d \u0d2a\u0d4d\u0d32\u0d38\u0d4d \u0d1f\u0d41 \u0d35\u0d30\u0d46\u0d2f\u0d41\u0d33\u0d4d\u0d33 \u0d0e\u0d32\u0d4d\u0d32\u0d3e \u0d15\u0d4d\u0d32\u0d3e\u0d38\u0d4d\u0d38\u0d41\u0d15\u0d33\u0d41\u0d1f\u0d46 \u0d0e\u0d32\u0d4d\u0d32\u0d3e \u0d35\u0d3f\u0d37\u0d2f\u0d24\u0d4d\u0d24\u0d3f\u0d28\u0d4d\u0d31\u0d46 \u0d35\u0d40\u0d21\u0d3f\u0d2f\u0d4b \u0d15\u0d4d\u0d32\u0d3e\u0d38\u0d4d\u0d38\u0d41\u0d15\u0d33\u0d41\u0d02 \u0d2f\u0d42\u0d23\u0d3f\u0d31\u0d4d\u0d31\u0d4d \u0d05\u0d1f\u0d3f\u0d38\u0d4d\u0d25\u0d3e\u0d28\u0d24\u0d4d\u0d24\u0d3f\u0d32\u0d41\u0d33\u0d4d\u0d33 \u0d2a\u0d30\u0d40\u0d15\u0d4d\u0d37\u0d15\u0d33\u0d41\u0d02 \u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d15\u0d4d\u0d15\u0d4d \u0d38\u0d57\u0d1c\u0d28\u0d4d\u0d2f\u0d2e\u0d3e\u0d2f\u0d3f \u0d32\u0d2d\u0d3f\u0d15\u0d4d\u0d15\u0d41\u0d28\u0d4d\u0d28\u0d41.\u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d7e\u0d15\u0d4d\u0d15\u0d41\u0d02 \u0d07 \u0d05\u0d2a\u0d4d\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d47\u0d37\u0d7b \u0d07\u0d37\u0d4d\u0d1f\u0d2a\u0d4d\u0d2a\u0d46\u0d1f\u0d41\u0d2e\u0d46\u0d28\u0d4d\u0d28\u0d4d \u0d1e\u0d3e\u0d7b \u0d15\u0d30\u0d41\u0d24\u0d41\u0d28\u0d4d\u0d28\u0d41. \u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d1f\u0d46 \u0d06\u0d7b\u0d21\u0d4d\u0d30\u0d4b\u0d2f\u0d3f\u0d21\u0d4d \u0d2b\u0d4b\u0d23\u0d3f\u0d7d \u0d07 \u0d05\u0d2a\u0d4d\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d47\u0d37\u0d7b \u0d38\u0d57\u0d1c\u0d28\u0d4d\u0d2f\u0d2e\u0d3e\u0d2f\u0d3f \u0d2a\u0d30\u0d40\u0d15\u0d4d\u0d37\u0d3f\u0d15\u0d4d\u0d15\u0d41,\u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d1f\u0d46 \u0d38\u0d41\u0d39\u0d43\u0d24\u0d4d\u0d24\u0d41\u0d15\u0d7e\u0d15\u0d4d\u0d15\u0d41\u0d02 \u0d07 \u0d05\u0d2a\u0d4d\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d47\u0d37\u0d7b \u0d37\u0d46\u0d2f\u0d7c \u0d1a\u0d46\u0d2f\u0d4d\u0d2f\u0d42:" +
                            "https://play.google.com/store/apps/details?id=info.reign.classdailyapp");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        }

        // Runs the same logout steps as the footer drawer: empty the preferences, delete the
        // stored parent row, open the first page and finish.
        if (id == R.id.action_logout) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            alertDialogBuilder.setMessage("Do you want to logout?").setCancelable(
                    false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove("username_id");
                    editor.clear();
                    editor.apply();
                    EventDB db = new EventDB(MainActivity.this);
                    ArrayList<HashMap<String, String>> stuList = db.getParentList();
                    db.delete(stuList.get(0).get("username_id"));
                    Intent show = new Intent(getApplicationContext(), FistPage_ViewPager.class);
                    startActivity(show);
                    finish();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setTitle("Logout?");
            alertDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Swaps the container to the screen for the tapped drawer item, or shares the app for
     * nav_share. Global.cur is not changed here, so a later dashboard response still opens the
     * screen of the last recorded code.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_dashboard) {
            DashBoardNew DashBoardNew = new DashBoardNew();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, DashBoardNew).commit();
        }
        else if (id == R.id.nav_inbox) {
            Inbox_View Inbox_View = new Inbox_View();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Inbox_View).commit();
        }
        else if (id == R.id.nav_notice) {
            NoticeBoardView NoticeBoardView = new NoticeBoardView();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, NoticeBoardView).commit();

        }
        else if (id == R.id.nav_enquiry) {
            Enquiry_View Enquiry_View = new Enquiry_View();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Enquiry_View).commit();
        }

        else if (id == R.id.nav_studymaterial) {
            StudyMaterialDownload studyMaterialDownload = new StudyMaterialDownload();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, studyMaterialDownload).commit();
        }
        else if (id == R.id.nav_progress) {
            Progress_ReportView progress_report = new Progress_ReportView();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, progress_report).commit();
        }
        else if (id == R.id.nav_school_calendar) {
            ActSchoolCalender Calendar = new ActSchoolCalender();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Calendar).commit();

        }
        else if (id == R.id.nav_photo) {
            PhotoView PhotoView = new PhotoView();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, PhotoView).commit();
        }
        else if (id == R.id.nav_video)
        {
            Video_view Video_view = new Video_view();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Video_view).commit();
        }

        else if (id == R.id.nav_online_exam)
        {
            Online_TestList_Page_Fragment Online_TestList_Page_Fragment = new Online_TestList_Page_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Online_TestList_Page_Fragment).commit();
        }
        else if (id == R.id.nav_online_d_exam)
        {
            Online_DescriptiveList_Page_Fragment Online_DescriptiveList_Page_Fragment = new Online_DescriptiveList_Page_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Online_DescriptiveList_Page_Fragment).commit();
        }
        else if (id == R.id.nav_youtube_online_class)
        {
            YoutubeListLayout YoutubeOnlineLayout1 = new YoutubeListLayout();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, YoutubeOnlineLayout1).commit();
        }
        else if (id == R.id.nav_online_assignment)
        {
            // nav_online_assignment and nav_online_homework both open a new
            // Online_Assignment_Fragment with no arguments.
            Online_Assignment_Fragment Online_Assignment_Fragment = new Online_Assignment_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Online_Assignment_Fragment).commit();
        }
        else if (id == R.id.nav_online_homework)
        {
            Online_Assignment_Fragment Online_Assignment_Fragment = new Online_Assignment_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Online_Assignment_Fragment).commit();
        }

        else if (id == R.id.nav_testsiblings)
        {
            Add_SiblingsFragment sibling_class = new Add_SiblingsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, sibling_class).commit();
        }
        else if (id == R.id.nav_share)
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "I use the Class Daily app and I think that you might like it. For Kerala State Board 3rd std to 12th std students. " +
                            "Try it on your Android phone. Share this app into your friends. " + "\n" +
                            "\u0d1e\u0d3e\u0d7b \u0d15\u0d4d\u0d32\u0d3e\u0d38\u0d4d \u0d21\u0d46\u0d2f\u0d4d\u200c\u0d32\u0d3f \u0d05\u0d2a\u0d4d\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d47\u0d37\u0d7b \u0d09\u0d2a\u0d2f\u0d4b\u0d17\u0d3f\u0d15\u0d4d\u0d15\u0d41\u0d28\u0d4d\u0d28\u0d41, \u0d15\u0d47\u0d30\u0d33\u0d3e \u0d38\u0d4d\u0d31\u0d4d\u0d31\u0d47\u0d31\u0d4d\u0d31\u0d4d \u0d2c\u0d4b\u0d7c\u0d21\u0d4d \u0d2e\u0d42\u0d28\u0d4d\u0d28\u0d41\u0d2e\u0d41\u0d24\u0d7d \u0d2a\u0d4d\u0d32\u0d38\u0d4d \u0d1f\u0d41 \u0d35\u0d30\u0d46\u0d2f\u0d41\u0d33\u0d4d\u0d33 \u0d0e\u0d32\u0d4d\u0d32\u0d3e \u0d15\u0d4d\u0d32\u0d3e\u0d38\u0d4d\u0d38\u0d41\u0d15\u0d33\u0d41\u0d1f\u0d46 \u0d0e\u0d32\u0d4d\u0d32\u0d3e \u0d35\u0d3f\u0d37\u0d2f\u0d24\u0d4d\u0d24\u0d3f\u0d28\u0d4d\u0d31\u0d46 \u0d35\u0d40\u0d21\u0d3f\u0d2f\u0d4b \u0d15\u0d4d\u0d32\u0d3e\u0d38\u0d4d\u0d38\u0d41\u0d15\u0d33\u0d41\u0d02 \u0d2f\u0d42\u0d23\u0d3f\u0d31\u0d4d\u0d31\u0d4d \u0d05\u0d1f\u0d3f\u0d38\u0d4d\u0d25\u0d3e\u0d28\u0d24\u0d4d\u0d24\u0d3f\u0d32\u0d41\u0d33\u0d4d\u0d33 \u0d2a\u0d30\u0d40\u0d15\u0d4d\u0d37\u0d15\u0d33\u0d41\u0d02 \u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d15\u0d4d\u0d15\u0d4d \u0d38\u0d57\u0d1c\u0d28\u0d4d\u0d2f\u0d2e\u0d3e\u0d2f\u0d3f \u0d32\u0d2d\u0d3f\u0d15\u0d4d\u0d15\u0d41\u0d28\u0d4d\u0d28\u0d41.\u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d7e\u0d15\u0d4d\u0d15\u0d41\u0d02 \u0d07 \u0d05\u0d2a\u0d4d\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d47\u0d37\u0d7b \u0d07\u0d37\u0d4d\u0d1f\u0d2a\u0d4d\u0d2a\u0d46\u0d1f\u0d41\u0d2e\u0d46\u0d28\u0d4d\u0d28\u0d4d \u0d1e\u0d3e\u0d7b \u0d15\u0d30\u0d41\u0d24\u0d41\u0d28\u0d4d\u0d28\u0d41. \u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d1f\u0d46 \u0d06\u0d7b\u0d21\u0d4d\u0d30\u0d4b\u0d2f\u0d3f\u0d21\u0d4d \u0d2b\u0d4b\u0d23\u0d3f\u0d7d \u0d07 \u0d05\u0d2a\u0d4d\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d47\u0d37\u0d7b \u0d38\u0d57\u0d1c\u0d28\u0d4d\u0d2f\u0d2e\u0d3e\u0d2f\u0d3f \u0d2a\u0d30\u0d40\u0d15\u0d4d\u0d37\u0d3f\u0d15\u0d4d\u0d15\u0d41,\u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d1f\u0d46 \u0d38\u0d41\u0d39\u0d43\u0d24\u0d4d\u0d24\u0d41\u0d15\u0d7e\u0d15\u0d4d\u0d15\u0d41\u0d02 \u0d07 \u0d05\u0d2a\u0d4d\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d47\u0d37\u0d7b \u0d37\u0d46\u0d2f\u0d7c \u0d1a\u0d46\u0d2f\u0d4d\u0d2f\u0d42:" +
                            "https://play.google.com/store/apps/details?id=info.reign.classdailyapp");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        // The drawer is closed and true returned for every item, so even an id with no branch
        // marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Works only after onCreate has found the toolbar, because it writes straight to that field.
     */
    public void setActionBarTitle(String title){
        toolbar.setTitle(title);
    }

   /**
    * Counts the device as online only when the mobile or Wi-Fi network reports CONNECTED. Any
    * other network type makes this return false.
    */
   public boolean checkinternet()
    {
        ConnectivityManager CManager =  (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null for a network type the device lacks. The null checks
        // below treat that type as not connected.
        NetworkInfo MobileInfo = CManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo WifiInfo = CManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Either network type may be absent on a device
        if ((MobileInfo != null && MobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (WifiInfo != null && WifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Sends a GET for the parent's children. On success it rebuilds the local StudentGCM table,
     * fills the spinner through the "~"-joined fields and restores the last row. When the list is
     * empty, the parent is logged out to the login page.
     */
    private void Get_child_details()
    {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,Get_json_child_url,null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {
                // These accumulators are reset at the start of each response, so a reload does not
                // add ids or names a second time.
                parent_id= "";
                student_fname="";
                student_id="";
                fclass_id="";
                fclass_section="";

                Log.i(TAG, "Get_json_child_url " + Get_json_child_url);
                // The progress dialog is removed as soon as any response arrives, before parsing,
                // so a parse failure does not leave it on screen.
                progressStop();
                // Every stored student row is deleted first, so after this response the table
                // holds only the children the server just listed. A NullPointerException from the
                // database layer is logged and parsing goes on.
                try {
                    StudentGCM stuGcm = new StudentGCM(getApplicationContext());
                    ArrayList<HashMap<String, String>> faslist = new ArrayList<HashMap<String, String>>();
                    faslist = stuGcm.getStudentList();
                    int stu_cont = faslist.size();
                    for (int i = 0; i < stu_cont; i++) {
                        stuGcm.delete(faslist.get(i).get("student_id"));
                    }
                }catch(NullPointerException e) {
                    Log.i(TAG, "Exception " + e.toString());
                }
                try
                {
                    // isNull(0) is true for an empty array, which leads to the logout branch. A
                    // response without a Childrens key throws JSONException and is only logged.
                    if (!response.getJSONArray("Childrens").isNull(0))
                    {
                        JSONArray children = response.getJSONArray("Childrens");
                        for (int i = 0; i < children.length(); i++)
                        {
                            JSONObject userObj =children.getJSONObject(i);
                            // Each child adds its value and a "~" to each accumulator. For two
                            // children with ids 12 and 15, student_id becomes "12~15~".
                            parent_id += userObj.getString("PLOGIN_ID")+"~";
                            student_id += userObj.getString("STUDENT_ID")+"~";
                            student_fname += userObj.getString("STUDENT_FNAME")+"~";
                            fstudent_lname += userObj.getString("STUDENT_LNAME")+"~";
                            fstudent_mname += userObj.getString("STUDENT_MNAME")+"~";
                            fclass_name += userObj.getString("CLASS_NAME")+"~";
                            plstudent += userObj.getString("PLSTUDENT_ID")+"~";
                            fclass_id += userObj.getString("CLASS_ID")+"~";
                            fclass_section += userObj.getString("CLASS_SECTION")+"~";

                            try
                            {
                                Studentevtgcm students = new Studentevtgcm();
                                StudentGCM stuGcm = new StudentGCM(getApplicationContext());

                                Studentevtgcm stored = new Studentevtgcm();
                                stored = stuGcm.getStudentById(userObj.getString("STUDENT_ID"));
                                Log.i(TAG, "Studentevtgcm _STUid " + stored.stu_id);

                                // A stu_id of "0" from getStudentById is taken to mean no row
                                // exists. After the wipe above, each child's first appearance is
                                // inserted, and a repeated id in the same response is skipped.
                                if (stored.stu_id.equals("0")) {
                                    students.stu_id = userObj.getString("STUDENT_ID");
                                    students.class_id = userObj.getString("CLASS_ID");
                                    students.class_name = userObj.getString("CLASS_NAME");
                                    students.student_name = userObj.getString("STUDENT_FNAME");
                                    students.class_section =userObj.getString("CLASS_SECTION");
                                    stuGcm.insert(students);
                                }
                            }
                            catch(NullPointerException e) {
                                progressStop();
                                Log.i(TAG, "Exception " + e.toString());
                            }
                        }
                        try
                        {
                            // String.split drops trailing empty strings, so "12~15~" gives
                            // {"12","15"}, and student_ids and Studname stay the same length.
                            student_ids = student_id.split("~");
                            Studname = student_fname.split("~");
                            // Setting a new adapter makes the spinner report a selection. That
                            // runs the listener set in onCreate and so loads the dashboard for the
                            // shown child.
                            mSpinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_drop_down_item,Studname));
                            // An empty Global.position leaves the default first row. Otherwise the
                            // saved index is parsed, so "1" selects the second child again after a
                            // reload.
                            if (Global.position=="")
                            {

                            }
                            else{
                                int pos=Integer.parseInt(Global.position);
                                mSpinner.setSelection(pos);
                            }

                            // Reads the rebuilt table back only to log each stored student id.
                            StudentGCM stuGcm = new StudentGCM(getApplicationContext());
                            ArrayList<HashMap<String, String>> faslist = new ArrayList<HashMap<String, String>>();
                            faslist = stuGcm.getStudentList();
                            int stu_cont = faslist.size();
                            for (int i = 0; i < stu_cont; i++) {
                                Log.i("Class name: ", faslist.get(i).get("student_id"));
                            }
                        }
                        catch(NullPointerException e) {
                            progressStop();
                            Log.i(TAG, "Exception " + e.toString());
                        }
                    }
                    else
                    {
                        // No children for this parent: the same logout steps as the menu run, a
                        // toast is shown, and the login page opens in place of this activity.
                        SharedPreferences prefs = getSharedPreferences("MyPrefsFile",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("username_id");
                        editor.clear();
                        editor.apply();
                        EventDB db = new EventDB(MainActivity.this);
                        ArrayList<HashMap<String, String>> stuList = db.getParentList();
                        db.delete(stuList.get(0).get("username_id"));

                        Intent show=new Intent(getApplicationContext(),LogInPage.class);
                        Toast.makeText(getApplicationContext(), "No Children for user credential.", Toast.LENGTH_SHORT).show();
                        startActivity(show);
                        finish();
                    }

                } catch(JSONException e) {
                    progressStop();
                    Log.i(TAG, "Exception " + e.toString());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Log.i(TAG, "Exception " + error.toString());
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
     * Every request gets the shared tag and one attempt with a 60000 ms timeout. With zero
     * retries, a slow server means a single failure after 60 s instead of repeated attempts.
     */
    public <T> void addtoRequestQueue(Request<T> request)
    {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * The queue is built lazily on the application context, so it does not hold a reference to
     * this activity. It is reused for every later request.
     */
    public RequestQueue getRequestQueue()
    {
        if (mRequestQueue == null)
        {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Fetches the picked child's tile counts and academic details. It updates the inbox badge,
     * inserts or updates the child's StudentDB row, sets the Global academic fields and then opens
     * the screen for Global.cur.
     */
    private void JSON_DATA_VIEW()
    {
        Log.i(TAG, "URL " + GET_JSON_URL);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,GET_JSON_URL,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    JSONObject user = response.getJSONObject("TileDetails");
                    // The total is parsed only for logging. The badge itself is worked out from
                    // Global.inboxcount in setInboxcount.
                    int total = Integer.parseInt(user.getString("TOTAL_INBOX"));
                    Log.i(TAG, "text_inbox " + total);
                    Global.inboxcount = user.getString("TOTAL_INBOX");
                    Log.i(TAG, "Global.inboxcount1 " + Global.inboxcount);
                    setInboxcount();
                    Log.i(TAG, "Global.inboxcount " + Global.inboxcount);

                    JSONObject user1 = response.getJSONObject("AcademicDetails");
                    HashMap<String, String> maparray = new HashMap<String, String>();
                    STUDENT_ROLL_NUMBER = user1.getString("STUDENT_ROLL_NUMBER");
                    CLASS_ID = user1.getString("CLASS_ID");
                    ACCADEMIC_TIME =user1.getString("ACCADEMIC_TIME");
                    CLASS_NAME =user1.getString("CLASS_NAME");
                    maparray.put("STUDENT_ROLL_NUMBER", user1.getString("STUDENT_ROLL_NUMBER"));
                    maparray.put("CLASS_ID", user1.getString("CLASS_ID"));
                    maparray.put("ACCADEMIC_TIME",user1.getString("ACCADEMIC_TIME"));
                    maparray.put("CLASS_NAME",user1.getString("CLASS_NAME"));
                    feedlist.add(maparray);

                    StudentDB Studentdb = new StudentDB(MainActivity.this);
                    StuEvent student = new StuEvent();
                    StuEvent student_one = new StuEvent();
                    // A stored stu_roll_no of "0" is taken as no row for this student and leads to
                    // an insert. Any other value updates the existing row with the fresh roll
                    // number, class and academic year.
                    student_one = Studentdb.getStudentById(pos);
                    Log.i(TAG, "student.stu_roll_no "+student_one.stu_roll_no);

                    if (student_one.stu_roll_no.equals("0"))
                    {
                        Global.acc_id = user1.getString("ACCADEMIC_ID");
                        Global.class_id = CLASS_ID;
                        student.stu_roll_no = STUDENT_ROLL_NUMBER;
                        student.class_id = CLASS_ID;
                        student.stu_id = pos;
                        student.accademic_id = user1.getString("ACCADEMIC_ID");
                        student.accademic_time = ACCADEMIC_TIME;
                        Studentdb.insert(student);
                        Log.i(TAG,"One_Time "+user1.getString("ACCADEMIC_ID"));
                    }
                    else
                    {
                        Log.i(TAG, "STUDENT_ROLL_NUMBER "+user1.getString("STUDENT_ROLL_NUMBER"));
                        Log.i(TAG, "ACCADEMIC_ID "+user1.getString("ACCADEMIC_ID"));
                        Log.i(TAG, "CLASS_ID "+user1.getString("CLASS_ID"));
                        student.stu_roll_no = STUDENT_ROLL_NUMBER;
                        student.class_id = CLASS_ID;
                        student.stu_id = pos;
                        student.accademic_id = user1.getString("ACCADEMIC_ID");
                        student.accademic_time = ACCADEMIC_TIME;
                        Studentdb.update(student);
                    }
                    // The Global academic fields are set before switchingfrag, so the fragment
                    // created next can already read the current child's year, class and roll
                    // number.
                    Global.acc_id = user1.getString("ACCADEMIC_ID");
                    Global.class_id = CLASS_ID;
                    Global.roll_no = user1.getString("STUDENT_ROLL_NUMBER");

                    progressStop();
                    // The screen is switched only after a successful parse. On error the current
                    // fragment stays and only the progress dialog is removed.
                    switchingfrag(Global.cur);
                } catch(JSONException e) {
                    Log.i(TAG, "Error-" + e.toString());
                    progressStop();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Log.i(TAG, "DEeep-" + error.toString());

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
     * Maps a numeric screen code to a new fragment in the container. For example, 2 opens
     * Inbox_View and 15 opens Track_Vehicle. Codes outside 1 to 20 leave the container as it is.
     */
    public void switchingfrag(int cur)
    {

        switch (cur) {
            case 1: {
                DashBoardNew DashBoardNew = new DashBoardNew();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, DashBoardNew).commit();
            }
            break;
          case 2: {
                Inbox_View Inbox_View = new Inbox_View();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Inbox_View).commit();
            }
            break;
            case 3: {
                NoticeBoardView NoticeBoardView = new NoticeBoardView();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, NoticeBoardView).commit();
            }
            break;
            case 4: {
                Enquiry_View Enquiry_Event = new Enquiry_View();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Enquiry_Event).commit();
            }
            break;
            case 5: {
                LeaveView leaveRequest = new LeaveView();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, leaveRequest).commit();
            }
            break;
            case 6: {
                StudyMaterialDownload studyMaterialDownload = new StudyMaterialDownload();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, studyMaterialDownload).commit();
            }
            break;
            case 7: {
                Attendance_Report attendanceReport = new Attendance_Report();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, attendanceReport).commit();
            }
            break;

            case 8: {
                Paid_DetailsView fees_Module = new Paid_DetailsView();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, fees_Module).commit();
            }
            break;
            case 9: {
                ActSchoolCalender Calendar = new ActSchoolCalender();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Calendar).commit();
            }
            break;
            case 10: {
                LibraryDetail_View LibraryModule = new LibraryDetail_View();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, LibraryModule).commit();
            }
            break;
            case 11: {
                Annual_Report annualReport = new Annual_Report();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, annualReport).commit();
            }
            break;
            case 12: {
                CreateConveyors convey = new CreateConveyors();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, convey).commit();
            }
            break;
            case 13: {
                PhotoView PhotoView = new PhotoView();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, PhotoView).commit();
            }
            break;
            case 14: {
                Video_view Video_view = new Video_view();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Video_view).commit();
            }
            break;
            case 15: {
                Track_Vehicle track_vehicles = new Track_Vehicle();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, track_vehicles).commit();
            }
            break;
            case 16: {
                Progress_ReportView progress_report = new Progress_ReportView();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, progress_report).commit();
            }
            break;
            case 17: {
                YoutubeListLayout YoutubeOnlineLayout1 = new YoutubeListLayout();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, YoutubeOnlineLayout1).commit();
            }
            break;
            case 18: {
                Online_TestList_Page_Fragment Online_TestList_Page_Fragment = new Online_TestList_Page_Fragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Online_TestList_Page_Fragment).commit();
            }
            break;
            case 19: {
                Online_Assignment_Fragment Online_Assignment_Fragment = new Online_Assignment_Fragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Online_Assignment_Fragment).commit();
            }
            break;
            case 20: {
                Online_DescriptiveList_Page_Fragment Online_DescriptiveList_Page_Fragment = new Online_DescriptiveList_Page_Fragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Online_DescriptiveList_Page_Fragment).commit();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Shows the progress dialog through a transaction with slide animations. It is added under
     * ProgressBarDialog.TAG so progressStop can find it again.
     */
    private void progressStart()
    {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        progressBarDialog.show(ft, ProgressBarDialog.TAG);
    }

    /**
     * Looks up the dialog by its tag and removes it if one is showing. commitAllowingStateLoss
     * lets this run from a network callback after the activity state has been saved.
     */
    private void progressStop()
    {
        Log.i(TAG, "Coming11");
        ProgressBarDialog mDialog = (ProgressBarDialog) getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);

        if (mDialog != null)
            getSupportFragmentManager().beginTransaction().remove(mDialog).commitAllowingStateLoss();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Set on every call, including the launch intent passed from onCreate. switchingfrag is
        // later called with Global.cur, so this value picks the inbox unless it is changed in
        // between.
        Global.cur = 2;
        EventDB db = new EventDB(this);
        ArrayList<HashMap<String, String>> contList;
        contList = db.getParentList();
        // The stored user id is read again in case the parent row changed since onCreate. As
        // there, at least one row must exist.
        if (contList.get(0).get("username_id").equals("0")) {

        }
        else{
            Global.userid = contList.get(0).get("username_id");
        }
        Bundle extras = intent.getExtras();
        if(extras != null) {
            Log.i(TAG, "Coming-" + extras.toString());
            Log.i(TAG, "Coming1-" + extras.getString("NotificationMessage"));
            if (extras.containsKey("NotificationMessage"))
            {
                String values = extras.getString("NotificationMessage");
                // NotificationMessage is a comma-separated list whose first field picks how the
                // student is found. For example, "2,a,7" looks the student up by class id "7", and
                // "3,a,b,Ten" looks the student up by class name "Ten".
                String[] parts = values.split(",");
                String part1 = parts[0];
                Log.i(TAG, "Coming2-" + part1);

                StudentGCM stuGcm = new StudentGCM(getApplicationContext());
                Studentevtgcm child = new Studentevtgcm();
                // Type 1 carries the student id itself in the second field.
                if (part1.equals("1")) {
                    Global.cur = 2;
                    Global.students_id = parts[1];
                    Inbox_View Inbox_View = new Inbox_View();
                    // commitAllowingStateLoss is used because a new intent can arrive while the
                    // activity state is already saved.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Inbox_View).commitAllowingStateLoss();
                } else if (part1.equals("2")) {
                    Global.cur = 2;
                    // The lookup uses the local StudentGCM table, so it finds only children saved
                    // by the last child list load.
                    child = stuGcm.getStudentByClassId(parts[2]);
                    Global.students_id = child.stu_id;
                    Inbox_View Inbox_View = new Inbox_View();
                    getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Inbox_View).commitAllowingStateLoss();
                } else if (part1.equals("3")) {
                    Log.i(TAG, "Student ID"+ parts[3]);
                    Global.cur = 2;
                    child = stuGcm.getStudentByClassName(parts[3]);
                    Global.students_id = child.stu_id;
                    Log.i(TAG, "Student ID"+ child.stu_id);
                    Inbox_View Inbox_View = new Inbox_View();
                    getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Inbox_View).commitAllowingStateLoss();
                }
                else if (part1.equals("4")) {
                    // Type 4 and any unknown type fall back to the first stored student. They need
                    // at least one saved row.
                    Global.cur = 2;
                    StudentGCM stu = new StudentGCM(this);
                    ArrayList<HashMap<String, String>> faslist;
                    faslist = new ArrayList<HashMap<String, String>>();
                    faslist = stu.getStudentList();
                    Global.students_id = faslist.get(0).get("student_id");
                    Log.i(TAG, "Student ID"+ Global.students_id);
                    Inbox_View Inbox_View = new Inbox_View();
                    getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Inbox_View).commitAllowingStateLoss();
                }
                else{
                    Global.cur = 2;
                    StudentGCM stu = new StudentGCM(this);
                    ArrayList<HashMap<String, String>> faslist;
                    faslist = new ArrayList<HashMap<String, String>>();
                    faslist = stu.getStudentList();
                    Global.students_id = faslist.get(0).get("student_id");
                    Log.i(TAG, "Student ID"+ Global.students_id);
                    Inbox_View Inbox_View = new Inbox_View();
                    getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, Inbox_View).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Refreshes the inbox badge on the bottom bar from Global.inboxcount. The old badge is always
     * removed first so badges don't stack; for example "3" shows a badge reading 3, while "0" or a
     * negative count leaves no badge.
     */
    public void setInboxcount(){
        Log.i(TAG, "Total-Maino- " + Global.inboxcount);
        int total = Integer.valueOf(Global.inboxcount);
        if (total > 0)
        {
            Log.i(TAG, "Total-Main1- " + total);

            BottomMenuHelper.removeBadge(bottomNavigationView, R.id.navigation_inbox);
            BottomMenuHelper.showBadge(this, bottomNavigationView, R.id.navigation_inbox, String.valueOf(total));
        }
        else {
            Log.i(TAG, "Total-Main2- " + total);
            BottomMenuHelper.removeBadge(bottomNavigationView, R.id.navigation_inbox);
        }
    }

    /**
     * Uses reflection to turn off shifting on a bottom bar by writing the private mShiftingMode
     * field of its menu view.
     */
    public static class BottomNavigationViewHelper {
        @SuppressWarnings("all")
        // Suppress warnings for our reflections replacing the shift mode.
        public static void disableShiftMode(BottomNavigationView view) {
            // Assumes the bar's first child is its BottomNavigationMenuView.
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
            try {
                // If this library version has no such field, NoSuchFieldException is logged and
                // the bar is left unchanged.
                Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
                shiftingMode.setAccessible(true);
                shiftingMode.setBoolean(menuView, false);
                // Access is turned off again once the write is done, so the Field object goes back
                // to its normal checks.
                shiftingMode.setAccessible(false);
                // Each item's checked state is set to what it already is, which makes the item
                // views redraw with the new shifting setting.
                for (int i = 0; i < menuView.getChildCount(); i++) {
                    BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                    // set once again checked value, so view will be updated.
                    item.setChecked(item.getItemData().isChecked());
                }
            } catch (NoSuchFieldException e) {
                Log.e("BNVHelper", "Unable to get shift mode field", e);
            } catch (IllegalAccessException e) {
                Log.e("BNVHelper", "Unable to change value of shift mode", e);
            }
        }
    }

}
