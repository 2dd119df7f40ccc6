/*
 * Robolectric tests drive the descriptive-exam screens from the drawer's exam list through a row's
 * details page, the exam page, the result page, the review page and the video player. They check
 * what each screen shows and what the server's rows and files hold afterwards. Screens are chained
 * by open, which taps a view and waits for the intent the current activity starts, then builds
 * that activity itself. The helpers stack: listed reaches a details page, details also waits for
 * its status, and result and startExam go on from row 0 (the marked exam) or row 1 (the open
 * exam). Tests that edit server rows do so before the screen that reads them is opened.
 */
package info.reign.classdailyapp.online_descriptive_exam;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import droidninja.filepicker.FilePickerActivity;
import info.reign.classdailyapp.AppTest;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.dialog.ProgressBarDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DExamTest extends AppTest {

    @Test
    public void choosesSubjectOpensExamAndStartsIt() {
        MainActivity a = startMain();
        Online_DescriptiveExamPage p = startExam(a);   // English: the earlier exam and the open one
        assertEquals("Describe your school in five sentences.", text(p, R.id.set_text));
        // Row 1 is the attempt this start created, after the earlier exam's attempt at row 0;
        // starting records it as exam 2, not yet submitted.
        JSONObject started = server.data.rows("dexam_attempts").get(1);
        assertEquals("101", started.optString("STUDENT_ID"));
        assertEquals("2", started.optString("EXAM_ID"));
        assertEquals("0", started.optString("IS_SUBMITTED"));

        ((Spinner) screen(a).getView().findViewById(R.id.subject_spinner)).setSelection(1);   // Maths: none
        // The list reloads after the spinner changes, so the test waits for the count to reach
        // zero instead of asserting at once.
        RecyclerView rv = screen(a).getView().findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void answersWithFileFinishesAndReviews() throws Exception {
        Online_DescriptiveExamPage p = startExam(startMain());
        // Storage permissions are granted first, so the upload tap goes straight to the file
        // picker; the download test below shows the prompt path instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File doc = new File(Environment.getExternalStorageDirectory(), "answer.pdf");
        // These bytes are compared later with what the server stored, so the upload must keep the
        // content unchanged.
        Files.write(doc.toPath(), "%PDF-1.4 my school".getBytes());
        p.findViewById(R.id.upload_docs).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker's answer is delivered with the SELECTED_DOCS extra, a list holding the one
        // path; taking it makes the attachment preview image__ visible.
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Arrays.asList(doc.getPath()))));
        assertEquals(View.VISIBLE, p.findViewById(R.id.image__).getVisibility());
        ((TextView) p.findViewById(R.id.input_answer_text)).setText("Our school has a big library.");
        // Going forward saves question 1's answer with its file; waiting for "2 / 3" gives that
        // save time before the answer row is read.
        p.findViewById(R.id.forward_layout).performClick();
        waitFor(() -> text(p, R.id.textquetion_number).equals("2 / 3"));

        // QUESTION_ID "3" is the question shown as 1 / 3 in exam 2; the stored name keeps the
        // original file name after a prefix and an underscore.
        JSONObject answer = server.data.first("dexam_answers", "QUESTION_ID", "3");
        String stored = answer.getString("ANSWER_FILE_1");
        assertTrue(stored.endsWith("_answer.pdf"));
        assertArrayEquals(Files.readAllBytes(doc.toPath()), server.data.file("DExamFile/Answer", stored));

        // Finish asks for confirmation; the positive button submits, and the result page then
        // opens without a further tap, hence the null tap in open.
        p.findViewById(R.id.button_finish).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Online_DescriptiveResultPage result = open(p, null, Online_DescriptiveResultPage.class);
        waitFor(() -> text(result, R.id.get_status).length() > 0);
        assertEquals("Exam Marks Not Published", text(result, R.id.get_status));
        // Marks are unpublished, so the grade shows "(N/A)" over the exam's total of 20.
        assertEquals("(N/A)  /  20", text(result, R.id.get_granded_mark));
        assertEquals("1", text(result, R.id.correct_count));

        Online_DescriptivePreView_Page review = open(result, result.findViewById(R.id.button_preview), Online_DescriptivePreView_Page.class);
        waitFor(() -> text(review, R.id.textquetion_number).equals("1 / 3"));
        assertEquals("Our school has a big library.", text(review, R.id.input_answer_text));
        // An unmarked answer leaves the mark blank: "(  / 10 )" for a question worth 10.
        assertEquals("(  / 10 )", text(review, R.id.answer_wrongorcorrect_status));
        assertEquals(View.VISIBLE, review.findViewById(R.id.image__).getVisibility());
    }

    @Test
    public void pausesAndResumesWithinAllowedPause() {
        MainActivity a = startMain();
        Online_DescriptiveExamPage p = startExam(a);
        ((TextView) p.findViewById(R.id.input_answer_text)).setText("A first draft");
        // pause confirms the dialog and waits for the page to finish; the attempt's PAUSED_COUNT
        // goes from 0 to 1.
        pause(p);
        JSONObject at = server.data.rows("dexam_attempts").get(1);
        assertEquals("1", at.optString("PAUSED_COUNT"));

        // After the pause, the details page for row 1 offers Resume (textview_viewdetails1)
        // instead of Start.
        Online_DescrptiveListClick_Page d = details(a, 1);
        assertEquals(View.VISIBLE, d.findViewById(R.id.textview_viewdetails1).getVisibility());
        Online_DescriptiveExamPage resumed = open(d, d.findViewById(R.id.textview_viewdetails1), Online_DescriptiveExamPage.class);
        waitFor(() -> text(resumed, R.id.textquetion_number).equals("1 / 3"));
        assertEquals("A first draft", text(resumed, R.id.input_answer_text));
        // Resuming continues the same attempt instead of creating one, so the attempt id matches
        // row 1 and the saved draft comes back.
        assertEquals(at.optString("EXAM_ATTEMPT_ID"), resumed.EXAM_ATTEMPT_ID);
        assertEquals("0", at.optString("IS_PAUSED"));

        // The same row object is read again below, so the assertions expect it to show the
        // attempt's later state.
        pause(resumed);   // the second of two allowed pauses: the exam cannot be resumed again, and the attempt is ended
        assertEquals("1", at.optString("IS_AUTO_ENDED"));
        assertEquals("Limit Exceed", text(details(a, 1), R.id.textview_viewdetails2));
    }

    @Test
    public void markedAttemptShowsMarksAndDownloadsAnswerFile() throws Exception {
        // Row 0 is the earlier exam, whose attempt is already marked.
        Online_DescrptiveListClick_Page d = details(startMain(), 0);
        assertEquals("Completed", text(d, R.id.get_status));
        Online_DescriptiveResultPage result = open(d, d.findViewById(R.id.view_result_layout), Online_DescriptiveResultPage.class);
        waitFor(() -> text(result, R.id.get_status).length() > 0);
        assertEquals("Exam Marks Published", text(result, R.id.get_status));
        // Worked totals: the two questions score 8 of 10 and 4 of 5, so the grade is 12 / 15.
        assertEquals("12 / 15", text(result, R.id.get_granded_mark));

        Online_DescriptivePreView_Page review = open(result, result.findViewById(R.id.button_preview), Online_DescriptivePreView_Page.class);
        waitFor(() -> text(review, R.id.textquetion_number).equals("1 / 2"));
        assertEquals("( 8 / 10 )", text(review, R.id.answer_wrongorcorrect_status));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The image tap downloads the answer file under Passdaily in external storage, keeping the
        // server's file name.
        review.findViewById(R.id.image).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "Passdaily/letter_101.pdf");
        waitFor(saved::exists);
        assertArrayEquals(server.data.file("DExamFile/Answer", "letter_101.pdf"), Files.readAllBytes(saved.toPath()));

        review.findViewById(R.id.forward_layout).performClick();
        assertEquals("( 4 / 5 )", text(review, R.id.answer_wrongorcorrect_status));
    }

    @Test
    public void videoQuestionOpensThePlayer() {
        Online_DescriptiveExamPage p = startExam(startMain());
        // Two forward taps reach question 3, the video question, whose card cardview1 then shows.
        p.findViewById(R.id.forward_layout).performClick();
        p.findViewById(R.id.forward_layout).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.cardview1).getVisibility());
        Online_DescriptiveVideo_Activity v = open(p, p.findViewById(R.id.click_video), Online_DescriptiveVideo_Activity.class);
        // The player's address is the server base, then DExamFile/Question, then the question's
        // content name.
        assertEquals(server.base() + "/DExamFile/Question/story.mp4",
                shadowOf((VideoView) v.findViewById(R.id.videoview)).getVideoURIString());
    }

    @Test
    public void endsTheAttemptWhenTimeRunsOut() throws Exception {
        // EXAM_DURATION is in minutes: "1" gives a one-minute countdown, which the looper idle
        // below runs to zero.
        server.data.first("dexams", "EXAM_ID", "2").put("EXAM_DURATION", "1");
        Online_DescriptiveExamPage p = startExam(startMain());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The page opens the result page by itself; the attempt counts as auto-ended but not
        // submitted.
        open(p, null, Online_DescriptiveResultPage.class);
        JSONObject at = server.data.rows("dexam_attempts").get(1);
        assertEquals("1", at.optString("IS_AUTO_ENDED"));
        assertEquals("0", at.optString("IS_SUBMITTED"));
    }

    @Test
    public void examWithNoPauseAllowedCanBeStarted() throws Exception {
        // With ALLOWED_PAUSE "0", the details page must still show "On Progress" and the Start
        // button.
        server.data.first("dexams", "EXAM_ID", "2").put("ALLOWED_PAUSE", "0");
        Online_DescrptiveListClick_Page d = details(startMain(), 1);
        assertEquals("On Progress", text(d, R.id.get_status));
        assertEquals(View.VISIBLE, d.findViewById(R.id.textview_viewdetails).getVisibility());
    }

    @Test
    public void questionsOrExamGoneFromTheServerGiveAMessage() throws Exception {
        MainActivity a = startMain();
        Online_DescriptiveResultPage result = result(a);
        while (server.data.remove("dexam_questions", "EXAM_ID", "1")) ;
        open(result, result.findViewById(R.id.button_preview), Online_DescriptivePreView_Page.class);
        waitFor(() -> "Something went wrong try after sometime.".equals(ShadowToast.getTextOfLatestToast()));

        // Reset so the second wait cannot be met by the first toast.
        ShadowToast.reset();
        // Renaming the exam id leaves the already shown row pointing at an exam the server no
        // longer finds.
        server.data.first("dexams", "EXAM_ID", "1").put("EXAM_ID", "9");   // withdrawn after the list was shown
        // listed instead of details, because details would wait for a status that never arrives.
        listed(a, 0);
        waitFor(() -> "Something went wrong try after sometime.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void answerFileDownloadsWhenThePermissionPromptIsAccepted() {
        Online_DescriptiveResultPage result = result(startMain());
        Online_DescriptivePreView_Page review = open(result, result.findViewById(R.id.button_preview), Online_DescriptivePreView_Page.class);
        waitFor(() -> text(review, R.id.textquetion_number).equals("1 / 2"));
        // No permission is granted beforehand, so the tap requests it; the test then grants
        // exactly what was asked and reports both as granted.
        review.findViewById(R.id.image).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(review).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        review.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(new File(Environment.getExternalStorageDirectory(), "Passdaily/letter_101.pdf")::exists);
    }

    /** The marked exam's two questions as audio that takes 20 s to load: the review page plays one, pauses, goes to the next. */
    @Test
    public void audioQuestionsLoadInTheBackgroundAndPlayInTurn() throws Exception {
        // Each question's content becomes the file name after the last slash, and each address
        // gets 60 s of audio that takes 20 s to prepare.
        String[] audio = {server.base() + "/DExamFile/Question/poem.mp3", server.base() + "/DExamFile/Question/song.mp3"};
        for (int i = 0; i < 2; i++) {
            server.data.first("dexam_questions", "QUESTION_ID", String.valueOf(i + 1)).put("QUESTION_TYPE_ID", "3")
                    .put("QUESTION_CONTENT", audio[i].substring(audio[i].lastIndexOf('/') + 1));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio[i]), new ShadowMediaPlayer.MediaInfo(60000, 20000));
        }
        Online_DescriptiveResultPage result = result(startMain());
        // Less than 20 s of uptime between opening and the first question shows the page did not
        // wait for preparation.
        long opened = SystemClock.uptimeMillis();
        Online_DescriptivePreView_Page review = open(result, result.findViewById(R.id.button_preview), Online_DescriptivePreView_Page.class);
        // EMULATE makes calls made in a wrong player state behave as on a device instead of being
        // ignored.
        shadowOf(review.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);   // as a device's player
        waitFor(() -> text(review, R.id.textquetion_number).equals("1 / 2"));
        assertTrue(SystemClock.uptimeMillis() - opened < 20000);   // the screen went on while the audio loaded

        // Idling 20 s lets preparation finish, so the first tap on stop plays and the second
        // pauses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        review.findViewById(R.id.stop).performClick();   // play
        review.findViewById(R.id.stop).performClick();   // pause
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The extra second would let a reposted seek-bar update show up; after the pause, run must
        // no longer be queued.
        assertFalse(review.seekHandler.hasCallbacks(review.run));

        // Going forward must load the second question's audio into the same player.
        review.findViewById(R.id.forward_layout).performClick();
        assertEquals(DataSource.toDataSource(audio[1]), shadowOf(review.mediaPlayer).getDataSource());
    }

    @Test
    public void leavingTheExamScreensAtOnceStopsTheirRequests() {
        MainActivity a = startMain();
        // A 300 ms reply delay keeps the list's requests in flight while the screen is switched
        // away.
        server.delay = 300;
        int before = volleyThreads();
        openDrawer(a, R.id.nav_online_d_exam);
        // Switching fragments at once leaves the exam list before its replies arrive.
        a.switchingfrag(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The thread count returning to its starting value shows the requests started by the exam
        // list have ended.
        waitFor(() -> volleyThreads() <= before);
    }

    /** From the drawer: the first subject's exams, the row's details page. */
    private Online_DescrptiveListClick_Page details(MainActivity a, int row) {
        Online_DescrptiveListClick_Page d = listed(a, row);
        waitFor(() -> text(d, R.id.get_status).length() > 0);
        return d;
    }

    /** The details page the row's button opens (not waiting for its answer). */
    private Online_DescrptiveListClick_Page listed(MainActivity a, int row) {
        if (!(screen(a) instanceof Online_DescriptiveList_Page_Fragment)) {
            // the first screen's own call done (its answer would land on a detached fragment)
            shadowOf(Looper.getMainLooper()).idle();
            // The progress dialog closing marks the first screen's request as done before the
            // drawer switches screens.
            waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG) == null);
            openDrawer(a, R.id.nav_online_d_exam);
        }
        RecyclerView rv = screen(a).getView().findViewById(R.id.recyclerview);
        // Both rows are needed: the earlier exam at 0 and the open exam at 1.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // A fixed 1080 by 20000 layout gives every row a view holder; rows not laid out would give
        // null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return open(a, rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.textview_viewdetails),
                Online_DescrptiveListClick_Page.class);
    }

    /** The marked attempt's result page (the first exam, its answers marked). */
    private Online_DescriptiveResultPage result(MainActivity a) {
        Online_DescrptiveListClick_Page d = details(a, 0);
        Online_DescriptiveResultPage result = open(d, d.findViewById(R.id.view_result_layout), Online_DescriptiveResultPage.class);
        waitFor(() -> text(result, R.id.get_status).length() > 0);
        return result;
    }

    private Online_DescriptiveExamPage startExam(MainActivity a) {
        // Row 1 is the open exam; its Start button opens the exam page, which is ready once "1 /
        // 3" shows.
        Online_DescrptiveListClick_Page d = details(a, 1);
        Online_DescriptiveExamPage p = open(d, d.findViewById(R.id.textview_viewdetails), Online_DescriptiveExamPage.class);
        waitFor(() -> text(p, R.id.textquetion_number).equals("1 / 3"));
        return p;
    }

    private void pause(Online_DescriptiveExamPage p) {
        p.findViewById(R.id.button_pause).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(p::isFinishing);
    }

    /** Taps the view (null: waits for what the page does by itself) and opens the activity that from starts. */
    private <T extends Activity> T open(Activity from, View tap, Class<T> cls) {
        if (tap != null) tap.performClick();
        // A one-element array lets the lambda keep the intent it read.
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes each intent, so intents for other classes are skipped
        // until one for cls appears.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(cls.getName()));
        // setup takes the new activity through creation to resumed, so its views and requests
        // start as on a device.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
