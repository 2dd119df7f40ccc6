package info.reign.classdailyapp.online_questinary_classes;


// SKELETON: placeholder until its issue writes it
public class Online_PreView_Page extends androidx.appcompat.app.AppCompatActivity {
}
