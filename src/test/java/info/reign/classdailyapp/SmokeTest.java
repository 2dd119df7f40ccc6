package info.reign.classdailyapp;

import org.junit.Test;
import androidx.recyclerview.widget.RecyclerView;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.local_database.Global;
import static org.junit.Assert.*;

public class SmokeTest extends AppTest {
    @Test
    public void starts() {
        MainActivity a = startMain();
        assertEquals("3", Global.acc_id);
        assertEquals("101", Global.students_id);
        androidx.fragment.app.Fragment f = openDrawer(a, R.id.nav_online_exam);
        final RecyclerView rv = f.getView().findViewById(R.id.recyclerview);
        assertNotNull(rv);
    }
}
