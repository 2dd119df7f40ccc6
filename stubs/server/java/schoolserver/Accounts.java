package schoolserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static schoolserver.SchoolServer.arr;
import static schoolserver.SchoolServer.obj;

/** The school server's sign-in, children, dashboard and sibling endpoints (stand-in), from tables parents, students, classes. */
public class Accounts implements Area {

    public void register(SchoolServer s) {
        Store d = s.data;

        s.post("Login/ParentLogin", r -> {
            JSONObject b = r.body();
            JSONObject parent = d.first("parents", "USER_NAME", b.optString("USER_NAME"));
            if (parent == null || !parent.getString("PASSWORD").equals(b.optString("PASSWORD")))
                return obj("RESULT", "FAILED", "MESSAGE", "Invalid user name or password");
            return obj("RESULT", "SUCCESS", "PLOGIN_ID", parent.getString("PLOGIN_ID"));
        });

        s.get("Login/GetChildrenDetails", r -> {
            List<JSONObject> children = new ArrayList<>();
            for (JSONObject st : d.where("students", "PLOGIN_ID", r.q("parentId"))) {
                children.add(obj("PLOGIN_ID", st.getString("PLOGIN_ID"), "STUDENT_ID", st.getString("STUDENT_ID"),
                        "STUDENT_FNAME", st.getString("STUDENT_FNAME"), "STUDENT_MNAME", st.getString("STUDENT_MNAME"),
                        "STUDENT_LNAME", st.getString("STUDENT_LNAME"),
                        "CLASS_NAME", d.name("classes", "CLASS_ID", st.getString("CLASS_ID"), "CLASS_NAME"),
                        "PLSTUDENT_ID", st.getString("PLSTUDENT_ID"), "CLASS_ID", st.getString("CLASS_ID"),
                        "CLASS_SECTION", st.getString("CLASS_SECTION")));
            }
            return obj("Childrens", arr(children));
        });

        s.get("Dashboard/Details", r -> {
            JSONObject st = d.first("students", "STUDENT_ID", r.q("studentId"));
            if (st == null) throw new IllegalArgumentException("No student " + r.q("studentId"));
            int unread = 0;
            for (JSONObject mail : d.where("inbox", "STUDENT_ID", st.getString("STUDENT_ID"))) {
                if ("0".equals(mail.optString("READ_STATUS"))) unread++;
            }
            return obj("TileDetails", obj("TOTAL_INBOX", String.valueOf(unread)),
                    "AcademicDetails", obj("STUDENT_ROLL_NUMBER", st.getString("STUDENT_ROLL_NUMBER"),
                            "CLASS_ID", st.getString("CLASS_ID"),
                            "ACCADEMIC_TIME", d.name("academic_years", "ACCADEMIC_ID", st.getString("ACCADEMIC_ID"), "ACCADEMIC_TIME"),
                            "CLASS_NAME", d.name("classes", "CLASS_ID", st.getString("CLASS_ID"), "CLASS_NAME"),
                            "ACCADEMIC_ID", st.getString("ACCADEMIC_ID")));
        });

        s.get("Login/DistrictClassList", r -> {
            List<JSONObject> classes = new ArrayList<>();
            for (JSONObject c : d.rows("classes"))
                classes.add(obj("CLASS_ID", c.getString("CLASS_ID"), "CLASS_DESCRIPTION", c.getString("CLASS_DESCRIPTION")));
            List<JSONObject> districts = new ArrayList<>();
            for (JSONObject di : d.rows("districts"))
                districts.add(obj("DISTRICT_ID", di.getString("DISTRICT_ID"), "DISTRICT_NAME", di.getString("DISTRICT_NAME")));
            return obj("ClassList", arr(classes), "DistrictList", arr(districts));
        });

        // The app sends the current child's STUDENT_ID, not the parent's: the parent is that child's.
        s.post("Login/SibilingsAdd", r -> {
            JSONObject b = r.body();
            JSONObject current = d.first("students", "STUDENT_ID", b.optString("STUDENT_ID"));
            JSONObject cls = d.first("classes", "CLASS_ID", b.optString("CLASS_ID"));
            if (current == null || cls == null) return obj("RESULT", "FAILED");
            String parentId = current.getString("PLOGIN_ID");
            String name = b.getString("STUDENT_FNAME").trim();
            List<JSONObject> children = d.where("students", "PLOGIN_ID", parentId);
            for (JSONObject c : children) {
                if (c.getString("STUDENT_FNAME").equalsIgnoreCase(name) && c.getString("CLASS_ID").equals(cls.getString("CLASS_ID")))
                    return obj("RESULT", "EXIST");
            }
            if (children.size() >= d.first("parents", "PLOGIN_ID", parentId).getInt("SIBLING_LIMIT"))
                return obj("RESULT", "OVER_LIMIT");
            int roll = 0;
            for (JSONObject c : d.where("students", "CLASS_ID", cls.getString("CLASS_ID")))
                roll = Math.max(roll, c.getInt("STUDENT_ROLL_NUMBER"));
            d.table("students").put(obj("STUDENT_ID", String.valueOf(d.nextId("students", "STUDENT_ID")),
                    "PLOGIN_ID", parentId, "STUDENT_FNAME", name, "STUDENT_MNAME", "", "STUDENT_LNAME", current.getString("STUDENT_LNAME"),
                    "CLASS_ID", cls.getString("CLASS_ID"), "CLASS_SECTION", cls.getString("CLASS_SECTION"),
                    "STUDENT_ROLL_NUMBER", String.valueOf(roll + 1), "ACCADEMIC_ID", current.getString("ACCADEMIC_ID"),
                    "PLSTUDENT_ID", String.valueOf(d.nextId("students", "PLSTUDENT_ID")),
                    "STUDENT_GENDER", b.optString("STUDENT_GENDER"), "DISTRICT_ID", b.optString("DISTRICT_ID")));
            return obj("RESULT", "SUCCESS");
        });
    }
}
