/*
 * Exercises the photo and video album screens reached from the drawer. It covers albums by year,
 * the photo grid and slideshow, and the video list and player. It also covers the no-network
 * alert's Continue and the request threads after a screen is left at once. The tests poll rows,
 * which reads 0 until an adapter is set, and compare the texts of laid-out rows. Expected image
 * and video URLs are built from the server's base address.
 */
package info.reign.classdailyapp.video_photo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import info.reign.classdailyapp.AppTest;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.sample.SlideshowDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AlbumsTest extends AppTest {

    /** The texts of view id in the list's rows, as laid out. */
    public static List<String> texts(RecyclerView rv, int id) {
        // A fixed 1080 by 20000 layout gives each row a child view. Only laid-out children are
        // read, in their order on screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    private static int rows(RecyclerView rv) {
        // A missing adapter counts as 0 rows, so the waits can poll before the list is filled.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void yearAlbumImagesOpenTheSlideshowAtTheTappedImage() {
        MainActivity a = startMain();
        Fragment photos = openDrawer(a, R.id.nav_photo);
        RecyclerView albums = photos.getView().findViewById(R.id.recycler_view_album);
        // The year shown first has two albums.
        waitFor(() -> rows(albums) == 2);
        assertEquals(Arrays.asList("Annual Day", "Sports Day"), texts(albums, R.id.text1));
        // Each album's image count as its row prints it.
        assertEquals(Arrays.asList("Images : 3", "Images : 1"), texts(albums, R.id.text2));

        ((Spinner) photos.getView().findViewById(R.id.academic1)).setSelection(1);
        // Picking the second year in the spinner narrows the list to one album.
        waitFor(() -> rows(albums) == 1);
        assertEquals(Arrays.asList("Onam Celebration"), texts(albums, R.id.text1));

        // Opening the album fills the photo grid on the same screen.
        tapRow(albums, 0);
        RecyclerView grid = photos.getView().findViewById(R.id.recycler_view_photo);
        waitFor(() -> rows(grid) == 2);
        // Taps the second photo, index 1.
        tapRow(grid, 1);
        SlideshowDialogFragment slideshow = (SlideshowDialogFragment) a.getSupportFragmentManager().findFragmentByTag("slideshow");
        ViewPager pager = slideshow.getView().findViewById(R.id.viewpager);
        // The pager opens at the tapped index, not at the first page, and holds one page per
        // photo.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        // Image URLs are the server base plus /Image/ and the file name.
        assertEquals(server.base() + "/Image/onam_2.png", slideshow.getArguments().getStringArrayList("images").get(1));
    }

    @Test
    public void videoAlbumPlaysTheTappedVideo() {
        Robolectric.setupContentProvider(PicassoProvider.class); // as the system does at start, from the manifest
        MainActivity a = startMain();
        RecyclerView albums = openDrawer(a, R.id.nav_video).getView().findViewById(R.id.recyclerview);
        // Three albums, the last of them with no videos.
        waitFor(() -> rows(albums) == 3);
        assertEquals(Arrays.asList("Videos : 2", "Videos : 1", "Videos : 0"), texts(albums, R.id.text2));

        tapRow(albums, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The first album's category id travels in the intent, and the video activity is built
        // from that same intent.
        assertEquals("4", next.getStringExtra("ALBUM_CATEGORY_ID"));
        VideoActitivy videos = Robolectric.buildActivity(VideoActitivy.class, next).setup().get();
        RecyclerView list = videos.findViewById(R.id.recyclerview);
        waitFor(() -> rows(list) == 2);
        // Tapping the second video sets its URL on the VideoView.
        tapRow(list, 1);
        assertEquals(server.base() + "/Video/annual_choir.mp4", shadowOf((VideoView) videos.findViewById(R.id.videoview)).getVideoURIString());
    }

    /** No network at all: the screens raise their "Check your Internet" alert. */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null info for both mobile and wifi leaves no network at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    @Test
    public void continueOnceOnlineRetriesWhatTheOfflineAlertStopped() {
        MainActivity a = startMain();
        // The network is gone before the screen opens, so its first load raises the alert.
        offline();
        Fragment photos = openDrawer(a, R.id.nav_photo);
        // A network is back in place before Continue, so the retry can reach the server.
        wifiOnly();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView albums = photos.getView().findViewById(R.id.recycler_view_album);
        waitFor(() -> rows(albums) == 2);

        offline();
        // Tapping an album while offline raises the alert again instead of loading its photos.
        tapRow(albums, 0);
        wifiOnly();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView grid = photos.getView().findViewById(R.id.recycler_view_photo);
        // The first album holds three images, matching its "Images : 3" row.
        waitFor(() -> rows(grid) == 3);
    }

    @Test
    public void leavingTheAlbumsAtOnceStopsTheirRequests() {
        MainActivity a = startMain();
        server.delay = 300;
        int before = volleyThreads();
        // Each album screen is opened and then left straight away for screen 1.
        for (int screen : new int[] {R.id.nav_photo, R.id.nav_video}) {
            openDrawer(a, screen);
            a.switchingfrag(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Passes once no more threads run than before the screens opened.
        waitFor(() -> volleyThreads() <= before);
    }
}
