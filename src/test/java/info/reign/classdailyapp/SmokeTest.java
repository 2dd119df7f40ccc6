package info.reign.classdailyapp;

import org.junit.Test;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.local_database.Global;
import static org.junit.Assert.*;

public class SmokeTest extends AppTest {
    @Test
    public void starts() {
        MainActivity a = startMain();
        assertEquals("3", Global.acc_id);
        assertEquals("101", Global.students_id);
    }
}
