// Stand-in for applandeo material-calendar-view's EventDay (com.applandeo.materialcalendarview): a day of the
// calendar with the image drawn on it. Not final, so that calender/MyEventDay can extend it.
package com.applandeo.materialcalendarview;

import java.util.Calendar;

public class EventDay {

    private final Calendar mDay;
    private final int mImageResource;

    // A day that carries no event (handed to OnDayClickListener for a tapped day without one).
    public EventDay(Calendar day) {
        this(day, 0);
    }

    public EventDay(Calendar day, int imageResource) {
        mDay = day;
        mImageResource = imageResource;
    }

    public Calendar getCalendar() {
        return mDay;
    }

    public int getImageResource() {
        return mImageResource;
    }
}
