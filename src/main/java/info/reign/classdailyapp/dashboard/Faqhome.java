package info.reign.classdailyapp.dashboard;


// SKELETON: placeholder until its issue writes it
public class Faqhome extends androidx.appcompat.app.AppCompatActivity {
}
