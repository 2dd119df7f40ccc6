package info.reign.classdailyapp.dialog;


// SKELETON: placeholder until its issue writes it
public class FullScreenDialogEnquiry extends androidx.fragment.app.DialogFragment {
    public static String TAG = "FullScreenDialogEnquiry";
}
