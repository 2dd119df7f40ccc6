/*
 * Checks the school calendar screen against the server's August 2020 data: which days are marked,
 * which are greyed as disabled, and what a tapped day's dialog says. It also checks that each
 * child sees its own class's days, that a Wi-Fi-only device still loads them, that leaving the
 * screen early stops its request threads, and that MyEventDay survives a Parcel round trip. The
 * helpers find day cells by their content description, the date as yyyy-MM-dd, and read state from
 * each cell's children.
 */
package info.reign.classdailyapp.calender;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

import info.reign.classdailyapp.AppTest;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.dialog.CreateConveyorsTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActSchoolCalenderTest extends AppTest {

    /** The calendar's cell for the day "yyyy-MM-dd" of the month shown, or null. */
    private static LinearLayout cell(View calendar, String day) {
        ArrayList<View> found = new ArrayList<>();
        // Each day cell carries its date as content description, which lets the grid be searched
        // without knowing cell positions.
        calendar.findViewsWithText(found, day, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : (LinearLayout) found.get(0);
    }

    /** Opens the calendar from the drawer, goes back to August 2020 and waits until the holidays have come. */
    private static View august2020(MainActivity a) {
        openDrawer(a, R.id.nav_school_calendar);
        final View calendar = screen(a).getView().findViewById(R.id.calendarView);
        ArrayList<View> back = new ArrayList<>();
        calendar.findViewsWithText(back, "<", View.FIND_VIEWS_WITH_TEXT);
        while (cell(calendar, "2020-08-01") == null) back.get(0).performClick();
        waitFor(() -> marked(calendar, "2020-08-15"));
        return calendar;
    }

    private static boolean marked(View calendar, String day) {
        // A cell's second child holds the event markers; any child there means the day is marked.
        return ((LinearLayout) cell(calendar, day).getChildAt(1)).getChildCount() > 0;
    }

    private static boolean disabled(View calendar, String day) {
        // A light grey day number is how the calendar shows a disabled day.
        return ((TextView) cell(calendar, day).getChildAt(0)).getCurrentTextColor() == Color.LTGRAY;
    }

    /** Taps the day and returns the description its dialog shows, or null if none opens. */
    private static String tap(View calendar, String day) {
        // Resetting first keeps an earlier tap's dialog from being read as this tap's.
        ShadowDialog.reset();
        cell(calendar, day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.get_desc)).getText().toString();
    }

    @Test
    public void marksActivitiesAndHolidaysAndShowsTheirDescription() {
        View calendar = august2020(startMain());
        // Activities are waited for on their own, as they may arrive after the holidays.
        waitFor(() -> marked(calendar, "2020-08-05"));
        assertTrue(marked(calendar, "2020-08-21"));
        assertTrue(marked(calendar, "2020-08-28"));
        assertFalse(marked(calendar, "2020-08-06"));

        assertTrue(disabled(calendar, "2020-08-15"));
        // 28 August is both marked and disabled, so the two states are set independently.
        assertTrue(disabled(calendar, "2020-08-28"));
        assertFalse(disabled(calendar, "2020-08-05"));

        assertEquals("Activity - Science fair", tap(calendar, "2020-08-05"));
        assertEquals("Holiday - Independence Day", tap(calendar, "2020-08-15"));
        assertNull(tap(calendar, "2020-08-06"));
    }

    @Test
    public void eachChildSeesTheDaysOfItsClass() {
        MainActivity a = startMain();
        CreateConveyorsTest.secondChild(a);
        View calendar = august2020(a);
        waitFor(() -> marked(calendar, "2020-08-12"));
        assertEquals("Activity - Sports day", tap(calendar, "2020-08-12"));
        // The second child's class has its own activity and disabled days, while 15 August is
        // disabled for both.
        assertTrue(disabled(calendar, "2020-08-24"));
        assertFalse(marked(calendar, "2020-08-05"));
        assertFalse(disabled(calendar, "2020-08-28"));
        assertTrue(disabled(calendar, "2020-08-15"));
    }

    @Test
    public void wifiOnlyDeviceShowsTheCalendar() {
        MainActivity a = startMain();
        // Set after startMain, so only the calendar's own loads run with no mobile network info.
        wifiOnly();
        View calendar = august2020(a);
        assertEquals("Activity - Science fair", tap(calendar, "2020-08-05"));
    }

    @Test
    public void leavingBeforeTheAnswersReleasesTheQueue() {
        MainActivity a = startMain();
        server.delay = 300;
        // The count before leaving is the baseline; the delay keeps screen 9's requests pending
        // when screen 1 replaces it, so the count only falls back if leaving stops that screen's
        // queue.
        int before = volleyThreads();
        a.switchingfrag(9);
        shadowOf(Looper.getMainLooper()).idle();
        a.switchingfrag(1);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> volleyThreads() <= before);
    }

    @Test
    public void anEventDayComesBackWholeFromAParcel() {
        Calendar day = Calendar.getInstance();
        day.set(2020, Calendar.AUGUST, 15);
        Parcel parcel = Parcel.obtain();
        new MyEventDay(day, R.drawable.shadow, "Holiday - Independence Day").writeToParcel(parcel, 0);
        // The parcel must be rewound to its start before reading back what was just written.
        parcel.setDataPosition(0);
        MyEventDay back = MyEventDay.CREATOR.createFromParcel(parcel);
        assertEquals(day, back.getCalendar());
        assertEquals(R.drawable.shadow, back.getImageResource());
        assertEquals("Holiday - Independence Day", back.getNote());
    }
}
