package info.reign.classdailyapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import info.reign.classdailyapp.R;

// the loading spinner; the screen that shows it removes it when its answer is in
public class ProgressBarDialog extends DialogFragment {

    public static final String TAG = "ProgressBarDialog";

    /**
     * The fragment manager needs a no-argument constructor to recreate the dialog.
     */
    public ProgressBarDialog() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps don't close it; only the owning screen's remove does.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress_dialog, container, false);
    }
}
