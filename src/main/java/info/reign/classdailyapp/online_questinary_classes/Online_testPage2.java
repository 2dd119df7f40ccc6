package info.reign.classdailyapp.online_questinary_classes;


// SKELETON: placeholder until its issue writes it
public class Online_testPage2 extends androidx.appcompat.app.AppCompatActivity {
}
