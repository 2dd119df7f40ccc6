package schoolserver;

import static schoolserver.SchoolServer.obj;

/** The school server's assignments and the app's file uploads (stand-in). */
public class Assignments implements Area {

    public void register(SchoolServer s) {
        Store d = s.data;

        // The app's own multipart POST; the stored name is unique and served under /AssignmentFile/.
        s.post("OnlineExam/UploadFiles", r -> {
            Req.Part p = r.part("STUDY_METERIAL_FILE");
            if (p == null || p.filename == null) return obj("RESULT", "FAILED", "DETAILS", "");
            String base = p.filename.substring(p.filename.lastIndexOf('/') + 1);
            String name = d.nextId("uploads", "ID") + "_" + base;
            d.table("uploads").put(obj("ID", name.substring(0, name.indexOf('_')), "NAME", name));
            d.putFile("AssignmentFile", name, p.bytes);
            return obj("RESULT", "SUCCESS", "DETAILS", name);
        });
    }
}
