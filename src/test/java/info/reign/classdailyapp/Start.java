package info.reign.classdailyapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.firstscreen.FistPage_ViewPager;
import info.reign.classdailyapp.firstscreen.LogInPage;
import info.reign.classdailyapp.local_database.Global;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host part, not a test (the test run skips it): with the school-server stand-in started and Global
 * pointed at it (AppTest), it opens the launcher activity in Robolectric and prints what the screen shows. With
 * -Dstart.user and -Dstart.password it types them into the sign-in page the app opens, starts the activity the app
 * asks for and prints that screen too.
 */
public class Start extends AppTest {

    @Test
    public void start() {
        System.out.println("School server stand-in at " + Global.url);
        Activity a = Robolectric.buildActivity(FistPage_ViewPager.class).setup().get();
        print(a);
        // Without start.user, only the first screen is printed.
        if (System.getProperty("start.user") == null) return;
        a.findViewById(R.id.button_signin).performClick();
        // LogInPage is built from the intent the first page started, so it gets that intent's
        // extras.
        LogInPage page = Robolectric.buildActivity(LogInPage.class, shadowOf(a).getNextStartedActivity()).setup().get();
        print(page);
        ((EditText) page.findViewById(R.id.input_username)).setText(System.getProperty("start.user"));
        ((EditText) page.findViewById(R.id.input_password)).setText(System.getProperty("start.password", ""));
        page.findViewById(R.id.button_login).performClick();
        // peek leaves the intent in place for getNextStartedActivity below. A toast with no
        // started activity ends the run after printing it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        if (next == null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The same ready condition as startMain.
        waitFor(() -> Global.acc_id != null && screen(main) != null);
        print(main);
    }

    /** The texts on the screen, top to bottom: [field], (button). */
    private static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName() + " ==");
        print(a.getWindow().getDecorView());
    }

    private static void print(View v) {
        // A hidden or off-screen view is skipped along with all its children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            // An empty text falls back to the hint, so an empty field prints as [hint].
            CharSequence s = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
            if (s != null && s.length() > 0)
                System.out.println(v instanceof EditText ? "[" + s + "]" : v instanceof Button ? "(" + s + ")" : s);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
