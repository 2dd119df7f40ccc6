package info.reign.classdailyapp.firstscreen;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import info.reign.classdailyapp.AppTest;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Add Siblings form: a successful add, a duplicate, and releasing the queue.
 */
public class Add_SiblingsFragmentTest extends AppTest {

    /** Opens Add Siblings from the drawer, fills the form (a boy in the class at that spinner position) and creates. */
    private String addSibling(String name, int classPosition) {
        MainActivity a = startMain();
        View form = openDrawer(a, R.id.nav_testsiblings).getView();
        Spinner classes = form.findViewById(R.id.class_spinner);
        // The class list comes from the server; the selection below needs all 6 entries present.
        waitFor(() -> classes.getCount() == 6);
        ((EditText) form.findViewById(R.id.input_title)).setText(name);
        ((RadioButton) form.findViewById(R.id.radio_male)).setChecked(true);
        classes.setSelection(classPosition);
        // Lets the selection listener run before Create reads the chosen class.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.button_create).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addsASibling() throws Exception {
        assertEquals("Siblings Added Successfully. ", addSibling("Kiran", 0));
        JSONObject added = server.data.first("students", "STUDENT_FNAME", "Kiran");
        assertEquals("1", added.getString("PLOGIN_ID"));
        // Position 0 in the class list is sent as CLASS_ID 5, and the male button as gender 1.
        assertEquals("5", added.getString("CLASS_ID"));
        assertEquals("1", added.getString("STUDENT_GENDER"));
    }

    @Test
    public void refusesAChildAlreadyThere() {
        assertEquals("This Student Details Already Exist.", addSibling("Anu", 2));
        // A duplicate leaves the students table at its 3 rows.
        assertEquals(3, server.data.rows("students").size());
    }

    /** Leaving before the class and district lists come stops the screen's request queue; no answer comes late. */
    @Test
    public void leavingBeforeTheListsComeReleasesTheQueue() {
        MainActivity a = startMain();
        // The delay keeps the list requests pending while the screen is left.
        server.delay = 300;
        int before = volleyThreads();
        openDrawer(a, R.id.nav_testsiblings);
        a.switchingfrag(1);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> volleyThreads() <= before);
    }
}
