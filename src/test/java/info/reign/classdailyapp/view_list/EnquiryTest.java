/*
 * Covers the enquiry screen. It tests sending through the fab form, editing and deleting from a
 * row's dialog, emptying the list, and ending requests when the screen and form are left early.
 * Rows come from the test server's enquiries table, and the checks read that table to confirm what
 * was sent or removed.
 */
package info.reign.classdailyapp.view_list;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.dialog.FullScreenDialogEnquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EnquiryTest extends ListScreenTest {

    @Test
    public void sendAnEnquiryAndSeeItInTheList() {
        MainActivity a = startMain();
        openList(a, R.id.nav_enquiry);
        Fragment enquiries = screen(a);
        View form = fabForm(a, FullScreenDialogEnquiry.TAG);

        ((EditText) form.findViewById(R.id.enquiry_des)).setText("Is there a class on the second Saturday?");
        // Only the description is filled, so the form refuses with a toast.
        form.findViewById(R.id.submitbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter All the fields", ShadowToast.getTextOfLatestToast());
        // The server still holds four enquiries, so nothing was sent.
        assertEquals(4, server.data.rows("enquiries").size());

        ((EditText) form.findViewById(R.id.enquiry_title)).setText("Saturday class");
        form.findViewById(R.id.submitbutton).performClick();
        // A send replaces the screen with a new one, so the wait needs both a different fragment
        // and four rows.
        waitFor(() -> screen(a) != enquiries && rows(list(a), R.id.inbox1).size() == 4);
        assertEquals(Arrays.asList("Saturday class", "Fee receipt", "Text books", "Bus timing"), rows(list(a), R.id.inbox1));
        // The new enquiry lists first and is marked Submitted.
        assertEquals("Submitted", rows(list(a), R.id.replied_sta).get(0));
        JSONObject sent = server.data.first("enquiries", "QUERY_SUBJECT", "Saturday class");
        // Sent under the first child's id.
        assertEquals("101", sent.optString("STUDENT_ID"));
        assertEquals("Is there a class on the second Saturday?", sent.optString("QUERY_DESCRIPTION"));
    }

    @Test
    public void editAnEnquiryThenDeleteOne() {
        MainActivity a = startMain();
        openList(a, R.id.nav_enquiry);
        // The top row is QUERY_ID 3, as the server check below shows.
        tapRow(list(a), 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Edit Enquiry", ((TextView) edit.findViewById(R.id.title_text)).getText().toString());
        ((EditText) edit.findViewById(R.id.input_title)).setText("Fee receipt for June");
        edit.findViewById(R.id.updatebutton).performClick();
        waitFor(() -> rows(list(a), R.id.inbox1).contains("Fee receipt for June"));
        assertEquals("Fee receipt for June", server.data.first("enquiries", "QUERY_ID", "3").optString("QUERY_SUBJECT"));

        // Row 1 is QUERY_ID 2, which the server no longer holds afterwards.
        deleteRow(a, 1);
        waitFor(() -> rows(list(a), R.id.inbox1).equals(Arrays.asList("Fee receipt for June", "Bus timing")));
        assertNull(server.data.first("enquiries", "QUERY_ID", "2"));
    }

    @Test
    public void deletingTheLastEnquiryLeavesNoRows() {
        // Two removals leave a single enquiry in the list.
        server.data.remove("enquiries", "QUERY_ID", "1");
        server.data.remove("enquiries", "QUERY_ID", "3");
        MainActivity a = startMain();
        openList(a, R.id.nav_enquiry);
        deleteRow(a, 0);
        // Deleting that one row shows the nodata view.
        waitFor(() -> screen(a).getView().findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertTrue(rows(list(a), R.id.inbox1).isEmpty());
    }

    @Test
    public void leavingTheEnquiriesOrTheFormBeforeTheAnswerStopsTheirRequests() {
        MainActivity a = startMain();
        int before = volleyThreads();
        // The delay is set after the thread count, so nothing is pending when it is taken.
        server.delay = 300;
        a.switchingfrag(4);
        shadowOf(Looper.getMainLooper()).idle();
        View form = fabForm(a, FullScreenDialogEnquiry.TAG);
        ((EditText) form.findViewById(R.id.enquiry_title)).setText("Saturday class");
        ((EditText) form.findViewById(R.id.enquiry_des)).setText("Is there a class on the second Saturday?");
        form.findViewById(R.id.submitbutton).performClick();
        // The submit is still unanswered when the form closes and the screen switches to 1.
        closeForm(form);
        a.switchingfrag(1);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> volleyThreads() <= before);
    }
}
