/*
 * Robolectric tests for signing in, starting at FistPage_ViewPager, whose Sign In button starts
 * LogInPage. signIn replays that path and submits the given name and password. The tests then
 * check where the app goes next, the parent id stored in EventDB and MyPrefsFile, and, after a
 * good sign-in, what MainActivity loads for the parent's two children. The last test shows the
 * first page skipping the login when EventDB already holds a parent.
 */
package info.reign.classdailyapp.firstscreen;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import info.reign.classdailyapp.AppTest;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.DashBoardNew;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.local_database.EventDB;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    /** Opens the launcher, taps Sign In, and signs in on LogInPage with these values. */
    private LogInPage signIn(String user, String password) {
        FistPage_ViewPager first = Robolectric.buildActivity(FistPage_ViewPager.class).setup().get();
        first.findViewById(R.id.button_signin).performClick();
        // The login page is built from the intent the first page started, so any extras that
        // intent carries reach LogInPage.
        LogInPage page = Robolectric.buildActivity(LogInPage.class, shadowOf(first).getNextStartedActivity()).setup().get();
        ((EditText) page.findViewById(R.id.input_username)).setText(user);
        ((EditText) page.findViewById(R.id.input_password)).setText(password);
        page.findViewById(R.id.button_login).performClick();
        return page;
    }

    private static String storedParent(LogInPage page) {
        // The first EventDB row holds the signed-in parent's id, or "0" when nobody is signed in.
        return new EventDB(page).getParentList().get(0).get("username_id");
    }

    @Test
    public void goodPasswordLandsInMainWithTheChildren() throws Exception {
        while (server.data.table("inbox").length() > 0) server.data.table("inbox").remove(0);
        // The inbox table is emptied and refilled so that the badge depends only on these rows:
        // for student 101, two with READ_STATUS 0 and one with 1, giving the badge of 2 checked at
        // the end.
        for (String[] mail : new String[][]{{"1", "0"}, {"2", "0"}, {"3", "1"}})
            server.data.table("inbox").put(new JSONObject().put("VIRTUAL_MAIL_SENT_ID", mail[0]).put("STUDENT_ID", "101").put("READ_STATUS", mail[1]));
        LogInPage page = signIn("parent", "parent123");
        // Sign-in answers arrive asynchronously, so the test waits for MainActivity to be started
        // before reading the intent.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", storedParent(page));
        assertEquals("1", page.getSharedPreferences("MyPrefsFile", 0).getString("username_id", null));

        MainActivity a = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // acc_id and the dashboard both have to be in place before the spinner and the stored rows
        // are read.
        waitFor(() -> Global.acc_id != null && screen(a) instanceof DashBoardNew);
        Spinner children = (Spinner) ((Toolbar) a.findViewById(R.id.toolbar)).getChildAt(0);
        assertEquals(2, children.getCount());
        assertEquals("Anu", children.getItemAtPosition(0));
        assertEquals("Rahul", children.getItemAtPosition(1));
        // Sign-in also fills the local student row with the class, roll number and academic year.
        StuEvent row = new StudentDB(a).getStudentById("101");
        assertEquals("7", row.class_id);
        assertEquals("5", row.stu_roll_no);
        assertEquals("3", row.accademic_id);
        assertEquals("2020-2021", row.accademic_time);
        assertEquals(2, ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).getBadge(R.id.navigation_inbox).getNumber());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LogInPage page = signIn("parent", "nope");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        // A refused sign-in leaves EventDB on its "0" row.
        assertEquals("0", storedParent(page));
    }

    @Test
    public void emptyFieldIsRefused() {
        LogInPage page = signIn("parent", "");
        // This refusal needs no wait on the server; idling the main looper is enough for the toast
        // to show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter your user name and password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("0", storedParent(page));
    }

    @Test
    public void signedInParentStartsInMain() {
        // Inserting parent 1 before launch makes the first page start MainActivity at once and
        // finish itself.
        new EventDB(org.robolectric.RuntimeEnvironment.getApplication()).insert("1");
        FistPage_ViewPager first = Robolectric.buildActivity(FistPage_ViewPager.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }
}
