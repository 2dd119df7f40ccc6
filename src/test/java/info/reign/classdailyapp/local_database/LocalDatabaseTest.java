/*
 * Checks the helpers the screens share, without any activity. StudentDB and EventDB fall back to a
 * row of "0" values, EventDB keeps a single parent row, Global converts between the server's date
 * forms and the screens', and CustomRequest turns a response body into JSON.
 */
package info.reign.classdailyapp.local_database;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules every screen rests on: the "0" row convention, the signed-in parent, the date forms and the JSON answer. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    @Test
    public void aMissingStudentRowReadsAsZeroUntilInsertedThenUpdates() {
        StudentDB db = new StudentDB(RuntimeEnvironment.getApplication());
        // Both a null id and an unknown id give a row whose fields read "0", so callers get a row
        // back rather than null here.
        assertEquals("0", db.getStudentById(null).stu_roll_no);
        assertEquals("0", db.getStudentById("101").stu_roll_no);
        StuEvent s = new StuEvent();
        s.stu_id = "101";
        s.stu_roll_no = "5";
        s.class_id = "7";
        db.insert(s);
        s.class_id = "8";
        // update replaces class_id in the existing row and keeps the roll number set by insert.
        db.update(s);
        assertEquals("8", db.getStudentById("101").class_id);
        assertEquals("5", db.getStudentById("101").stu_roll_no);
    }

    @Test
    public void theSignedInParentIsReplacedAndLogoutLeavesTheZeroRow() {
        EventDB db = new EventDB(RuntimeEnvironment.getApplication());
        assertEquals("0", db.getParentList().get(0).get("username_id"));
        db.insert("1");
        db.insert("2");
        // A second insert replaces the first parent instead of adding a row.
        assertEquals(1, db.getParentList().size());
        assertEquals("2", db.getParentList().get(0).get("username_id"));
        db.delete("2");
        // Deleting the parent brings back the "0" row rather than an empty list.
        assertEquals("0", db.getParentList().get(0).get("username_id"));
    }

    @Test
    public void serverDateTimesRoundTripAndLeaveDatesAreConverted() throws Exception {
        // longconversion returns epoch milliseconds as a string, which the two FormattedDate
        // methods read back in a short and a long form.
        String millis = Global.longconversion("2020-06-02 09:30:00");
        assertEquals("02 Jun 2020", Global.FormattedDate(millis));
        assertEquals("02 Jun 2020 09:30 AM", Global.FormattedDate1(millis));
        // The leave-date chain: 2020-6-2 becomes Jun 2, 2020, which turns back into the
        // zero-padded 2020-06-02 or into 06/02/2020, and from 06/02 to 06/05 is 3 days.
        assertEquals("Jun 2, 2020", Global.dateformat("2020-6-2"));
        assertEquals("2020-06-02", Global.serverdate("Jun 2, 2020"));
        assertEquals("06/02/2020", Global.datedifference2("Jun 2, 2020"));
        assertEquals(3, Global.getDateDiff(new SimpleDateFormat("MM/dd/yyyy"), "06/02/2020", "06/05/2020"));
    }

    @Test
    public void aBodyThatIsNotJsonGoesToTheErrorListener() {
        CustomRequest r = new CustomRequest(Request.Method.GET, "http://127.0.0.1/", null, response -> { }, error -> { });
        // parseNetworkResponse is called directly, so no request is sent. A body that is not JSON
        // must come back as a ParseError, and a JSON body must keep its non-ASCII text, so the
        // body has to be read as UTF-8.
        assertTrue(r.parseNetworkResponse(new NetworkResponse("<html>".getBytes(StandardCharsets.UTF_8))).error instanceof ParseError);
        assertEquals("യ", r.parseNetworkResponse(new NetworkResponse("{\"A\":\"യ\"}".getBytes(StandardCharsets.UTF_8))).result.optString("A"));
    }
}
