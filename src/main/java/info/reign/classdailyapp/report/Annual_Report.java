package info.reign.classdailyapp.report;

import info.reign.classdailyapp.local_database.Global;

import java.util.HashMap;

// the child's results over the academic year, exam by exam: the marks scored out of the maximum
public class Annual_Report extends ReportFragment {

    public Annual_Report() {
        // 11 is this screen's number and "AnnualReport" the key of its rows.
        super("Annual Report", 11, "AnnualReport");
    }

    // the marks know the student by class and roll number, as the progress report asks for them
    @Override
    protected String url() {
        return Global.url + "Exam/AnnualReport?AccademicId=" + student.accademic_id + "&ClassId=" + student.class_id
                + "&StudentRollNo=" + student.stu_roll_no;
    }

    @Override
    protected String[] rowTexts(HashMap<String, String> row) {
        // Two texts fill the title and text1; text2 and text3 stay hidden. A row reads, e.g.,
        // "Total  :  420  /  500".
        return new String[]{row.get("EXAM_NAME"), "Total  :  " + row.get("TOTAL_MARK") + "  /  " + row.get("OUTOFF_MARK")};
    }
}
