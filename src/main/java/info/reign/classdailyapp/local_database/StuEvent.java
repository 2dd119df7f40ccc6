/*
 * One student's academic ids as public fields, each "0" until read from StudentDB.
 */
package info.reign.classdailyapp.local_database;

public class StuEvent {
    public String stu_id = "0";
    public String class_id = "0";
    public String accademic_id = "0";
    public String stu_roll_no = "0";
    public String accademic_time = "0";

    public StuEvent() {}
}
