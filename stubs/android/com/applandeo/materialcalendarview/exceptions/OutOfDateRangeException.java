// Stand-in for applandeo material-calendar-view's OutOfDateRangeException
// (com.applandeo.materialcalendarview.exceptions): the checked exception CalendarView.setDate declares.
package com.applandeo.materialcalendarview.exceptions;

public class OutOfDateRangeException extends Exception {
}
