/*
 * Drives the fees-paid and library pages, opened by page number through
 * MainActivity.switchingfrag, and the progress report, opened from the drawer, then checks the
 * rows their RecyclerViews show once the test server has answered. Each check follows the same
 * path: open the page and idle the main looper, wait for an exact row count, lay the list out at a
 * fixed tall size so every row has a view, then read TextViews by id from one row. The progress
 * report also needs its exam-list URL field set before the drawer opens it. Its exam spinner is
 * driven by setSelection followed by a layout.
 */
package info.reign.classdailyapp.view_list;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import info.reign.classdailyapp.AppTest;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.local_database.Global;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Fees paid and library (dashboard tiles) and the progress report (drawer). */
public class RecordListsTest extends AppTest {

    /** Opens a page as its dashboard tile does. */
    private static View tile(MainActivity a, int page) {
        // Page 8 is the fees-paid list and page 10 the library, as the tests below use them.
        a.switchingfrag(page);
        // Runs what switchingfrag queued on the main looper, so the page read next is the one just
        // opened and not the previous one.
        shadowOf(Looper.getMainLooper()).idle();
        return screen(a).getView();
    }

    /** Waits until the list shows that many rows. */
    private static RecyclerView list(View page, int id, int rows) {
        final RecyclerView rv = page.findViewById(id);
        // A null adapter means the answer has not arrived yet; the count must match exactly, so a
        // list still short of rows keeps the wait going.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        // Without a layout the RecyclerView makes no row views; an exact 1080 by 20000 px size
        // leaves room for every row these tests expect, so findViewByPosition finds them all.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static String text(RecyclerView rv, int row, int id) {
        // findViewByPosition gives null for a row that has no view, so this only works on a list
        // already laid out by list().
        return ((TextView) rv.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }

    /** Asserts the row's texts: view id, text, view id, text, ... */
    private static void assertRow(RecyclerView rv, int row, Object... idText) {
        // Even slots hold view ids and odd slots the expected text: for R.id.paid1 then "01 Jun
        // 2020", i is 0 and the pair is idText[0], idText[1].
        for (int i = 0; i < idText.length; i += 2) assertEquals(idText[i + 1], text(rv, row, (Integer) idText[i]));
    }

    @Test
    public void listsTheFeesPaidThisYear() {
        RecyclerView rv = list(tile(startMain(), 8), R.id.recyclerview_paid, 2);
        assertRow(rv, 0, R.id.paid1, "01 Jun 2020", R.id.paid2, "\u20B9 1500", R.id.paid3, "Anu", R.id.paid4, "Roll.No: 5",
                R.id.paid5, "7 A", R.id.paid6, "2020-2021");
        // Only the second payment's date and amount are checked; the payments are expected in date
        // order.
        assertRow(rv, 1, R.id.paid1, "05 Oct 2020", R.id.paid2, "\u20B9 2250");
    }

    @Test
    public void listsTheLibraryBooksWithTheirDates() {
        RecyclerView rv = list(tile(startMain(), 10), R.id.recyclerView, 2);
        assertRow(rv, 0, R.id.bookname, "Book Name : Malgudi Days", R.id.text4, "Issued On : 01 Jul 2020",
                R.id.text5, "Expects : 15 Jul 2020", R.id.text6, "Returned in 14 Jul 2020");
        // The unreturned book shows no return date and has a fine line, which is not checked on
        // the returned book's row.
        assertRow(rv, 1, R.id.bookname, "Book Name : Wings of Fire", R.id.text4, "Issued On : 03 Aug 2020",
                R.id.text5, "Expects : 17 Aug 2020", R.id.text6, "Not yet Return", R.id.text7, "Fine Amount \u20B9 20");
    }

    /** Opens the progress report from the drawer and waits for its exams. */
    private Fragment progressReport(MainActivity a) throws Exception {
        // The exam list's URL is a static field, set once from Global.url: start it as the app starts, on this test's server
        Field examsUrl = Progress_ReportView.class.getDeclaredField("Get_Exam_Names");
        // The field is private and static, so it needs setAccessible, and set takes null as its
        // object.
        examsUrl.setAccessible(true);
        examsUrl.set(null, Global.url + "Exam/ExamNameGet?ExamId=0");
        Fragment f = openDrawer(a, R.id.nav_progress);
        Spinner exams = f.getView().findViewById(R.id.spinner1);
        // The spinner gets its adapter once the exam names have arrived.
        waitFor(() -> exams.getAdapter() != null);
        // the first exam is chosen as the list comes: its marks land before the parent chooses another
        RecyclerView marks = f.getView().findViewById(R.id.recycler_view_progressrep);
        waitFor(() -> marks.getAdapter() != null && marks.getAdapter().getItemCount() > 0);
        return f;
    }

    private static void chooseExam(Fragment f, int position) {
        Spinner exams = f.getView().findViewById(R.id.spinner1);
        exams.setSelection(position);
        // A spinner tells its listener about a new selection when it lays out, so this layout is
        // what makes the page ask for that exam's marks.
        exams.layout(0, 0, 1080, 100);
    }

    @Test
    public void showsTheChosenExamsMarks() throws Exception {
        Fragment f = progressReport(startMain());
        // Position 0 is already chosen, so the list still holds the first exam's marks.
        chooseExam(f, 0);
        RecyclerView rv = list(f.getView(), R.id.recycler_view_progressrep, 2);
        assertRow(rv, 0, R.id.subjectname, "Subject : English", R.id.text1, "Mark   :   42  /  50", R.id.text2, "Grade  :   A",
                R.id.text4, "10 Sep 2020");

        chooseExam(f, 1);
        // Both exams have two subjects, so a row count cannot tell old rows from new; the wait
        // looks for the second exam's first mark instead and lays the list out again on each try.
        waitFor(() -> "Mark   :   88  /  100".equals(text(list(f.getView(), R.id.recycler_view_progressrep, 2), 0, R.id.text1)));
        rv = list(f.getView(), R.id.recycler_view_progressrep, 2);
        // In the second exam the Maths row shows its grade alone, and the assert below checks that
        // its mark line is hidden.
        assertRow(rv, 1, R.id.subjectname, "Subject : Maths", R.id.text2, "B+");
        assertEquals(View.GONE, rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.text1).getVisibility());
    }

