package info.reign.classdailyapp.view_list;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import info.reign.classdailyapp.AppTest;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the tests of the list screens: what the shown list's rows read, and a finger's taps on rows and date pickers. */
public abstract class ListScreenTest extends AppTest {

    /** Opens the drawer item and waits until its screen's list has come in. */
    static RecyclerView openList(MainActivity a, int navItem) {
        RecyclerView rv = openDrawer(a, navItem).getView().findViewById(R.id.recyclerView);
        // The adapter is set only once the list's data has come in.
        waitFor(() -> rv.getAdapter() != null);
        return rv;
    }

    /** The recyclerView of the screen shown (null while none is). */
    static RecyclerView list(MainActivity a) {
        Fragment f = screen(a);
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.recyclerView);
    }

    /** The text of the view with that id in each row, top to bottom. */
    static List<String> rows(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        // An empty result for a missing list or adapter lets waitFor callers poll until data
        // comes.
        if (rv == null || rv.getAdapter() == null) return texts;
        // RecyclerView makes child views only for rows that fit a laid-out size. The 1080 × 20000
        // px pass gives each row a child, and rows below 20000 px are left out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    /** Opens the shown list's row, taps its bin and says Yes. */
    static void deleteRow(MainActivity a, int position) {
        tapRow(list(a), position);
        // The row's dialog holds the bin. Its Yes alert is then the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.image_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the shown screen's fab and returns the view of the form it opens. */
    static View fabForm(MainActivity a, String formTag) {
        screen(a).getView().findViewById(R.id.fab).performClick();
        // Idling runs the fragment transaction, so the form is found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentByTag(formTag).getView();
    }

    /** Taps the close icon of a form's toolbar. */
    static void closeForm(View form) {
        Toolbar toolbar = form.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The close icon is the toolbar's navigation ImageButton. Every ImageButton child is
            // clicked.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a date field and sets that date (month from 0) in the picker it opens. */
    static void pick(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the picker's OK posts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
