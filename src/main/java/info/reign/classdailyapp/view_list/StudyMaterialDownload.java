package info.reign.classdailyapp.view_list;


// SKELETON: placeholder until its issue writes it
public class StudyMaterialDownload extends androidx.fragment.app.Fragment {
}
