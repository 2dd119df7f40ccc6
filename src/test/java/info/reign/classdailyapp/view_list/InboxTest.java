package info.reign.classdailyapp.view_list;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.dialog.ProgressBarDialog;
import info.reign.classdailyapp.local_database.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks the inbox and notice board lists, read marking and the unread badge, and failure and
 * leaving paths.
 */
public class InboxTest extends ListScreenTest {

    @Test
    public void inboxListsTheSelectedChildsMessagesNewestFirst() {
        MainActivity a = startMain();
        RecyclerView rv = openList(a, R.id.nav_inbox);
        // Newest first for the first child.
        assertEquals(Arrays.asList("Onam holidays", "Parents meeting", "Welcome back"), rows(rv, R.id.inbox2));

        Spinner children = (Spinner) ((Toolbar) a.findViewById(R.id.toolbar)).getChildAt(0);
        children.setSelection(1);
        waitFor(() -> rows(list(a), R.id.inbox2).equals(Arrays.asList("Physics lab", "Uniform")));
        assertEquals("102", Global.students_id);
    }

    @Test
    public void emptyInboxShowsNoData() {
        MainActivity a = startMain("2");
        View inbox = openDrawer(a, R.id.nav_inbox).getView();
        waitFor(() -> inbox.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        // An empty inbox never sets an adapter, unlike the reports, which set an empty one.
        assertEquals(null, ((RecyclerView) inbox.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void openingAnUnreadMessageMarksItReadAndTheBadgeDropsByOne() {
        MainActivity a = startMain();
        // Two unread messages at start.
        assertEquals("2", Global.inboxcount);
        RecyclerView rv = openList(a, R.id.nav_inbox);

        tapRow(rv, 0);
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Onam holidays", ((TextView) message.findViewById(R.id.get_title)).getText().toString());
        assertEquals("The school is closed from 28 August to 2 September.",
                ((TextView) message.findViewById(R.id.get_desc)).getText().toString());
        JSONObject mail = server.data.first("inbox", "VIRTUAL_MAIL_SENT_ID", "3");
        // Marking as read reaches the server asynchronously, so this waits instead of asserting at
        // once.
        waitFor(() -> mail.getString("READ_STATUS").equals("1"));

        message.findViewById(R.id.buttonclose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The badge drops only once the message is closed.
        assertEquals("1", Global.inboxcount);
    }

    @Test
    public void noticeBoardListsTheNotices() {
        MainActivity a = startMain();
        RecyclerView rv = openList(a, R.id.nav_notice);
        assertEquals(Arrays.asList("Science fair", "Sports day", "Admissions open"), rows(rv, R.id.notice1));
        // Notice dates are shown day-month-year.
        assertEquals("14-11-2020", rows(rv, R.id.notice2).get(1));
    }

    @Test
    public void messagesWithAnEmptyTitleAreListed() throws Exception {
        // Blanks the title of every message of child 101 before the inbox loads.
        for (JSONObject mail : server.data.where("inbox", "STUDENT_ID", "101")) mail.put("VIRTUAL_MAIL_TITLE", "");
        MainActivity a = startMain();
        RecyclerView rv = openList(a, R.id.nav_inbox);
        // Rows with an empty title are still listed, and their other texts are still shown.
        assertEquals(Arrays.asList("", "", ""), rows(rv, R.id.icon_text));
        assertEquals("The school is closed from 28 August to 2 September.", rows(rv, R.id.inbox3).get(0));
    }

    @Test
    public void aWifiOnlyDeviceOpensTheNoticesAndTheEnquiries() {
        // Mobile data is absent and only Wi-Fi is up before the app starts.
        wifiOnly();
        MainActivity a = startMain();
        assertEquals(3, rows(openList(a, R.id.nav_notice), R.id.notice1).size());
        assertEquals(3, rows(openList(a, R.id.nav_enquiry), R.id.inbox1).size());
    }

    @Test
    public void aFailedNoticeBoardRequestSaysSoAndStopsTheProgress() {
        MainActivity a = startMain();
        // Stopped after startup, so only the notice board request fails.
        server.stop();
        openDrawer(a, R.id.nav_notice);
        waitFor(() -> "Something went wrong try after sometime.".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog has to be gone after the failure, not left on screen.
        assertNull(a.getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG));
    }

    @Test
    public void leavingTheInboxOrTheNoticesBeforeTheAnswerStopsTheirRequests() {
        MainActivity a = startMain();
        int before = volleyThreads();
        server.delay = 300;
        // Each screen is opened and left while its delayed request is still pending.
        for (int screen : new int[]{2, 3}) {
            a.switchingfrag(screen);
            shadowOf(Looper.getMainLooper()).idle();
            a.switchingfrag(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> volleyThreads() <= before);
    }
}
