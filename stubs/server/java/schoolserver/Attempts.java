package schoolserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static schoolserver.SchoolServer.now;

/**
 * The school server's attempts at an online exam (stand-in), multiple-choice and descriptive alike: a row of the
 * attempts table with its clock (ELAPSED_TIME = seconds used before the running stretch, RESUMED_AT = when that stretch
 * began), IS_PAUSED, PAUSED_COUNT and its end (END_TIME, IS_AUTO_ENDED, IS_SUBMITTED).
 */
class Attempts {

    /** The student's attempt at the exam (the latest), or null. */
    static JSONObject find(Store d, String table, String examKey, String examId, String studentId) {
        JSONObject found = null;
        for (JSONObject at : d.where(table, examKey, examId)) {
            if (at.optString("STUDENT_ID").equals(studentId)) found = at;
        }
        return found;
    }

    /** Puts a new attempt's clock: started now, running, never paused. */
    static JSONObject start(JSONObject at) throws Exception {
        String now = now();
        return at.put("START_TIME", now).put("END_TIME", JSONObject.NULL).put("ELAPSED_TIME", "0").put("RESUMED_AT", now)
                .put("IS_PAUSED", "0").put("PAUSED_COUNT", "0").put("IS_AUTO_ENDED", "0").put("IS_SUBMITTED", "0");
    }

    static boolean ended(JSONObject at) {
        return at.optString("IS_AUTO_ENDED").equals("1") || at.optString("IS_SUBMITTED").equals("1");
    }

    /** Open and not paused: its clock runs. */
    static boolean running(JSONObject at) {
        return !ended(at) && at.optString("IS_PAUSED").equals("0");
    }

    /** Seconds used: those before the last pause, plus the running stretch since the last start or resume. */
    static long elapsed(JSONObject at) throws Exception {
        long used = Long.parseLong(at.getString("ELAPSED_TIME"));
        if (running(at)) used += (time(now()) - time(at.getString("RESUMED_AT"))) / 1000;
        return used;
    }

    /** A paused attempt's clock runs again from now. */
    static void resume(JSONObject at) throws Exception {
        if (!ended(at) && at.optString("IS_PAUSED").equals("1")) at.put("IS_PAUSED", "0").put("RESUMED_AT", now());
    }

    /** Stops the clock and counts a pause; the pause that reaches the exam's allowed pauses ends the attempt. */
    static void pause(JSONObject at, int allowed) throws Exception {
        int paused = Integer.parseInt(at.getString("PAUSED_COUNT")) + 1;
        at.put("ELAPSED_TIME", String.valueOf(elapsed(at))).put("IS_PAUSED", "1").put("PAUSED_COUNT", String.valueOf(paused));
        if (paused >= allowed) at.put("IS_AUTO_ENDED", "1").put("END_TIME", now());
    }

    /** Ends an open attempt now: submitted by the student, or auto-ended because the app's time ran out. */
    static void end(JSONObject at, boolean auto) throws Exception {
        if (ended(at)) return;
        at.put("ELAPSED_TIME", String.valueOf(elapsed(at))).put("END_TIME", now()).put("IS_PAUSED", "0")
                .put("IS_AUTO_ENDED", auto ? "1" : "0").put("IS_SUBMITTED", auto ? "0" : "1");
    }

    /** Ends a running attempt whose time is over, at the moment it ran out. */
    static void endIfOver(JSONObject at, long duration) throws Exception {
        if (!running(at) || elapsed(at) < duration) return;
        long left = duration - Long.parseLong(at.getString("ELAPSED_TIME"));
        at.put("END_TIME", format().format(new Date(time(at.getString("RESUMED_AT")) + left * 1000)))
                .put("ELAPSED_TIME", String.valueOf(duration)).put("IS_AUTO_ENDED", "1");
    }

    private static long time(String dateTime) throws Exception {
        return format().parse(dateTime).getTime();
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    }
}
