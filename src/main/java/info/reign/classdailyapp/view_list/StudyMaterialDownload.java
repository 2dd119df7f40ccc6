/*
 * Lists the study material of the current child's class one subject at a time, and downloads and
 * opens a file when its row is tapped. The subject list loads first. Its response fills parallel
 * id and name lists and the spinner, and a selection there sets subject_id and calls JSON_LIST. A
 * row tap stores the file name and, once the storage permission is granted, fetches the bytes,
 * writes them under Passdaily on external storage and hands a FileProvider URI to a viewer app.
 * The shared file_name field carries the tapped file across the permission prompt.
 */
package info.reign.classdailyapp.view_list;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import info.reign.classdailyapp.InputStreamVolleyRequest;
import info.reign.classdailyapp.R;
import info.reign.classdailyapp.RecyclerItemClickListener;
import info.reign.classdailyapp.local_database.CustomRequest;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.report.ReportFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// the study material of the child's class, subject by subject; a tapped file is downloaded into Passdaily/ and opened
public class StudyMaterialDownload extends ReportFragment {

    Spinner subject_spinner;
    /**
     * Parallel lists: index i of sid and sname describe the same subject, so a spinner position
     * indexes sid directly.
     */
    ArrayList<String> sid = new ArrayList<>(), sname = new ArrayList<>();
    /**
     * subject_id starts empty, so url() has an empty SubjectId until a subject is selected;
     * file_name holds the last tapped row's file.
     */
    String subject_id = "", file_name;

    public StudyMaterialDownload() {
        super("Study Material", 6, "StudyMaterials");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = createView(inflater, container);
        subject_spinner = v.findViewById(R.id.subject_spinner);
        subject_spinner.setVisibility(View.VISIBLE);
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subject_id = sid.get(position);
                JSON_LIST();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                file_name = rows.get(position).get("STUDY_MATERIAL_FILE");
                // Writing to external storage needs WRITE_EXTERNAL_STORAGE; without it the
                // download waits for the prompt's answer in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    JSON_VOLLEY_DOWNLOAD();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        }));
        JSON_SUBJECT_DATA();
        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, as one permission is asked; a denial leaves file_name
        // set but downloads nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            JSON_VOLLEY_DOWNLOAD();
        }
    }

    @Override
    protected String url() {
        // Reads subject_id on each call, so the address names the latest selected subject.
        return Global.url + "StudyMaterial/StudyMaterialList?AccademicId=" + student.accademic_id + "&ClassId=" + student.class_id
                + "&SubjectId=" + subject_id;
    }

    @Override
    protected String[] rowTexts(HashMap<String, String> row) {
        // A date such as "2020-08-05T10:30:00" splits into "2020-08-05" and "10:30:00", which are
        // joined with a space before conversion; a value without a T puts date[1] out of range.
        String[] date = row.get("STUDY_MATERIAL_DATE").split("T");
        return new String[]{row.get("STUDY_MATERIAL_NAME"), Global.FormattedDate(Global.longconversion(date[0] + " " + date[1])),
                row.get("STUDY_MATERIAL_FILE")};
    }

    // the subjects of the child's class; choosing one lists its material
    private void JSON_SUBJECT_DATA() {
        String subject_url = Global.url + "OnlineExam/GetSubjectByClass?ClassId=" + student.class_id + "&StudentId=" + student.stu_id;
        addtoRequestQueue(new CustomRequest(Request.Method.GET, subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray subjects = response.getJSONArray("Subjects");
                    // Clearing first keeps a repeated response from appending duplicates and keeps
                    // both lists the same length.
                    sid.clear();
                    sname.clear();
                    for (int i = 0; i < subjects.length(); i++) {
                        sid.add(subjects.getJSONObject(i).getString("SUBJECT_ID"));
                        sname.add(subjects.getJSONObject(i).getString("SUBJECT_NAME"));
                    }
                    nodata.setVisibility(sid.isEmpty() ? View.VISIBLE : View.GONE);
                    // A Spinner reports its first item as selected once an adapter with items is
                    // set, so the first subject's material loads without a tap.
                    subject_spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    // the file from /StudyMaterial/ into <external>/Passdaily/, then offered to the app that views its type
    private void JSON_VOLLEY_DOWNLOAD() {
        // The name is copied now, so a tap made while this download runs does not change where the
        // response is written.
        final String name = file_name;
        final File folder = new File(Environment.getExternalStorageDirectory().toString() + "/Passdaily/");
        folder.mkdirs();
        progressStart();
        addtoRequestQueue(new InputStreamVolleyRequest(Request.Method.GET, Global.event_url + "/StudyMaterial/" + name, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                // Both the success and the error path stop the progress indicator first.
                progressStop();
                try {
                    File downloadFile = new File(folder, name);
                    // A name such as "../x.pdf" resolves outside the folder, and then nothing is
                    // written or opened; the added separator keeps a sibling such as "Passdaily2"
                    // from passing the prefix test.
                    if (!downloadFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                        return;
                    }
                    try (FileOutputStream output = new FileOutputStream(downloadFile)) {
                        output.write(response);
                    }
                    // The URI is granted read access below, so the viewer app can open the file
                    // through it without reading the path.
                    Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", downloadFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // For "notes.pdf" the extension is "pdf" and the type "application/pdf"; an
                    // unknown extension yields a null type.
                    intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name)));
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.i(TAG, "exception " + e);
                    Toast.makeText(getActivity(), "File format doesn't support", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }, null));
    }
}
