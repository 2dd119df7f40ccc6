/*
 * Drives the report screens that MainActivity.switchingfrag opens by number against the test
 * server's tables, and reads what each list row shows. Each test starts the main activity, opens a
 * screen through open or the drawer, and reads its rows. Most tests then pick the second child in
 * the toolbar spinner and read the reopened screen. table rewrites a server table before
 * startMain, so the screen loads the new rows. The last test checks that leaving a screen while
 * its answer is delayed lets the request threads wind down.
 */
package info.reign.classdailyapp.report;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import info.reign.classdailyapp.AppTest;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.local_database.Global;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportsTest extends AppTest {

    /** Opens the screen as the dashboard tile does and waits for its list. */
    private static ReportFragment open(MainActivity a, int cur) {
        a.switchingfrag(cur);
        // Passing null as the old screen accepts whichever screen first has a view and a list
        // adapter.
        return loaded(a, null);
    }

    /** Waits until a screen other than `old` shows its list. */
    private static ReportFragment loaded(MainActivity a, Fragment old) {
        // The fragment must differ from old, so the screen being replaced is not taken for the new
        // one. It must also have a view and an adapter on its list. The cast assumes the shown
        // screen is a ReportFragment.
        waitFor(() -> screen(a) != old && screen(a).getView() != null
                && ((ReportFragment) screen(a)).recyclerView.getAdapter() != null);
        return (ReportFragment) screen(a);
    }

    /** Picks the second child in the toolbar; MainActivity reopens the screen for that child. */
    private static ReportFragment secondChild(MainActivity a) {
        // Kept so loaded can tell the reopened screen from the one shown now.
        Fragment old = screen(a);
        ((Spinner) ((Toolbar) a.findViewById(R.id.toolbar)).getChildAt(0)).setSelection(1);
        ReportFragment f = loaded(a, old);
        // Confirms the selection changed the app's current student before any row is read.
        assertEquals("102", Global.students_id);
        return f;
    }

    /** The shown texts of every row. */
    private static List<String> rows(ReportFragment f) {
        RecyclerView rv = f.recyclerView;
        // A fixed 1080 by 20000 layout gives each row a view. findViewByPosition returns null for
        // a position that is not laid out, and the cast and getChildCount below would then fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> list = new ArrayList<>();
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            ViewGroup row = (ViewGroup) rv.getLayoutManager().findViewByPosition(p);
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < row.getChildCount(); i++) {
                // Only visible children are joined, with " | " between them, so a hidden field
                // leaves no empty part. Each child is cast to TextView, so a row holding another
                // kind of view would throw.
                if (row.getChildAt(i).getVisibility() == View.VISIBLE) s.append(s.length() > 0 ? " | " : "").append(((TextView) row.getChildAt(i)).getText());
            }
            list.add(s.toString());
        }
        return list;
    }

    private void table(String name, String... rows) throws Exception {
        // The table is emptied from the front and refilled in place. Given no rows, it is left
        // empty, which vehicleWithoutPositionSaysSo relies on.
        JSONArray t = server.data.table(name);
        while (t.length() > 0) t.remove(0);
        // JSONObject parses the single-quoted, unquoted-key texts below as they are written.
        for (String row : rows) t.put(new JSONObject(row));
    }

    @Test
    public void attendanceMonthByMonthPerChild() {
        MainActivity a = startMain();
        ReportFragment f = open(a, 7);
        // The title shows that number 7 opens the attendance report.
        assertEquals("Attendance Report", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        // In each month, absent equals working days minus present: June 3 - 2 = 1, July 2 - 2 = 0.
        assertEquals(asList("June 2020 | Working days  :  3 | Present  :  2 | Absent  :  1",
                "July 2020 | Working days  :  2 | Present  :  2 | Absent  :  0"), rows(f));
        // the other child's days; its day of the last academic year is not counted
        assertEquals(asList("June 2020 | Working days  :  2 | Present  :  1 | Absent  :  1"), rows(secondChild(a)));
    }

    @Test
    public void annualTotalsExamByExamPerChild() throws Exception {
        // Only exam ids 1 and 2 get names, and every mark row below points to one of them.
        table("exams", "{EXAM_ID:'1',EXAM_NAME:'Onam Exam'}", "{EXAM_ID:'2',EXAM_NAME:'Christmas Exam'}");
        // Shared start of every mark row, with the out-of mark at 50. Each row completes it with
        // its own ids and TOTAL_MARK.
        String mark = "{ACCADEMIC_ID:'3',MARK_GRADE:'A',MARK_DATE:'2020-09-01T00:00:00',PASS_MARK:'18',OUTOFF_MARK:'50',";
        table("marks", mark + "MARK_ID:'1',CLASS_ID:'7',STUDENT_ROLL_NUMBER:'5',EXAM_ID:'1',SUBJECT_ID:'1',TOTAL_MARK:'42'}",
                mark + "MARK_ID:'2',CLASS_ID:'7',STUDENT_ROLL_NUMBER:'5',EXAM_ID:'1',SUBJECT_ID:'2',TOTAL_MARK:'45'}",
                mark + "MARK_ID:'3',CLASS_ID:'7',STUDENT_ROLL_NUMBER:'5',EXAM_ID:'1',SUBJECT_ID:'5',TOTAL_MARK:'-1'}",
                mark + "MARK_ID:'4',CLASS_ID:'7',STUDENT_ROLL_NUMBER:'5',EXAM_ID:'2',SUBJECT_ID:'1',TOTAL_MARK:'38'}",
                mark + "MARK_ID:'5',CLASS_ID:'9',STUDENT_ROLL_NUMBER:'5',EXAM_ID:'2',SUBJECT_ID:'3',TOTAL_MARK:'20'}",
                mark + "MARK_ID:'6',CLASS_ID:'9',STUDENT_ROLL_NUMBER:'12',EXAM_ID:'1',SUBJECT_ID:'3',TOTAL_MARK:'30'}");
        // Started only after the tables are set, so the screen reads the new rows.
        MainActivity a = startMain();
        // a grade-only subject (-1) adds no marks; roll 5 of another class is another student
        assertEquals(asList("Onam Exam | Total  :  87  /  100", "Christmas Exam | Total  :  38  /  50"), rows(open(a, 11)));
        // Only MARK_ID 6 (class 9, roll 12) belongs to the second child here, giving 30 / 50.
        assertEquals(asList("Onam Exam | Total  :  30  /  50"), rows(secondChild(a)));
    }

    @Test
    public void vehicleLastPositionPerChild() {
        MainActivity a = startMain();
        // Number 15 opens the vehicle screen, with one row for the child's vehicle.
        List<String> shown = rows(open(a, 15));
        assertEquals(1, shown.size());
        // Only the start of the row is checked. The message argument prints the actual row when
        // the check fails.
        assertTrue(shown.get(0), shown.get(0).startsWith("Bus 1  (KL-07-AB-1234) | Driver  :  Joseph, 9847000001 | Near Palarivattom  (9.9930, 76.3180) | Reported on 02 Nov 2020 07:55"));
        assertTrue(rows(secondChild(a)).get(0).startsWith("Bus 2  (KL-07-CD-5678) | Driver  :  Suresh, 9847000002 | Near Edappally"));
    }

    @Test
    public void vehicleWithoutPositionSaysSo() throws Exception {
        // An empty positions table leaves the vehicle and driver known but with no place to show.
        table("vehicle_positions");
        assertEquals(asList("Bus 1  (KL-07-AB-1234) | Driver  :  Joseph, 9847000001 | No location reported yet"),
                rows(open(startMain(), 15)));
    }

    @Test
    public void noVehicleShowsNoData() {
        // With "2" passed to startMain, the vehicle list stays empty and the nodata view shows.
        ReportFragment f = open(startMain("2"), 15);
        assertEquals(View.VISIBLE, f.nodata.getVisibility());
        assertEquals(0, f.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void studyMaterialBySubjectPerChild() {
        MainActivity a = startMain();
        openDrawer(a, R.id.nav_studymaterial);
        ReportFragment f = loaded(a, null);
        // The drawer item sets Global.cur to 6 for the study material screen.
        assertEquals(6, Global.cur);
        assertEquals(asList("Grammar notes | 06 Jul 2020 | english_grammar.txt"), rows(f));
        Spinner subjects = f.getView().findViewById(R.id.subject_spinner);
        // Two subjects are offered, and the first is selected when the screen opens.
        assertEquals(2, subjects.getCount());
        // Clearing the adapter first means the wait below ends only when a new adapter is set for
        // the chosen subject. Otherwise the old adapter would satisfy the wait at once.
        f.recyclerView.setAdapter(null);
        subjects.setSelection(1);
        waitFor(() -> f.recyclerView.getAdapter() != null);
        assertEquals(asList("Fractions worksheet | 08 Jul 2020 | maths_fractions.txt"), rows(f));
        assertEquals(asList("Laws of motion | 10 Jul 2020 | physics_motion.txt"), rows(secondChild(a)));
    }

    @Test
    public void studyMaterialDownloadsAndOpensOnceStorageIsAllowed() throws Exception {
        MainActivity a = startMain();
        openDrawer(a, R.id.nav_studymaterial);
        ReportFragment f = loaded(a, null);
        // Tapping the first row starts the download path.
        tapRow(f.recyclerView, 0);
        // first the parent is asked for storage; nothing is fetched before the answer
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        // The file's place under external storage. It must not exist before the permission is
        // granted.
        File saved = new File(Environment.getExternalStorageDirectory(), "Passdaily/english_grammar.txt");
        assertFalse(saved.exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is set in the shadow first, then the result is delivered with request code 1.
        f.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Polls because the fetch finishes later; the view intent appears only after the file is
        // saved.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is offered through a content URI, not a file path.
        assertEquals("content://info.reign.classdailyapp.provider/passdaily/english_grammar.txt", open.getData().toString());
        // The saved bytes must equal the server's file exactly.
        assertArrayEquals(server.data.file("StudyMaterial", "english_grammar.txt"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void leavingBeforeTheAnswerReleasesTheQueue() {
        MainActivity a = startMain();
        // The delay keeps the attendance request unanswered while the screen is left.
        server.delay = 300;
        // Thread count before the screen opens, so the wait can check that the threads fall back.
        int before = volleyThreads();
        a.switchingfrag(7);
        shadowOf(Looper.getMainLooper()).idle();
        // Screen 1 replaces the attendance report before its answer can arrive.
        a.switchingfrag(1);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> volleyThreads() <= before);
    }
}
