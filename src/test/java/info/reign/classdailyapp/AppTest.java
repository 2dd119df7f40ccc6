package info.reign.classdailyapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.MenuItem;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.local_database.EventDB;
import info.reign.classdailyapp.local_database.Global;
import schoolserver.SchoolServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared base of the app's tests: a fresh school-server stand-in per test, and the app's state as a fresh start has it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port; base() gives its address.
        server = SchoolServer.start(0);
        // The app appends paths such as "AlbumVideo/..." directly to url, while event_url and
        // image_url get paths starting with "/". Hence the differing ends.
        Global.url = server.base() + "/api/";
        Global.event_url = server.base();
        Global.image_url = server.base();
        // Global is static and outlives one test in Robolectric's sandbox: start each test as the app starts
        Global.students_id = null;
        Global.userid = null;
        Global.acc_id = null;
        Global.position = "";
        Global.screenstate = "dashboard";
        Global.inboxcount = "0";
        Global.cur = 1;
        // FileProvider caches each authority's roots statically; a fresh start resolves them on this test's external storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper (where Volley delivers) until the condition holds, or fails after 30 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        // A real-time deadline, since the server and Volley run on their own threads.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                // the app's clock moves on as the real one does: layout passes and delayed posts run too
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // An exception from the condition becomes an AssertionError rather than being
                // retried.
                if (Boolean.TRUE.equals(condition.call())) return;
                // Gives the network threads real time to answer before the next idle.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    /** Signs the parent in as LogInPage leaves it, opens MainActivity and waits until the first child's dashboard is shown. */
    protected MainActivity startMain(String parentId) {
        // Stores the parent id where LogInPage leaves it, so MainActivity starts signed in.
        new EventDB(RuntimeEnvironment.getApplication()).insert(parentId);
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> Global.acc_id != null && screen(a) != null);
        return a;
    }

    protected MainActivity startMain() {
        return startMain("1");
    }

    /** The fragment shown in MainActivity's container_frame. */
    protected static Fragment screen(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container_frame);
    }

    /** Taps a drawer item, as the parent does, and returns the screen it opens. */
    protected static Fragment openDrawer(MainActivity a, int itemId) {
        MenuItem item = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(itemId);
        a.onNavigationItemSelected(item);
        // Lets the fragment transaction commit before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen(a);
    }

    /** Taps the row at that adapter position, as a finger does after a pause (the row listeners read touches, not
     *  clicks, and two quick taps on one list would be a double tap). */
    protected static void tapRow(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Laying out 20000 px tall creates every row; findViewByPosition returns null for a row
        // not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        View row = rv.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 50 ms between down and up keeps the gesture a tap, well under the long-press timeout.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the tap callbacks and anything they post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device with no mobile radio, such as a Wi-Fi-only tablet, on Wi-Fi: the mobile network's info is null. */
    protected static void wifiOnly() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null here is what a device without a mobile radio reports.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The live dispatcher threads of every Volley request queue (each started queue has five). */
    protected static int volleyThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Counts threads across all queues; tests compare the count before and after, not an
            // absolute number.
            if (t.isAlive() && (t instanceof NetworkDispatcher || t instanceof CacheDispatcher)) n++;
        }
        return n;
    }
}