    @Test
    public void anExamWithoutMarksShowsNoData() throws Exception {
        Fragment f = progressReport(startMain());
        chooseExam(f, 2);
        View nodata = f.getView().findViewById(R.id.nodata);
        waitFor(() -> nodata.getVisibility() == View.VISIBLE);
        // An empty adapter shows that the previous exam's rows were cleared rather than left under
        // the no-data view.
        assertEquals(0, ((RecyclerView) f.getView().findViewById(R.id.recycler_view_progressrep)).getAdapter().getItemCount());
    }

    @Test
    public void wifiOnlyDeviceShowsTheLibraryAndTheProgressReport() throws Exception {
        MainActivity a = startMain();
        // Switched to wifi only after start, before any of the pages below is opened.
        wifiOnly();
        list(tile(a, 10), R.id.recyclerView, 2);
        progressReport(a);
    }

    @Test
    public void leavingBeforeTheAnswersReleasesTheQueues() throws Exception {
        MainActivity a = startMain();
        progressReport(a);
        // Leaves the progress report and lets the main looper settle before the baseline is
        // counted.
        a.switchingfrag(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Slows the server's answers so each page opened below is left before its answers come.
        server.delay = 300;
        int before = volleyThreads();
        // Fees, library, page 16 and back to page 1, with only the main looper idled, so each
        // page's requests are still waiting when it is left.
        for (int page : new int[]{8, 10, 16, 1}) {
            a.switchingfrag(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Passes once no more Volley threads remain than before the pages were opened, which needs
        // each page that was left to release its queue.
        waitFor(() -> volleyThreads() <= before);
    }
}
