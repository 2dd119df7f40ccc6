package info.reign.classdailyapp.report;


// SKELETON: placeholder until its issue writes it
public class Attendance_Report extends androidx.fragment.app.Fragment {
}
