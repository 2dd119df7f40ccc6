package schoolserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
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

        s.get("OnlineExam/ChapterList", r -> {
            List<JSONObject> chapters = new ArrayList<>();
            for (JSONObject c : d.where("chapters", "SUBJECT_ID", r.q("SubjectId"))) {
                if (c.getString("ACCADEMIC_ID").equals(r.q("AccademicId")) && c.getString("CLASS_ID").equals(r.q("ClassId")))
                    chapters.add(obj("CHAPTER_ID", c.getString("CHAPTER_ID"), "CHAPTER_NAME", c.getString("CHAPTER_NAME")));
            }
            return obj("ChapterList", arr(chapters));
        });

        // the chapter's published videos (YOUTUBE_STATUS "1") of that year, class and subject, in their sort order
        s.get("OnlineExam/YoutubeList", r -> {
            List<JSONObject> videos = new ArrayList<>();
            for (JSONObject v : d.where("youtube", "CHAPTER_ID", r.q("ChapterId"))) {
                if (!v.getString("ACCADEMIC_ID").equals(r.q("AccademicId")) || !v.getString("CLASS_ID").equals(r.q("ClassId"))
                        || !v.getString("SUBJECT_ID").equals(r.q("SubjectId")) || !v.getString("YOUTUBE_STATUS").equals("1")) continue;
                JSONObject row = new JSONObject(v.toString());
                row.put("CLASS_NAME", d.name("classes", "CLASS_ID", v.getString("CLASS_ID"), "CLASS_NAME"));
                row.put("SUBJECT_NAME", d.name("subjects", "SUBJECT_ID", v.getString("SUBJECT_ID"), "SUBJECT_NAME"));
                row.put("ACCADEMIC_TIME", d.name("academic_years", "ACCADEMIC_ID", v.getString("ACCADEMIC_ID"), "ACCADEMIC_TIME"));
                row.put("CHAPTER_NAME", d.name("chapters", "CHAPTER_ID", v.getString("CHAPTER_ID"), "CHAPTER_NAME"));
                videos.add(row);
            }
            videos.sort(Comparator.comparingInt(v -> Integer.parseInt(v.optString("YOUTUBE_SORT_ORDER"))));
            return obj("YoutubeList", arr(videos));
        });
    }
}
