// Stand-in for applandeo material-calendar-view's CalendarView (com.applandeo.materialcalendarview): a month view
// built in code (no resources), inflatable from XML. It shows the month of the date set (today at first) with
// previous/next buttons, draws each event's image on its day, greys the disabled days, and on a tap selects the day
// and calls the OnDayClickListener with the EventDay set for that day (or a plain EventDay for a day without one).
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarView extends LinearLayout {

    private final Calendar mMonth = Calendar.getInstance();
    private Calendar mSelected = Calendar.getInstance();
    private List<EventDay> mEvents = new ArrayList<>();
    private List<Calendar> mDisabled = new ArrayList<>();
    private OnDayClickListener mListener;
    private final TextView mTitle;
    private final LinearLayout mDays;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(monthButton("<", -1));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(18);
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(monthButton(">", 1));
        addView(header);

        LinearLayout weekDays = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[(mMonth.getFirstDayOfWeek() - 1 + i) % 7 + 1]);
            weekDays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays);

        mDays = new LinearLayout(context);
        mDays.setOrientation(VERTICAL);
        addView(mDays);
        showMonth();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        mListener = listener;
    }

    public void setEvents(List<EventDay> events) {
        mEvents = new ArrayList<>(events);
        showMonth();
    }

    public void setDisabledDays(List<Calendar> disabledDays) {
        mDisabled = new ArrayList<>(disabledDays);
        showMonth();
    }

    public Calendar getSelectedDate() {
        return (Calendar) mSelected.clone();
    }

    // No date range is ever set on this view, so every date is in range.
    public void setDate(Calendar date) throws OutOfDateRangeException {
        // Unlike the library's CalendarView, which throws OutOfDateRangeException for a date
        // outside a minimum or maximum date set on it, this stub never throws and shows any date
        // it is given.
        mSelected = (Calendar) date.clone();
        mMonth.setTimeInMillis(date.getTimeInMillis());
        showMonth();
    }

    private Button monthButton(String text, final int step) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, step);
                showMonth();
            }
        });
        return button;
    }

    // Six weeks of cells; days of the other months stay empty.
    private void showMonth() {
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        mTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(mMonth.getTime()));
        mDays.removeAllViews();
        Calendar day = (Calendar) mMonth.clone();
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                View cell = day.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH) ? dayCell((Calendar) day.clone()) : new View(getContext());
                row.addView(cell, new LayoutParams(0, dp(48), 1));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            mDays.addView(row);
        }
    }

    private View dayCell(final Calendar day) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setContentDescription(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
        if (sameDay(day, mSelected)) {
            cell.setBackgroundColor(Color.rgb(224, 224, 224));
        }
        TextView number = new TextView(getContext());
        number.setGravity(Gravity.CENTER);
        number.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        for (Calendar disabled : mDisabled) {
            if (sameDay(day, disabled)) {
                number.setTextColor(Color.LTGRAY);
            }
        }
        cell.addView(number);
        LinearLayout images = new LinearLayout(getContext());
        images.setGravity(Gravity.CENTER);
        for (EventDay event : mEvents) {
            if (sameDay(day, event.getCalendar()) && event.getImageResource() != 0) {
                ImageView image = new ImageView(getContext());
                image.setImageResource(event.getImageResource());
                images.addView(image, new LayoutParams(dp(16), dp(16)));
            }
        }
        cell.addView(images);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = day;
                showMonth();
                if (mListener != null) {
                    mListener.onDayClick(eventOf(day));
                }
            }
        });
        return cell;
    }

    // The first event set for the day (the caller's own object), or a plain EventDay.
    private EventDay eventOf(Calendar day) {
        for (EventDay event : mEvents) {
            if (sameDay(day, event.getCalendar())) {
                return event;
            }
        }
        return new EventDay(day);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
