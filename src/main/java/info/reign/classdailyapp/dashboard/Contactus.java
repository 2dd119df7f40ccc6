package info.reign.classdailyapp.dashboard;


// SKELETON: placeholder until its issue writes it
public class Contactus extends androidx.appcompat.app.AppCompatActivity {
}
