/*
 * Robolectric tests for the conveyor page, which MainActivity opens with switchingfrag(12) and
 * which loads the selected child's conveyor from the fake server in AppTest's server field. The
 * helpers build on each other: openConveyor waits for the page's first answer, secondChild
 * switches the toolbar to student 102, and emptyForm combines them to reach a child with no
 * conveyor yet, where the submit button reads Create instead of Update. The tests check the
 * read-only view, creating, editing, refusing an empty field, continuing after an offline prompt,
 * and stopping the request queue when the page is left early.
 */
package info.reign.classdailyapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import info.reign.classdailyapp.AppTest;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.local_database.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CreateConveyorsTest extends AppTest {

    /** Opens the conveyor page as its dashboard tile does and waits for the server's answer. */
    private static View openConveyor(MainActivity a) {
        a.switchingfrag(12);
        shadowOf(Looper.getMainLooper()).idle();
        final View v = screen(a).getView();
        // The submit button has no text until the server's answer fills the page, so an empty
        // label means the load has not finished.
        waitFor(() -> button(v).getText().length() > 0);
        return v;
    }

    /** Selects the parent's second child (102) in the toolbar, as the parent does; the open page reloads for that child. */
    public static void secondChild(MainActivity a) {
        ((Spinner) ((Toolbar) a.findViewById(R.id.toolbar)).getChildAt(0)).setSelection(1);
        // Class 9 belongs to student 102, so its appearance in Global marks the switch as done;
        // the idle then runs the page's reload.
        waitFor(() -> "9".equals(Global.class_id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The conveyor page of the second child, who has none yet: an empty form to create one. */
    private static View emptyForm(MainActivity a) {
        openConveyor(a);
        secondChild(a);
        final View v = screen(a).getView();
        // The page still shows the first child's Update label until the reload comes back, so this
        // waits for Create specifically rather than for any text.
        waitFor(() -> "Create".equals(button(v).getText().toString()));
        return v;
    }

    private static Button button(View v) {
        return v.findViewById(R.id.submitbutton);
    }

    private static EditText field(View v, int id) {
        return v.findViewById(id);
    }

    private static void fill(View v, String name, String mobile, String vehicle, String address) {
        field(v, R.id.input_drivername).setText(name);
        field(v, R.id.input_drivermobile).setText(mobile);
        field(v, R.id.input_vehicleno).setText(vehicle);
        field(v, R.id.input_address).setText(address);
    }

    @Test
    public void showsTheChildsConveyorReadOnly() {
        View v = openConveyor(startMain());
        assertEquals("Joseph Mathew", field(v, R.id.input_drivername).getText().toString());
        assertEquals("9847012345", field(v, R.id.input_drivermobile).getText().toString());
        assertEquals("KL-07-AB-1234", field(v, R.id.input_vehicleno).getText().toString());
        assertEquals("Kaloor, Kochi", field(v, R.id.input_address).getText().toString());
        // Existing data opens disabled: the fields and the Update button both stay off until the
        // edit button is tapped.
        assertFalse(field(v, R.id.input_drivername).isEnabled());
        assertEquals("Update", button(v).getText().toString());
        assertFalse(button(v).isEnabled());
    }

    @Test
    public void createsAConveyorSeenOnReopening() {
        MainActivity a = startMain();
        View v = emptyForm(a);
        assertEquals("", field(v, R.id.input_drivername).getText().toString());
        fill(v, "Abdul Rasheed", "9995011223", "KL-07-CD-5678", "Edappally, Kochi");
        button(v).performClick();
        // The toast is the only sign on screen that the server accepted the new row.
        waitFor(() -> "Create conveyor".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening loads from the server again, so the values seen here prove they were stored
        // and not just left in the form.
        View again = openConveyor(a);
        assertEquals("Abdul Rasheed", field(again, R.id.input_drivername).getText().toString());
        assertEquals("KL-07-CD-5678", field(again, R.id.input_vehicleno).getText().toString());
        assertEquals("Update", button(again).getText().toString());
    }

    @Test
    public void editsTheConveyorInPlace() throws Exception {
        MainActivity a = startMain();
        View v = openConveyor(a);
        v.findViewById(R.id.editbutton).performClick();
        field(v, R.id.input_drivermobile).setText("9847099999");
        button(v).performClick();
        waitFor(() -> "Update Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Editing must change the existing row for student 101 rather than add a second one.
        assertEquals(1, server.data.where("conveyors", "STUDENT_ID", "101").size());

        assertEquals("9847099999", field(openConveyor(a), R.id.input_drivermobile).getText().toString());
    }

    @Test
    public void refusesAnEmptyField() {
        View v = emptyForm(startMain());
        // The vehicle number is left empty; the form must refuse it, and no server row for 102 may
        // appear.
        fill(v, "Abdul Rasheed", "9995011223", "", "Edappally, Kochi");
        button(v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter All the fields", ShadowToast.getTextOfLatestToast());
        assertNull(server.data.first("conveyors", "STUDENT_ID", "102"));
    }

    @Test
    public void continuingAfterAnOfflineOpeningLoadsTheConveyor() throws Exception {
        MainActivity a = startMain();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both network types makes the app see itself as offline, which brings up a
        // dialog instead of loading.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        a.switchingfrag(12);
        shadowOf(Looper.getMainLooper()).idle();
        // wifiOnly() is called before the dialog's positive button is pressed; the page then loads
        // as if it had been opened online.
        wifiOnly();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View v = screen(a).getView();
        waitFor(() -> button(v).getText().length() > 0);
        assertEquals("Joseph Mathew", field(v, R.id.input_drivername).getText().toString());
        // The server's row still holds the same driver name after continuing.
        assertEquals("Joseph Mathew", server.data.first("conveyors", "STUDENT_ID", "101").getString("CONVEYORS_NAME"));
    }

    @Test
    public void leavingBeforeTheAnswerReleasesTheQueue() {
        MainActivity a = startMain();
        // A delay of 300 keeps the request in flight while the page is replaced by
        // switchingfrag(1).
        server.delay = 300;
        int before = volleyThreads();
        a.switchingfrag(12);
        shadowOf(Looper.getMainLooper()).idle();
        a.switchingfrag(1);
        shadowOf(Looper.getMainLooper()).idle();
        // volleyThreads falls back to its earlier count only if the page's queue was stopped on
        // leaving.
        waitFor(() -> volleyThreads() <= before);
    }
}
