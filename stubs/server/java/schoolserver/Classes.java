package schoolserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static schoolserver.SchoolServer.arr;
import static schoolserver.SchoolServer.obj;

/** The school server's class-wide lists (stand-in): subjects, the block gate, chapters and video classes. */
public class Classes implements Area {

    public void register(SchoolServer s) {
        Store d = s.data;

        s.get("OnlineExam/GetSubjectByClass", r -> {
            List<JSONObject> subjects = new ArrayList<>();
            for (JSONObject sub : d.where("subjects", "CLASS_ID", r.q("ClassId")))
                subjects.add(obj("SUBJECT_ID", sub.getString("SUBJECT_ID"), "SUBJECT_NAME", sub.getString("SUBJECT_NAME")));
            return obj("Subjects", arr(subjects));
        });

        s.get("OnlineExam/BlockStatus", r -> {
            List<JSONObject> blocks = new ArrayList<>();
            for (JSONObject b : d.where("blocks", "STUDENT_ID", r.q("StudentId"))) {
                if (b.getString("ACCADEMIC_ID").equals(r.q("AccademicId")) && b.getString("BLOCK_STATUS").equals("1")) blocks.add(b);
            }
            return obj("BlockDetails", arr(blocks));
        });
    }
}
