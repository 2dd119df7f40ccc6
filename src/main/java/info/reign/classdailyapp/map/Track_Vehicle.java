/*
 * Shows the child's school vehicle and its last reported position as text rows on a report screen,
 * building the request URL from the student's id and turning each returned row into title, driver
 * and location lines.
 */
package info.reign.classdailyapp.map;

import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.report.ReportFragment;

import java.util.HashMap;

// the school vehicle the child uses and where it last reported itself, as text
public class Track_Vehicle extends ReportFragment {

    public Track_Vehicle() {
        super("Track Vehicle", 15, "VehicleDetails");
    }

    @Override
    protected String url() {
        // student is inherited from ReportFragment, and its stu_id is appended as the StudentId
        // query parameter.
        return Global.url + "Vehicle/VehicleLocation?StudentId=" + student.stu_id;
    }

    // POSITION_TIME is "null" while the vehicle has reported no position
    @Override
    protected String[] rowTexts(HashMap<String, String> row) {
        String title = row.get("VEHICLE_NAME") + "  (" + row.get("VEHICLE_NO") + ")";
        String driver = "Driver  :  " + row.get("DRIVER_NAME") + ", " + row.get("DRIVER_MOBILE");
        if (row.get("POSITION_TIME").equals("null")) {
            return new String[]{title, driver, "No location reported yet"};
        }
        // A timestamp of the form date T time is split at the T and rejoined with a space before
        // it goes to Global.longconversion.
        String[] time = row.get("POSITION_TIME").split("T");
        // A row with a position yields four lines: title, driver, place with coordinates, and
        // report time.
        return new String[]{title, driver,
                "Near " + row.get("PLACE") + "  (" + row.get("LATITUDE") + ", " + row.get("LONGITUDE") + ")",
                "Reported on " + Global.FormattedDate1(Global.longconversion(time[0] + " " + time[1]))};
    }
}
