/*
 * Covers the leave screen. It tests requesting leave through the fab form with its date pickers,
 * sending from the no-internet alert, editing and deleting a request, emptying the list, a failed
 * send, and ending requests when the screen is left early. The helpers build on one another:
 * openForm calls openLeaves, which sets the activity field that list and the checks read.
 * assertSent waits for the fourth row and reads the dates the server stored. Months passed to pick
 * count from 0.
 */
package info.reign.classdailyapp.view_list;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.dialog.FullScreenDialogLeave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeaveTest extends ListScreenTest {

    /**
     * Set by openLeaves, or directly by a test, before any helper reads it.
     */
    private MainActivity a;

    /** The leave screen as the dashboard's tile opens it (MainActivity.switchingfrag(5)), with its three requests in. */
    private void openLeaves() {
        a = startMain();
        a.switchingfrag(5);
        // Waits for the three requests, so the tests start from a filled list.
        waitFor(() -> rows(list(a), R.id.leave1).size() == 3);
    }

    /** The new-leave form from the screen's fab, with a subject and a reason filled in. */
    private View openForm() {
        openLeaves();
        View form = fabForm(a, FullScreenDialogLeave.TAG);
        ((EditText) form.findViewById(R.id.leave_title)).setText("Sports meet");
        ((EditText) form.findViewById(R.id.leave_des)).setText("Anu takes part in the district sports meet.");
        return form;
    }

    /** Waits for the list to show the form's request, and checks the dates the server keeps for it. */
    private void assertSent(String from, String to) {
        // The three earlier rows plus the sent one.
        waitFor(() -> rows(list(a), R.id.leave1).size() == 4);
        // The sent request is found on the server by its subject.
        JSONObject sent = server.data.first("leaves", "LEAVE_SUBJECT", "Sports meet");
        assertEquals(from, sent.optString("LEAVE_FROM_DATE"));
        assertEquals(to, sent.optString("LEAVE_TO_DATE"));
    }

    @Test
    public void requestLeaveForADateRange() {
        View form = openForm();
        Fragment leaves = screen(a);
        TextView days = form.findViewById(R.id.leavefor);
        pick(form.findViewById(R.id.leave_fromdate), 2021, 0, 12);
        // The to-date is earlier than the from-date.
        pick(form.findViewById(R.id.leave_todate), 2021, 0, 10);
        // The day-count label shows a warning instead of a number.
        assertEquals("Enter date Properly", days.getText().toString());
        form.findViewById(R.id.submitbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please, Enter From date & To date Correctly !!", ShadowToast.getTextOfLatestToast());
        // The server still holds four leaves, so nothing was sent.
        assertEquals(4, server.data.rows("leaves").size());

        pick(form.findViewById(R.id.leave_todate), 2021, 0, 14);
        assertEquals(View.VISIBLE, days.getVisibility());
        // From day 12 to day 14 gives 14 - 12 = 2: the count does not include both ends.
        assertEquals("Leave For 2 days", days.getText().toString());
        form.findViewById(R.id.submitbutton).performClick();
        // Month index 0 is stored as month 01, at midnight.
        assertSent("2021-01-12T00:00:00", "2021-01-14T00:00:00");
        // A send replaces the screen with a new one.
        assertNotSame(leaves, screen(a));
        // The new request lists first.
        assertEquals(Arrays.asList("Sports meet", "Wedding", "Trip", "Fever"), rows(list(a), R.id.leave1));
    }

    // the no-internet alert's Continue sends the dates in the form the submit sends them ("yyyy-MM-dd")
    @Test
    public void leaveSentFromTheNoInternetAlertKeepsItsDates() {
        View form = openForm();
        pick(form.findViewById(R.id.leave_fromdate), 2021, 1, 1);
        pick(form.findViewById(R.id.leave_todate), 2021, 1, 3);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current mobile info so it can be restored before Continue.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A disconnected mobile network makes the submit raise the alert instead of sending.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        form.findViewById(R.id.submitbutton).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // Restored before Continue, so the send from the alert can reach the server.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The alert's send must store the same date forms as a normal submit.
        assertSent("2021-02-01T00:00:00", "2021-02-03T00:00:00");
    }

    @Test
    public void editALeaveRequestThenDeleteIt() {
        openLeaves();
        tapRow(list(a), 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        // An existing from-date shows as an abbreviated month, the day, and the year.
        assertEquals("Aug 10, 2020", ((TextView) edit.findViewById(R.id.input_fromdate)).getText().toString());
        ((EditText) edit.findViewById(R.id.input_title)).setText("Wedding at Thrissur");
        // Month index 7 changes only the to-date of request 3.
        pick(edit.findViewById(R.id.input_todate), 2020, 7, 12);
        edit.findViewById(R.id.updatebutton).performClick();
        waitFor(() -> rows(list(a), R.id.leave1).contains("Wedding at Thrissur"));
        // Month index 7 is stored as month 08.
        assertEquals("2020-08-12T00:00:00", server.data.first("leaves", "LEAVE_ID", "3").optString("LEAVE_TO_DATE"));

        // Row 0 is still LEAVE_ID 3 after the edit.
        deleteRow(a, 0);
        waitFor(() -> rows(list(a), R.id.leave1).equals(Arrays.asList("Trip", "Fever")));
        assertNull(server.data.first("leaves", "LEAVE_ID", "3"));
    }

    @Test
    public void deletingTheLastLeaveRequestLeavesNoRows() {
        server.data.remove("leaves", "LEAVE_ID", "1");
        // Two removals leave a single request in the list.
        server.data.remove("leaves", "LEAVE_ID", "2");
        a = startMain();
        a.switchingfrag(5);
        waitFor(() -> rows(list(a), R.id.leave1).size() == 1);
        deleteRow(a, 0);
        waitFor(() -> screen(a).getView().findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertTrue(rows(list(a), R.id.leave1).isEmpty());
    }

    @Test
    public void aFailedLeaveRequestKeepsWhatWasEntered() {
        View form = openForm();
        pick(form.findViewById(R.id.leave_fromdate), 2021, 1, 1);
        pick(form.findViewById(R.id.leave_todate), 2021, 1, 3);
        // With the server stopped, the submit fails.
        server.stop();
        form.findViewById(R.id.submitbutton).performClick();
        waitFor(() -> "Something went wrong try after sometime.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the subject field keeps its entry.
        assertEquals("Sports meet", ((EditText) form.findViewById(R.id.leave_title)).getText().toString());
        // The to-date keeps the picked date in its shown form.
        assertEquals("Feb 3, 2021", ((TextView) form.findViewById(R.id.leave_todate)).getText().toString());
    }

    @Test
    public void leavingTheLeaveScreenOrItsFormBeforeTheAnswerStopsTheirRequests() {
        a = startMain();
        int before = volleyThreads();
        // The delay is set after the thread count, so nothing is pending when it is taken.
        server.delay = 300;
        a.switchingfrag(5);
        shadowOf(Looper.getMainLooper()).idle();
        View form = fabForm(a, FullScreenDialogLeave.TAG);
        ((EditText) form.findViewById(R.id.leave_title)).setText("Sports meet");
        ((EditText) form.findViewById(R.id.leave_des)).setText("Anu takes part in the district sports meet.");
        pick(form.findViewById(R.id.leave_fromdate), 2021, 1, 1);
        pick(form.findViewById(R.id.leave_todate), 2021, 1, 3);
        form.findViewById(R.id.submitbutton).performClick();
        // The submit is still unanswered when the form closes and the screen switches to 1.
        closeForm(form);
        a.switchingfrag(1);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> volleyThreads() <= before);
    }
}
