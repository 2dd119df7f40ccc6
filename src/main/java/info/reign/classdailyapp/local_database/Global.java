/*
 * Holds the server addresses built from one base, the session values shared between screens as
 * mutable statics, and date helpers built on SimpleDateFormat with the device's default locale and
 * time zone. Every helper makes a new formatter on each call. The conversions that catch
 * ParseException return their input unchanged, and longconversion returns "0". datedifference and
 * serverdate pass the exception to the caller.
 */
package info.reign.classdailyapp.local_database;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Global {
    // the school server; tests and the start command set -Dclassdaily.server
    private static final String server = System.getProperty("classdaily.server", "http://127.0.0.1:8080");

    /**
     * url ends in a slash, so endpoints such as Login/ParentLogin append directly. event_url and
     * image_url have no trailing slash, so callers add their own, as NewVideoPlayer does with
     * "/Video/".
     */
    public static String url = server + "/api/";
    public static String event_url = server;
    public static String image_url = server;

    public static String students_id, userid, acc_id, class_id, roll_no;
    public static String position = "";
    public static String screenstate = "dashboard";
    public static String inboxcount = "0";
    public static int cur = 1;
    /**
     * Timeout in milliseconds for each request that uses it, always with zero retries.
     */
    public static int timeoutms = 15000;

    private Global() {}

    // "yyyy-MM-dd HH:mm:ss" -> epoch millis
    public static String longconversion(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeInMilliseconds = 0;
        try {
            Date mDate = sdf.parse(date);
            timeInMilliseconds = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparseable date leaves the value at 0, so the result is "0" rather than an error.
        return String.valueOf(timeInMilliseconds);
    }

    // millis -> "02 Jun 2020"
    public static String FormattedDate(String millis) {
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(Long.parseLong(millis)));
    }

    // millis -> "02 Jun 2020 09:30 AM"
    public static String FormattedDate1(String millis) {
        return FormattedDate1(Long.parseLong(millis));
    }

    public static String FormattedDate1(long millis) {
        return new SimpleDateFormat("dd MMM yyyy hh:mm a").format(new Date(millis));
    }

    // millis -> "02-06-2020 09:30 AM"
    public static String FormattedDate2(String millis) {
        return FormattedDate2(Long.parseLong(millis));
    }

    public static String FormattedDate2(long millis) {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(new Date(millis));
    }

    // "yyyy-M-d" -> "MMM d, yyyy" (the text of the leave date fields)
    public static String dateformat(String date) {
        try {
            return convert(date, "yyyy-M-d", "MMM d, yyyy");
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    // "yyyy-M-d" -> "MM/dd/yyyy"
    public static String datedifference(String date) throws ParseException {
        return convert(date, "yyyy-M-d", "MM/dd/yyyy");
    }

    // "MMM d, yyyy" -> "MM/dd/yyyy"
    public static String datedifference2(String date) {
        try {
            return convert(date, "MMM d, yyyy", "MM/dd/yyyy");
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    // "MMM d, yyyy" -> "yyyy-MM-dd" (the leave dates sent to the server)
    public static String serverdate(String date) throws ParseException {
        return convert(date, "MMM d, yyyy", "yyyy-MM-dd");
    }

    // whole days from oldDate to newDate
    public static long getDateDiff(SimpleDateFormat format, String oldDate, String newDate) {
        try {
            long diff = format.parse(newDate).getTime() - format.parse(oldDate).getTime();
            // Rounding the millisecond difference to whole days absorbs an hour gained or lost at
            // a daylight-saving change: 23 hours gives 1. A later oldDate gives a negative count,
            // and any parse failure gives 0.
            return Math.round(diff / (24 * 60 * 60 * 1000.0));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static String convert(String date, String from, String to) throws ParseException {
        // Parsing is lenient by default, so out-of-range parts roll over: "2020-2-30" read as
        // "yyyy-M-d" becomes March 1.
        return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(date));
    }
}
