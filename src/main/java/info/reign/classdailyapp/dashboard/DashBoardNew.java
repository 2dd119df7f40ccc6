package info.reign.classdailyapp.dashboard;


// SKELETON: placeholder until its issue writes it
public class DashBoardNew extends androidx.fragment.app.Fragment {
}
