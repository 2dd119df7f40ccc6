package info.reign.classdailyapp.map;


// SKELETON: placeholder until its issue writes it
public class Track_Vehicle extends androidx.fragment.app.Fragment {
}
