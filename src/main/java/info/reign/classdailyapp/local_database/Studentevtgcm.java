/*
 * Holds one stored student row, with every field defaulting to the string "0" until it is filled.
 */
package info.reign.classdailyapp.local_database;

public class Studentevtgcm {
    public String stu_id = "0";
    public String class_id = "0";
    public String class_name = "0";
    public String student_name = "0";
    public String class_section = "0";

    public Studentevtgcm() {}
}
