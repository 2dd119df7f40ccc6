/*
 * Robolectric tests for online assignments: the drawer's list of a subject's assignments, the
 * details page each row opens, answering with picked files, reading a marked submission,
 * downloading a teacher's attachment, the block page, and failures along the way. The helpers
 * chain together: list opens the drawer page and waits for rows, open taps a row and builds
 * Online_Assignment_ActivityDetails from the started intent, and pick drives the library's file
 * picker and hands its result back. Files are written under the emulated external storage and
 * checked against the tables and files of AppTest's fake server, where submission finds student
 * 101's answers.
 */
package info.reign.classdailyapp.online_assignment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import droidninja.filepicker.FilePickerActivity;
import info.reign.classdailyapp.AppTest;
import info.reign.classdailyapp.BlockActivity;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.dialog.ProgressBarDialog;
import info.reign.classdailyapp.local_database.Global;
import schoolserver.Assignments;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssignmentTest extends AppTest {

    /** The assignment list of the first subject, from the drawer, once its rows have come. */
    private RecyclerView list(MainActivity a) {
        // openDrawer from AppTest gives the drawer's fragment; its list has rows only after the
        // first subject's answer arrives.
        final RecyclerView rv = openDrawer(a, R.id.nav_online_assignment).getView().findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** Taps the row and opens the page its intent names, once the assignment's details have come. */
    private Online_Assignment_ActivityDetails open(MainActivity a, RecyclerView rv, int position) {
        // The row tap starts the details page rather than showing it in place, so the page is
        // built here from that intent.
        tapRow(rv, position);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        final Online_Assignment_ActivityDetails d = Robolectric.buildActivity(Online_Assignment_ActivityDetails.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // The page is ready once the title is set and either the attachment list has an adapter or
        // the no-attachment view is visible.
        waitFor(() -> text(d, R.id.get_title).length() > 0 && (((RecyclerView) d.findViewById(R.id.recycler_attachment)).getAdapter() != null
                || d.findViewById(R.id.get_norecycler).getVisibility() == View.VISIBLE));
        return d;
    }

    private static String text(Activity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The laid-out row at that position. */
    private static View row(RecyclerView rv, int position) {
        // Measuring and laying out at 1080 by 20000 pixels gives every row of these short lists a
        // place; findViewByPosition returns null for a row that is not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        // A depth-first search that returns the first view of that type, and with that text when
        // text is given; the text check casts to TextView, so text may be given only for TextView
        // types.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the upload button, ticks the file in the picker it starts, taps Done and hands the result back. */
    private static void pick(Online_Assignment_ActivityDetails d, int button, File file) {
        d.findViewById(button).performClick();
        // The button starts the picker for a result, and that request is replayed here as a real
        // FilePickerActivity.
        Intent request = shadowOf(d).getNextStartedActivityForResult().intent;
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request).setup().get();
        ListView lv = find(picker.getWindow().getDecorView(), ListView.class, null);
        for (int i = 0; i < lv.getCount(); i++) {
            // Rows are matched by file name, and the item click ticks the file.
            if (lv.getItemAtPosition(i).equals(file.getName())) lv.performItemClick(null, i, i);
        }
        find(picker.getWindow().getDecorView(), Button.class, "Done").performClick();
        ShadowActivity sp = shadowOf(picker);
        // The picker's result code and intent go back to the details page as if the picker had
        // finished.
        shadowOf(d).receiveResult(request, sp.getResultCode(), sp.getResultIntent());
    }

    private static void grantStorage(String... more) {
        // The storage permissions are always granted; more adds extra ones such as CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(more);
    }

    private static File file(String path, byte[] bytes) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are created so that Files.write can write paths such as Documents/... or
        // DCIM/....
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return f;
    }

    /**
     * Returns student 101's submission for the assignment, or null when there is none.
     */
    private JSONObject submission(String assignmentId) throws Exception {
        for (JSONObject s : server.data.where("assignment_submissions", "ASSIGNMENT_ID", assignmentId))
            if (s.getString("STUDENT_ID").equals("101")) return s;
        return null;
    }

    @Test
    public void subjectShowsItsAssignmentsWithTheDaysLeft() {
        MainActivity a = startMain();
        final RecyclerView rv = list(a);
        assertEquals(2, rv.getAdapter().getItemCount());
        View open = row(rv, 0);
        assertEquals("Essay on the Monsoon", text(open, R.id.input1));
        assertEquals("English", text(open, R.id.input2));
        // The expected label uses integer division of the time left by a day in milliseconds, so
        // 1.9 days left reads as "1 days left".
        long days = (Long.parseLong(Global.longconversion("2099-12-31 23:59:00")) - System.currentTimeMillis()) / 86400000L;
        assertEquals(days + " days left", text(open, R.id.input3));
        assertEquals("Start Assignment", text(open, R.id.input_submit_text));
        View past = row(rv, 1);
        assertEquals("Completed", text(past, R.id.input3));
        assertEquals("View Submitted", text(past, R.id.input_submit_text));

        ((Spinner) a.findViewById(R.id.subject_spinner)).setSelection(1);
        // Choosing the second subject reloads the same list; the first row's new title shows that
        // the new subject has loaded.
        waitFor(() -> text(row(rv, 0), R.id.input1).equals("Fractions practice"));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Maths", text(row(rv, 0), R.id.input2));
        assertEquals("Resume Assignment", text(row(rv, 0), R.id.input_submit_text));
    }

    @Test
    public void answerWithADocumentAndAPhotoIsSubmittedAndResumes() throws Exception {
        MainActivity a = startMain();
        final Online_Assignment_ActivityDetails d = open(a, list(a), 0);
        assertEquals("Essay on the Monsoon", text(d, R.id.get_title));
        assertEquals("Start Assignment", text(d, R.id.input_submit_text));
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.recycler_attachment)).getAdapter().getItemCount());
        assertEquals(View.GONE, d.findViewById(R.id.get_norecycler).getVisibility());

        grantStorage(CAMERA);
        byte[] pdf = "%PDF-1.4 my essay".getBytes("UTF-8");
        pick(d, R.id.upload_docs, file("Documents/essay_draft.pdf", pdf));
        // The picked image is the server's own rainfall_map.png bytes, copied to DCIM/rain.png.
        pick(d, R.id.upload_image, file("DCIM/rain.png", server.data.file("AssignmentFile", "rainfall_map.png")));
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.upload_recyclerview)).getAdapter().getItemCount());
        ((EditText) d.findViewById(R.id.input_assignment_details)).setText("Rain comes in June.");
        // cardView is the submit control, and a successful submission finishes the page.
        d.findViewById(R.id.cardView).performClick();
        waitFor(d::isFinishing);

        JSONObject sub = submission("1");
        assertEquals("Rain comes in June.", sub.getString("ASSIGNMENT_DETAILS"));
        List<JSONObject> files = server.data.where("assignment_files", "ASSIGNMENT_SUBMIT_ID", sub.getString("ASSIGNMENT_SUBMIT_ID"));
        assertEquals(2, files.size());
        // The picked png is stored under a .jpg name and is listed before the document.
        assertTrue(files.get(0).getString("ASSIGNMENT_FILE").endsWith(".jpg"));
        String doc = files.get(1).getString("ASSIGNMENT_FILE");
        // The document keeps its name after a prefix, and its bytes arrive unchanged.
        assertTrue(doc.endsWith("_essay_draft.pdf"));
        assertArrayEquals(pdf, server.data.file("AssignmentFile", doc));

        Intent finished = shadowOf(d).getNextStartedActivity();
        assertEquals(Online_Assignment_finished_page.class.getName(), finished.getComponent().getClassName());
        Online_Assignment_finished_page f = Robolectric.buildActivity(Online_Assignment_finished_page.class, finished).setup().get();
        // Going back from the finished page starts the details page again, now in its resume state
        // showing the saved answer and both files.
        f.onBackPressed();
        final Online_Assignment_ActivityDetails again = Robolectric.buildActivity(Online_Assignment_ActivityDetails.class,
                shadowOf(f).getNextStartedActivity()).setup().get();
        final RecyclerView submitted = again.findViewById(R.id.recyclerview);
        waitFor(() -> submitted.getAdapter() != null);
        assertEquals("Resume Assignment", text(again, R.id.input_submit_text));
        assertEquals("Rain comes in June.", text(again, R.id.input_assignment_details));
        assertEquals(2, submitted.getAdapter().getItemCount());
    }

    @Test
    public void deletingAnUploadedFileAndResubmittingUpdates() throws Exception {
        MainActivity a = startMain();
        RecyclerView rv = list(a);
        ((Spinner) a.findViewById(R.id.subject_spinner)).setSelection(1);
        // The second subject's assignment already has a submission with files, which is why its
        // files can be deleted and its answer sent again.
        waitFor(() -> text(row(rv, 0), R.id.input1).equals("Fractions practice"));
        final Online_Assignment_ActivityDetails d = open(a, rv, 0);
        final RecyclerView submitted = d.findViewById(R.id.recyclerview);
        waitFor(() -> submitted.getAdapter() != null);
        assertEquals(View.VISIBLE, d.findViewById(R.id.cardView).getVisibility());

        View first = row(submitted, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.delete_).getVisibility());
        // The delete button removes the file from the server, not only from the list.
        first.findViewById(R.id.delete_).performClick();
        waitFor(() -> server.data.first("assignment_files", "ASSIGNMENT_FILE", "fractions_working.pdf") == null);
        assertEquals(1, submitted.getAdapter().getItemCount());

        ((EditText) d.findViewById(R.id.input_assignment_details)).setText("All ten done");
        d.findViewById(R.id.cardView).performClick();
        waitFor(d::isFinishing);
        assertEquals(Online_Assignment_finished_page.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertEquals("All ten done", submission("3").getString("ASSIGNMENT_DETAILS"));
        // Submission 2 of that assignment is left with the one remaining file after the update.
        assertEquals(1, server.data.where("assignment_files", "ASSIGNMENT_SUBMIT_ID", "2").size());
    }

    @Test
    public void pastAssignmentOpensReadOnly() {
        MainActivity a = startMain();
        Online_Assignment_ActivityDetails d = open(a, list(a), 1);
        final RecyclerView submitted = d.findViewById(R.id.recyclerview);
        waitFor(() -> submitted.getAdapter() != null);
        // A past assignment shows its mark and the teacher's reply, with the answer field disabled
        // and the submit control, upload buttons and delete buttons all hidden.
        assertEquals("Submitted", text(d, R.id.input_submit_text));
        assertEquals("18 / 20", text(d, R.id.get_mark));
        assertEquals("Good work. Check question 7.", text(d, R.id.get_reply));
        assertFalse(d.findViewById(R.id.input_assignment_details).isEnabled());
        assertEquals(View.GONE, d.findViewById(R.id.cardView).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.uploadcolumn).getVisibility());
        assertEquals(View.GONE, row(submitted, 0).findViewById(R.id.delete_).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.get_norecycler).getVisibility());
    }

    @Test
    public void attachmentDownloadsAndIsOfferedToAViewer() throws Exception {
        MainActivity a = startMain();
        final Online_Assignment_ActivityDetails d = open(a, list(a), 0);
        row(d.findViewById(R.id.recycler_attachment), 0).findViewById(R.id.image).performClick();
        // Tapping an attachment first asks for storage permission; the download starts only after
        // the result comes back.
        String[] asked = shadowOf(d).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(WRITE_EXTERNAL_STORAGE));
        grantStorage();
        // The result is delivered by hand with every permission granted, since a new int array is
        // all zeros and PERMISSION_GRANTED is 0.
        d.onRequestPermissionsResult(shadowOf(d).getLastRequestedPermission().requestCode, asked, new int[asked.length]);

        // the permission request went out as a started intent too: the viewer comes once the download has landed
        final Intent[] view = {null};
        waitFor(() -> {
            Intent started = shadowOf(d).getNextStartedActivity();
            // Intents other than ACTION_VIEW are taken off the queue and skipped until the viewer
            // intent appears.
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) view[0] = started;
            return view[0] != null;
        });
        assertEquals("application/pdf", view[0].getType());
        // The file must be saved under Passdaily in external storage, holding the server's bytes.
        File saved = new File(Environment.getExternalStorageDirectory(), "Passdaily/monsoon_notes.pdf");
        assertArrayEquals(server.data.file("AssignmentFile", "monsoon_notes.pdf"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void blockedStudentGetsTheBlockPage() {
        // Started with "2", the app must open only BlockActivity when a row is tapped.
        MainActivity a = startMain("2");
        RecyclerView rv = list(a);
        tapRow(rv, 0);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent block = shadowOf(a).getNextStartedActivity();
        assertEquals(BlockActivity.class.getName(), block.getComponent().getClassName());
        assertTrue(block.getStringExtra("BLOCK_MESSAGE").startsWith("Blocked for pending fees"));
        // No details page may be started after the block page.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Leaving while the first subject's list is on its way stops the screen's request queue; no answer comes late. */
    @Test
    public void leavingBeforeTheListComesReleasesTheQueue() {
        MainActivity a = startMain();
        server.delay = 300;
        int before = volleyThreads();
        openDrawer(a, R.id.nav_online_assignment);
        // The progress dialog fragment shows that the list request is still in flight when the
        // screen is left.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG) != null);
        a.switchingfrag(1);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> volleyThreads() <= before);
    }

    /** A teacher's file that cannot be saved (a folder has its name), or fetched (no server), ends the wait with a word. */
    @Test
    public void attachmentThatCannotBeSavedOrFetchedEndsTheWait() throws Exception {
        MainActivity a = startMain();
        final Online_Assignment_ActivityDetails d = open(a, list(a), 0);
        grantStorage();
        File folder = new File(Environment.getExternalStorageDirectory(), "Passdaily/monsoon_notes.pdf");
        // A folder with the file's name makes the save fail.
        assertTrue(folder.mkdirs());
        View attachment = row(d.findViewById(R.id.recycler_attachment), 0).findViewById(R.id.image);
        attachment.performClick();
        waitFor(() -> !d.pb.isShowing());
        assertEquals("Something went wrong try after sometime.", ShadowToast.getTextOfLatestToast());
        assertTrue(folder.delete());
        // With the folder gone, stopping the server makes the second try fail at the fetch
        // instead.
        server.stop();
        // Resetting the toasts makes sure the second message comes from the second try.
        ShadowToast.reset();
        attachment.performClick();
        waitFor(() -> !d.pb.isShowing());
        assertEquals("Something went wrong try after sometime.", ShadowToast.getTextOfLatestToast());
    }

    /** A picked file gone before it is sent, or an upload the server fails, ends the wait; the answer then sent again
     *  carries each remaining file once. */
    @Test
    public void fileThatCannotBeUploadedEndsTheWait() throws Exception {
        MainActivity a = startMain();
        final Online_Assignment_ActivityDetails d = open(a, list(a), 0);
        grantStorage(CAMERA);
        byte[] pdf = "%PDF-1.4 my essay".getBytes("UTF-8");
        File doc = file("Documents/essay_draft.pdf", pdf);
        pick(d, R.id.upload_docs, doc);
        // The picked file is deleted before sending, so the upload fails at its source.
        assertTrue(doc.delete());
        d.findViewById(R.id.cardView).performClick();
        waitFor(() -> !d.pb.isShowing() && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Source File Doesn't Exist:"));

        file("Documents/essay_draft.pdf", pdf);
        // The file is back, but this handler makes the server fail the upload.
        server.post("OnlineExam/UploadFiles", r -> { throw new IllegalStateException("disk full"); });
        d.findViewById(R.id.cardView).performClick();
        waitFor(() -> !d.pb.isShowing());

        // Registering the Assignments routes again puts a working upload handler back for the rest
        // of the test.
        new Assignments().register(server);
        pick(d, R.id.upload_image, file("DCIM/rain.png", server.data.file("AssignmentFile", "rainfall_map.png")));
        assertTrue(doc.delete());
        // The count taken before sending lets the wait see the toast that this submission causes.
        int toasts = ShadowToast.shownToastCount();
        d.findViewById(R.id.cardView).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // After the row at position 1 is removed, sending again must succeed and store exactly one
        // file for the submission.
        row(d.findViewById(R.id.upload_recyclerview), 1).findViewById(R.id.delete_).performClick();
        d.findViewById(R.id.cardView).performClick();
        waitFor(d::isFinishing);
        String submitted = submission("1").getString("ASSIGNMENT_SUBMIT_ID");
        assertEquals(1, server.data.where("assignment_files", "ASSIGNMENT_SUBMIT_ID", submitted).size());
    }

    /** The media store as the audio picker's answer reads it: the picked file's path. */
    public static class Media extends ContentProvider {
        /**
         * The test sets this before the provider is registered, and every query returns it as its
         * only row.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * addRow needs as many values as there are columns, so this serves a query asking for a
         * single column.
         */
        @Override public Cursor query(Uri u, String[] columns, String s, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] args) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] args) { return 0; }
    }

    /** An audio taken off the files to send stays off when a document is picked next. */
    @Test
    public void deletedAudioStaysOutWhenAnotherFileIsPicked() throws Exception {
        MainActivity a = startMain();
        Online_Assignment_ActivityDetails d = open(a, list(a), 0);
        grantStorage();
        Media.path = file("Music/reading.mp3", new byte[]{1, 2, 3}).getPath();
        // Registered under the media authority, so MediaStore URIs resolve to this provider.
        Robolectric.setupContentProvider(Media.class, "media");
        d.findViewById(R.id.upload_audio).performClick();
        Intent request = shadowOf(d).getNextStartedActivityForResult().intent;
        // The audio picker's result points at the audio content URI, which this provider answers
        // with the file's path.
        shadowOf(d).receiveResult(request, Activity.RESULT_OK, new Intent().setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
        RecyclerView upload = d.findViewById(R.id.upload_recyclerview);
        assertEquals(1, upload.getAdapter().getItemCount());
        row(upload, 0).findViewById(R.id.delete_).performClick();
        pick(d, R.id.upload_docs, file("Documents/essay_draft.pdf", new byte[]{4}));
        // The deleted audio must not come back; only the newly picked document is listed.
        assertEquals(1, upload.getAdapter().getItemCount());
    }
}
