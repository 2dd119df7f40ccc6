package info.reign.classdailyapp.sample;


// SKELETON: placeholder until its issue writes it
public class SlideshowDialogFragment extends androidx.fragment.app.DialogFragment {
    public static SlideshowDialogFragment newInstance() { return new SlideshowDialogFragment(); }
}
