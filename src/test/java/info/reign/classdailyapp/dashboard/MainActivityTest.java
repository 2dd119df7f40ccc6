/*
 * Robolectric tests for MainActivity. Each test starts from AppTest's startMain and then drives
 * the activity as a user would: choosing the second child in the toolbar spinner, tapping a
 * dashboard tile, logging out from two places, arriving by notification, opening the menu's
 * information pages, sharing, and crashing. Results are read from Global's static fields, the
 * local StudentDB and EventDB tables, the MyPrefsFile preferences and the intents the activity
 * starts. The crash test swaps the process-wide default exception handler and puts the earlier one
 * back in a finally block, so later tests are unaffected.
 */
package info.reign.classdailyapp.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import info.reign.classdailyapp.AppTest;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.firstscreen.FistPage_ViewPager;
import info.reign.classdailyapp.local_database.EventDB;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;
import info.reign.classdailyapp.view_list.Inbox_View;
import info.reign.classdailyapp.view_list.Paid_DetailsView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void otherChildLoadsItsRow() {
        MainActivity a = startMain();
        ((Spinner) ((Toolbar) a.findViewById(R.id.toolbar)).getChildAt(0)).setSelection(1);
        // Choosing a child loads its data off the main thread, so the test waits for the roll
        // number before checking the other Global fields, which are only settled once it has
        // arrived.
        waitFor(() -> "12".equals(Global.roll_no));
        assertEquals("102", Global.students_id);
        assertEquals("9", Global.class_id);
        // The same values must also be written to the local student table under id 102, not just
        // held in Global.
        StuEvent row = new StudentDB(a).getStudentById("102");
        assertEquals("9", row.class_id);
        assertEquals("12", row.stu_roll_no);
    }

    @Test
    public void dashboardTileOpensItsScreen() {
        MainActivity a = startMain();
        assertTrue(screen(a) instanceof DashBoardNew);
        a.findViewById(R.id.tile_fees).performClick();
        // Idling the main looper runs the pending fragment transaction; without it screen(a) would
        // still return the dashboard.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(a) instanceof Paid_DetailsView);
        // The fees tile must also leave 8 in Global.cur.
        assertEquals(8, Global.cur);
    }

    /** Answers Yes to the logout question and checks the parent is gone and the first page is next. */
    private void confirmLogout(MainActivity a) {
        // The logout action shows a confirmation dialog, and that dialog is the latest one; idling
        // after the click lets its handler run before the checks.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the queue, so each started intent can be
        // read this way only once.
        assertEquals(FistPage_ViewPager.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Logout leaves EventDB's "0" row rather than an empty list, as LocalDatabaseTest also
        // expects.
        assertEquals("0", new EventDB(a).getParentList().get(0).get("username_id"));
        assertFalse(a.getSharedPreferences("MyPrefsFile", 0).contains("username_id"));
    }

    @Test
    public void logoutFromDrawerFooter() {
        MainActivity a = startMain();
        // Planting the key first makes its removal by logout observable, and apply() updates the
        // in-memory preferences at once; performIdentifierAction on the footer menu then fires the
        // logout item's handler as a tap would.
        a.getSharedPreferences("MyPrefsFile", 0).edit().putString("username_id", "1").apply();
        ((NavigationView) a.findViewById(R.id.navigation_footer_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        confirmLogout(a);
    }

    @Test
    public void logoutFromOptionsMenu() {
        MainActivity a = startMain();
        a.getSharedPreferences("MyPrefsFile", 0).edit().putString("username_id", "1").apply();
        shadowOf(a).clickMenuItem(R.id.action_logout);
        confirmLogout(a);
    }

    @Test
    public void notificationOpensTheStudentsInbox() {
        MainActivity a = startMain();
        // onNewIntent is called directly, as a delivered notification would call it; with "1,102"
        // the inbox must open for student 102, the part after the comma.
        a.onNewIntent(new Intent(a, MainActivity.class).putExtra("NotificationMessage", "1,102"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(a) instanceof Inbox_View);
        assertEquals("102", Global.students_id);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void informationScreensOpen() {
        MainActivity a = startMain();
        // Each row pairs a menu id with the activity it should start and the string resource that
        // activity must show in info_text.
        Object[][] screens = {{R.id.action_aboutus, Aboutus.class, R.string.aboutus_text},
                {R.id.action_faq, Faqhome.class, R.string.faq_text}, {R.id.action_contact, Contactus.class, R.string.contact_text}};
        for (Object[] s : screens) {
            shadowOf(a).clickMenuItem((int) s[0]);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) s[1]).getName(), i.getComponent().getClassName());
            // The started intent is fed to a fresh Robolectric activity of that class; the cast
            // from the raw Class is why unchecked warnings are suppressed.
            Activity info = Robolectric.buildActivity((Class<? extends Activity>) s[1], i).setup().get();
            assertEquals(a.getString((int) s[2]), ((TextView) info.findViewById(R.id.info_text)).getText().toString());
        }
    }

    @Test
    public void shareStartsASendIntent() {
        MainActivity a = startMain();
        shadowOf(a).clickMenuItem(R.id.action_share);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("text/plain", i.getType());
        // The shared text only has to mention the app name, so the rest of its wording can change
        // freely.
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).contains("Class Daily"));
    }

    /** A crash saves its report among the app's files (not the working directory, the device's read-only root) and
     *  offers it by mail, then goes on to the handler that was there before. */
    @Test
    public void crashReportIsSavedAndMailed() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] passed = {null};
        // The recorder stands in as the handler present before startup, so the test can see that
        // the app's handler passes the crash on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed[0] = e);
        try {
            MainActivity a = startMain();
            IllegalStateException crash = new IllegalStateException("boom");
            // After startMain the default handler is the one in place after startup; calling it
            // directly runs the report-writing path without killing the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, passed[0]);
            // A relative path would land in the working directory, and the report must not be
            // there.
            assertFalse(new File("stack.trace").exists());
            String report = new String(Files.readAllBytes(new File(a.getFilesDir(), "stack.trace").toPath()), "UTF-8");
            assertTrue(report.startsWith("java.lang.IllegalStateException: boom"));
            // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, and the
            // mail body must contain the whole saved report.
            Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(report));
        } finally {
            // Restoring the earlier handler keeps the recorder from leaking into other tests in
            // the same process.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
