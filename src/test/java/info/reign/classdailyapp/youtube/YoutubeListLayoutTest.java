/*
 * Opens the video classes from the drawer and checks what the list and its two play buttons do
 * against the test server. openVideoClasses waits for the first rows, which come only after a
 * subject and a chapter have been chosen. press taps a button on a row and takes the activity that
 * tap starts; the test then builds that activity with Robolectric to check the player it sets up.
 * Other tests switch chapters, start as a blocked student, or leave at once to see the Volley
 * threads fall back.
 */
package info.reign.classdailyapp.youtube;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import info.reign.classdailyapp.AppTest;
import info.reign.classdailyapp.BlockActivity;
import info.reign.classdailyapp.NewVideoPlayer;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;

import static info.reign.classdailyapp.video_photo.AlbumsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class YoutubeListLayoutTest extends AppTest {

    /** Opens the video classes; the first subject (English) and its first chapter are chosen as they load. */
    private RecyclerView openVideoClasses(MainActivity a) {
        Fragment f = openDrawer(a, R.id.nav_youtube_online_class);
        RecyclerView rv = f.getView().findViewById(R.id.recyclerview);
        // At least one row means the automatic subject and chapter choices have both been
        // answered.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** Taps that button of the row and waits for the screen the app starts after its block check. */
    private static Intent press(MainActivity a, RecyclerView rv, int row, int button) {
        texts(rv, R.id.input_title);
        // getChildAt counts child views, not adapter positions; the two match while the list still
        // shows its top.
        rv.getChildAt(row).findViewById(button).performClick();
        // Peeking leaves the intent in place; getNextStartedActivity below then takes it, so a
        // later call sees only a further start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void aChapterListsItsPublishedVideos() {
        MainActivity a = startMain();
        RecyclerView rv = openVideoClasses(a);
        assertEquals(Arrays.asList("The Happy Prince - reading", "The Happy Prince - questions"), texts(rv, R.id.input_title));
        assertEquals("Sub : English", texts(rv, R.id.input_subject_name).get(0));

        Spinner chapter = a.findViewById(R.id.select_chapter);
        assertEquals("A Letter to God", chapter.getAdapter().getItem(1));
        chapter.setSelection(1);
        // The new chapter has one video, so the count dropping from 2 to 1 marks its answer.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("A Letter to God - introduction"), texts(rv, R.id.input_title));
    }

    @Test
    public void theTwoPlayersPlayTheTappedLesson() {
        MainActivity a = startMain();
        RecyclerView rv = openVideoClasses(a);

        Intent youtube = press(a, rv, 0, R.id.play_button);
        assertEquals("xGXOGohKjcU", youtube.getStringExtra("youTubeID"));
        // Builds the YouTube screen from the very intent the tap started, so the id it embeds is
        // the one that was passed on.
        WebView web = Robolectric.buildActivity(YouTube_SingleVideo.class, youtube).setup().get().findViewById(R.id.webview);
        assertEquals("https://www.youtube.com/embed/xGXOGohKjcU", shadowOf(web).getLastLoadedUrl());

        // Row 0 shows no own-player button, so the own player is tried on row 1.
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.play_button_onwplayer).getVisibility());
        Intent own = press(a, rv, 1, R.id.play_button_onwplayer);
        VideoView video = Robolectric.buildActivity(NewVideoPlayer.class, own).setup().get().findViewById(R.id.videoview);
        assertEquals(server.base() + "/Video/happy_prince_questions.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void aBlockedStudentGetsTheSchoolsMessage() {
        // Started with "2", which this test expects to be a blocked student.
        MainActivity a = startMain("2");
        RecyclerView rv = openVideoClasses(a);

        Intent next = press(a, rv, 0, R.id.play_button);
        assertEquals(BlockActivity.class.getName(), next.getComponent().getClassName());
        BlockActivity block = Robolectric.buildActivity(BlockActivity.class, next).setup().get();
        assertEquals("Blocked for pending fees. Please contact the school office.",
                ((TextView) block.findViewById(R.id.block_message)).getText().toString());
        // press already took the BlockActivity intent, so nothing else, such as the player, was
        // started after it.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void leavingTheVideoClassesAtOnceStopsTheirRequests() {
        MainActivity a = startMain();
        // Slow answers keep the page's requests pending while it is left.
        server.delay = 300;
        int before = volleyThreads();
        openDrawer(a, R.id.nav_youtube_online_class);
        // Leaves the video classes at once, before any answer has come back.
        a.switchingfrag(1);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> volleyThreads() <= before);
    }
}
