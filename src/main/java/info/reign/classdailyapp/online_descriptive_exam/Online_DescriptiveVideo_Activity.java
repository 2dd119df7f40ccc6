package info.reign.classdailyapp.online_descriptive_exam;


// SKELETON: placeholder until its issue writes it
public class Online_DescriptiveVideo_Activity extends androidx.appcompat.app.AppCompatActivity {
}
