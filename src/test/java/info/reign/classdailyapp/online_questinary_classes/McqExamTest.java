/*
 * Robolectric tests walk the multiple-choice exam screens: the drawer's exam list, the details
 * page, the test page, the result and review pages, and the block screen. examList opens the
 * drawer item and waits for rows. openExam lays out the list, taps a row's details button and
 * returns the intent the list sends. open checks that an intent targets the expected page and
 * builds it, so a wrong screen fails at once. The helpers details, begin, choose and forward each
 * wait for the screen or the server's rows before returning. takeExam combines them into one
 * finished attempt shared by the result and review tests.
 */
package info.reign.classdailyapp.online_questinary_classes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import info.reign.classdailyapp.AppTest;
import info.reign.classdailyapp.BlockActivity;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class McqExamTest extends AppTest {

    /** The drawer's online exam item: the exams of the first subject (English, class 7: Grammar Test 1, then the expired Spelling Quiz). */
    private RecyclerView examList(MainActivity a) {
        // openDrawer gives the fragment shown; rows arrive after its request returns.
        RecyclerView rv = openDrawer(a, R.id.nav_online_exam).getView().findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** Taps the row's View Details button; the list checks the block status, then sends this intent. */
    private static Intent openExam(MainActivity a, RecyclerView rv, int position) {
        // A fixed tall layout gives each row a view; findViewByPosition returns null for rows not
        // laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        rv.getLayoutManager().findViewByPosition(position).findViewById(R.id.textview_viewdetails).performClick();
        return next(a);
    }

    private static Intent next(Activity a) {
        Intent[] sent = new Intent[1];
        // Unlike open, this takes the first started intent whatever its class, so a block screen
        // can be inspected too.
        waitFor(() -> (sent[0] = shadowOf(a).getNextStartedActivity()) != null);
        return sent[0];
    }

    private static <T extends Activity> T open(Class<T> page, Intent sent) {
        assertEquals(page.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(page, sent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Online_ListClick_Page1 details(Intent sent) {
        Online_ListClick_Page1 d = open(Online_ListClick_Page1.class, sent);
        // get_status is filled only after the details request returns.
        waitFor(() -> text(d, R.id.get_status).length() > 0);
        return d;
    }

    /** Taps Start (or Resume) on the details page and waits for the first question's options. */
    private static Online_testPage2 begin(Online_ListClick_Page1 d, int button) {
        d.findViewById(button).performClick();
        Online_testPage2 t = open(Online_testPage2.class, next(d));
        // The options group fills after the first question loads.
        waitFor(() -> options(t).getChildCount() > 0);
        return t;
    }

    private static RadioGroup options(Activity a) {
        return a.findViewById(R.id.radio_group);
    }

    /** Taps an option and waits until the stand-in holds it as an answer of student 101's attempt. */
    private void choose(Online_testPage2 t, int option) throws Exception {
        // Each option's tag holds its OPTION_ID; waiting for an answer row with that id on student
        // 101's first attempt shows the tap was saved.
        RadioButton b = (RadioButton) options(t).getChildAt(option);
        b.performClick();
        String attempt = server.data.first("oexam_attempts", "STUDENT_ID", "101").getString("OEXAM_ATTEMPT_ID");
        waitFor(() -> server.data.where("oexam_answers", "OEXAM_ATTEMPT_ID", attempt).stream().anyMatch(x -> x.optString("OPTION_ID").equals(b.getTag())));
    }

    private static void forward(Activity a, String number) {
        a.findViewById(R.id.forward_layout).performClick();
        // Both conditions are needed, since the number can change before the new question's
        // options are added.
        waitFor(() -> text(a, R.id.textquetion_number).equals(number) && options(a).getChildCount() > 0);
    }

    /** Grammar Test 1 taken by student 101: Q1 "goed" then changed to "went" (correct), Q2 "happy" (wrong), Q3 left; finished. */
    private Online_ResultPage3 takeExam(MainActivity a) throws Exception {
        // Worked trace: Q1 options 0 then 1 end on the correct answer, Q2 option 1 is wrong and Q3
        // is left, so finishing gives 1 correct, 1 wrong and 1 not answered.
        Online_testPage2 t = begin(details(openExam(a, examList(a), 0)), R.id.textview_viewdetails);
        choose(t, 0);
        choose(t, 1);
        forward(t, "2 / 3");
        choose(t, 1);
        t.findViewById(R.id.button_finish).performClick();
        Online_ResultPage3 r = open(Online_ResultPage3.class, next(t));
        waitFor(() -> text(r, R.id.correct_count).length() > 0);
        return r;
    }

    @Test
    public void subjectShowsItsExamsAndDetailsOfferStart() {
        MainActivity a = startMain();
        RecyclerView rv = examList(a);
        // Two exams: Grammar Test 1 at row 0 and Spelling Quiz at row 1.
        assertEquals(2, rv.getAdapter().getItemCount());
        Online_ListClick_Page1 d = details(openExam(a, rv, 0));
        assertEquals("Grammar Test 1", text(d, R.id.get_title));
        assertEquals("3 Questions", text(d, R.id.get_total_question));
        // "Not Yet" means student 101 has no attempt on this exam yet.
        assertEquals("Not Yet", text(d, R.id.get_attented_on));
        assertEquals(View.VISIBLE, d.findViewById(R.id.textview_viewdetails).getVisibility());
    }

    @Test
    public void finishedExamShowsTheCorrectCountAndIsCompleted() throws Exception {
        MainActivity a = startMain();
        Online_ResultPage3 r = takeExam(a);
        assertEquals("1", text(r, R.id.correct_count));
        assertEquals("1", text(r, R.id.incorrect_count));
        assertEquals("1", text(r, R.id.not_answered_count));
        // One correct out of 3 questions gives "1/3".
        assertEquals("1/3", text(r, R.id.scored_mark));
        // the class's toppers: Meera's earlier attempt (2 correct) above this one
        assertEquals(2, ((RecyclerView) r.findViewById(R.id.recyclerview_topperlist)).getAdapter().getItemCount());

        Online_ListClick_Page1 d = details(openExam(a, examList(a), 0));
        assertEquals("Completed", text(d, R.id.get_status));
        // Two questions answered: changing Q1's option counts once.
        assertEquals("2", text(d, R.id.get_answered_ques));
        assertEquals(View.GONE, d.findViewById(R.id.textview_viewdetails).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.view_result_layout).getVisibility());
    }

    @Test
    public void pausedExamResumesFromDetailsUntilThePauseLimit() throws Exception {
        MainActivity a = startMain();
        Online_testPage2 t = begin(details(openExam(a, examList(a), 0)), R.id.textview_viewdetails);
        // Option 2 is chosen before pausing so the resumed page can be checked to show it again.
        choose(t, 2);
        t.findViewById(R.id.button_pause).performClick();
        // Pausing returns to the details page with no confirmation dialog.
        Online_ListClick_Page1 d = details(next(t));
        assertEquals("1", text(d, R.id.get_paused_count));
        assertEquals(View.VISIBLE, d.findViewById(R.id.textview_viewdetails1).getVisibility());

        t = begin(d, R.id.textview_viewdetails1);
        assertTrue(((RadioButton) options(t).getChildAt(2)).isChecked());
        t.findViewById(R.id.button_pause).performClick();
        d = details(next(t));
        // The second pause reaches the limit: the attempt is Completed and Resume is hidden.
        assertEquals("Limit Exceed", text(d, R.id.textview_viewdetails2));
        assertEquals("Completed", text(d, R.id.get_status));
        assertEquals(View.GONE, d.findViewById(R.id.textview_viewdetails1).getVisibility());
    }

    @Test
    public void countdownEndsTheAttemptByItself() throws Exception {
        // OEXAM_DURATION is in minutes: "1" means 60 s, so at 59 s the attempt is still open and
        // at 61 s it has ended.
        server.data.first("oexams", "OEXAM_ID", "1").put("OEXAM_DURATION", "1");
        MainActivity a = startMain();
        Online_testPage2 t = begin(details(openExam(a, examList(a), 0)), R.id.textview_viewdetails);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("0", server.data.first("oexam_attempts", "STUDENT_ID", "101").getString("IS_AUTO_ENDED"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The test page opens the result page by itself when time runs out.
        open(Online_ResultPage3.class, next(t));
        assertEquals("1", server.data.first("oexam_attempts", "STUDENT_ID", "101").getString("IS_AUTO_ENDED"));
    }

    @Test
    public void reviewMarksTheChosenAndTheCorrectOption() throws Exception {
        Online_ResultPage3 r = takeExam(startMain());
        r.findViewById(R.id.button_preview).performClick();
        Online_PreView_Page p = open(Online_PreView_Page.class, next(r));
        waitFor(() -> options(p).getChildCount() > 0);
        forward(p, "2 / 3");
        // On Q2 option 1 was chosen and option 2 is correct: the chosen one turns red (#EB381C),
        // the correct one green (#2E7D32).
        RadioButton chosen = (RadioButton) options(p).getChildAt(1), correct = (RadioButton) options(p).getChildAt(2);
        assertTrue(chosen.isChecked());
        assertEquals(Color.parseColor("#EB381C"), chosen.getCurrentTextColor());
        assertFalse(correct.isChecked());
        assertEquals(Color.parseColor("#2E7D32"), correct.getCurrentTextColor());
        assertEquals("Wrong Answer", text(p, R.id.answer_wrongorcorrect_status));
        forward(p, "3 / 3");
        assertEquals("Not Answered", text(p, R.id.answer_wrongorcorrect_status));
    }

    @Test
    public void examPastItsEndTimeShowsTimeExpired() {
        MainActivity a = startMain();
        // Row 1 is the Spelling Quiz, past its end time.
        Online_ListClick_Page1 d = details(openExam(a, examList(a), 1));
        assertEquals("Time Expired", text(d, R.id.textview_viewdetails2));
        assertEquals(View.GONE, d.findViewById(R.id.textview_viewdetails).getVisibility());
    }

    @Test
    public void examWithNoPauseAllowedCanBeStarted() throws Exception {
        // With ALLOWED_PAUSE "0", the exam must still be startable.
        server.data.first("oexams", "OEXAM_ID", "1").put("ALLOWED_PAUSE", "0");
        MainActivity a = startMain();
        Online_ListClick_Page1 d = details(openExam(a, examList(a), 0));
        assertEquals("On Progress", text(d, R.id.get_status));
        assertEquals(View.VISIBLE, d.findViewById(R.id.textview_viewdetails).getVisibility());
    }

    @Test
    public void examGoneFromTheServerGivesAMessage() throws Exception {
        MainActivity a = startMain();
        RecyclerView rv = examList(a);
        // The id is changed after the list loaded, so the details request finds no exam.
        server.data.first("oexams", "OEXAM_ID", "1").put("OEXAM_ID", "9");   // withdrawn after the list was shown
        open(Online_ListClick_Page1.class, openExam(a, rv, 0));
        waitFor(() -> "Something went wrong try after sometime.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Student 101 has also taken the expired Spelling Quiz; its row reuses the view of Grammar Test 1's row. */
    @Test
    public void reusedRowOpensItsOwnExam() throws Exception {
        // Copying through toString keeps attempt 1 unchanged; the copy makes attempt 2 by student
        // 101 on exam 2.
        server.data.table("oexam_attempts").put(new JSONObject(server.data.first("oexam_attempts", "OEXAM_ATTEMPT_ID", "1").toString())
                .put("OEXAM_ATTEMPT_ID", "2").put("OEXAM_ID", "2").put("STUDENT_ID", "101"));
        MainActivity a = startMain();
        RecyclerView rv = examList(a);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) rv.getAdapter()).bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.textview_viewdetails).performClick();
        // The click must send the exam last bound to the row, exam 2, not the exam first shown
        // there.
        assertEquals("2", next(a).getStringExtra("OEXAM_ID"));
    }

    @Test
    public void leavingTheExamScreensAtOnceStopsTheirRequests() {
        MainActivity a = startMain();
        // The 300 ms delay keeps requests pending while the screen is switched.
        server.delay = 300;
        int before = volleyThreads();
        openDrawer(a, R.id.nav_online_exam);
        // Leaving the list at once, before its replies arrive.
        a.switchingfrag(1);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> volleyThreads() <= before);
    }

    @Test
    public void blockedStudentGetsTheServersMessage() throws Exception {
        // This session's student is blocked: the list sends BlockActivity instead of the details
        // page.
        MainActivity a = startMain("2");
        Intent sent = openExam(a, examList(a), 0);
        assertEquals(BlockActivity.class.getName(), sent.getComponent().getClassName());
        // The message passed on must be the one in the blocks row for student 103.
        assertEquals(server.data.first("blocks", "STUDENT_ID", "103").getString("BLOCK_MESSAGE"), sent.getStringExtra("BLOCK_MESSAGE"));
    }
}
