package info.reign.classdailyapp.online_descriptive_exam;


// SKELETON: placeholder until its issue writes it
public class Online_DescriptiveExamPage extends androidx.appcompat.app.AppCompatActivity {
}
