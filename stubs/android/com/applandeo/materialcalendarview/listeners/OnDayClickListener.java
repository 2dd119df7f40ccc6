// Stand-in for applandeo material-calendar-view's OnDayClickListener (com.applandeo.materialcalendarview.listeners).
package com.applandeo.materialcalendarview.listeners;

import com.applandeo.materialcalendarview.EventDay;

public interface OnDayClickListener {
    void onDayClick(EventDay eventDay);
}
