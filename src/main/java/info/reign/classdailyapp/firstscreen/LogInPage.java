package info.reign.classdailyapp.firstscreen;


// SKELETON: placeholder until its issue writes it
public class LogInPage extends androidx.appcompat.app.AppCompatActivity {
}
