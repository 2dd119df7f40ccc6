package schoolserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static schoolserver.SchoolServer.arr;
import static schoolserver.SchoolServer.obj;

/** The school server's inbox (messages to a student, with their read state) and notice board (stand-in), from tables inbox, notices. */
public class Inbox implements Area {

    public void register(SchoolServer s) {
        Store d = s.data;

        s.post("Inboxnew/AppInboxGet", r -> {
            List<JSONObject> mails = new ArrayList<>();
            for (JSONObject m : newestFirst(d.where("inbox", "STUDENT_ID", r.body().optString("STUDENT_ID")), "VIRTUAL_MAIL_SENT_DATE")) {
                mails.add(obj("VIRTUAL_MAIL_SENT_ID", m.getString("VIRTUAL_MAIL_SENT_ID"), "VIRTUAL_MAIL_TITLE", m.getString("VIRTUAL_MAIL_TITLE"),
                        "VIRTUAL_MAIL_CONTENT", m.getString("VIRTUAL_MAIL_CONTENT"), "VIRTUAL_MAIL_SENT_DATE", m.getString("VIRTUAL_MAIL_SENT_DATE"),
                        "STUDENT_ID", m.getString("STUDENT_ID"), "VIRTUAL_MAIL_SENT_STATUS", m.getString("VIRTUAL_MAIL_SENT_STATUS"),
                        "VIRTUAL_MAIL_READ_STATUS", m.getString("READ_STATUS")));
            }
            return obj("InboxDetails", arr(mails));
        });

        s.get("Inbox/AppInboxReadById", r -> {
            for (JSONObject m : d.where("inbox", "VIRTUAL_MAIL_SENT_ID", r.q("InboxId"))) {
                if (!m.getString("STUDENT_ID").equals(r.q("StudentId"))) continue;
                m.put("READ_STATUS", "1");
                return obj("RESULT", "SUCCESS");
            }
            return obj("RESULT", "FAILED");
        });

        // NoticeId 0 = every notice; the last posted comes first
        s.get("NoticeBoard/NoticeBoardGet", r -> {
            List<JSONObject> notices = new ArrayList<>();
            for (JSONObject n : d.rows("notices")) {
                if (!"0".equals(r.q("NoticeId")) && !n.getString("NOTICE_ID").equals(r.q("NoticeId"))) continue;
                notices.add(0, obj("UPDATES_TITLE", n.getString("UPDATES_TITLE"), "UPDATES_DATE", n.getString("UPDATES_DATE"),
                        "UPDATES_DESCRIPTION", n.getString("UPDATES_DESCRIPTION")));
            }
            return obj("NoticeBoardDetails", arr(notices));
        });
    }

    /** The rows sorted by their "yyyy-MM-ddTHH:mm:ss" value under dateKey, newest first. */
    static List<JSONObject> newestFirst(List<JSONObject> rows, String dateKey) {
        rows.sort(Comparator.comparing((JSONObject row) -> row.optString(dateKey)).reversed());
        return rows;
    }
}
