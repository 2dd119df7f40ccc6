// Stand-in for the droidninja file picker's picking screen (droidninja.filepicker): lists the photos or documents
// found under the device's external storage, lets the user tick up to the maximum count (and, for photos with camera
// support, take a new one), and returns the ticked paths with RESULT_OK under SELECTED_PHOTOS / SELECTED_DOCS.
// Its views are built in code, so it needs no resources.
package droidninja.filepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.Locale;

public class FilePickerActivity extends Activity {

    private static final String[] PHOTO_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] DOC_TYPES = {"pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt"};
    private static final int TAKE_PHOTO = 1;

    private boolean photos;
    private int maxCount;
    private final ArrayList<String> paths = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(FilePickerConst.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        photos = intent.getIntExtra(FilePickerConst.EXTRA_PICKER_TYPE, FilePickerConst.REQUEST_CODE_PHOTO) == FilePickerConst.REQUEST_CODE_PHOTO;
        maxCount = intent.getIntExtra(FilePickerConst.EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        boolean docSupport = intent.getBooleanExtra(FilePickerConst.EXTRA_DOC_SUPPORT, true);
        ArrayList<String> selected = intent.getStringArrayListExtra(FilePickerConst.EXTRA_SELECTED);
        if (selected == null) {
            selected = new ArrayList<>();
        }

        // photos: image files; documents: only when the builder enabled documents
        paths.addAll(scan(Environment.getExternalStorageDirectory(), photos ? PHOTO_TYPES : docSupport ? DOC_TYPES : new String[0]));
        for (String path : selected) {
            if (!paths.contains(path) && new File(path).isFile()) {
                paths.add(0, path);
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        title = new TextView(this);
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (photos && intent.getBooleanExtra(FilePickerConst.EXTRA_CAMERA_SUPPORT, false)) {
            Button camera = new Button(this);
            camera.setText("Camera");
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                }
            });
            bar.addView(camera);
        }
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        bar.addView(done);
        root.addView(bar);

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths) {
            @Override
            public String getItem(int position) {
                return new File(super.getItem(position)).getName();
            }
        };
        listView.setAdapter(adapter);
        TextView empty = new TextView(this);
        empty.setText(photos ? "No photos found" : "No documents found");
        root.addView(empty);
        listView.setEmptyView(empty);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        for (int i = 0; i < paths.size(); i++) {
            listView.setItemChecked(i, selected.contains(paths.get(i)));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(FilePickerActivity.this, "Cannot select more than " + maxCount + " items", Toast.LENGTH_SHORT).show();
                }
                showCount();
            }
        });
        showCount();
    }

    private void showCount() {
        title.setText((photos ? "Photos " : "Documents ") + listView.getCheckedItemCount() + "/" + maxCount);
    }

    private void done() {
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (listView.isItemChecked(i)) {
                picked.add(paths.get(i));
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(photos ? FilePickerConst.KEY_SELECTED_PHOTOS : FilePickerConst.KEY_SELECTED_DOCS, picked);
        setResult(RESULT_OK, data);
        finish();
    }

    private void takePhoto() {
        try {
            // This stub passes no EXTRA_OUTPUT file, so the camera app returns only a small
            // bitmap; the library instead gives the camera a file to write the full-size photo
            // into.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
        }
    }

    // The camera app hands back a small bitmap under "data"; it is saved to Pictures and ticked at the top of the list.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PHOTO || resultCode != RESULT_OK || data == null || data.getExtras() == null
                || !(data.getExtras().get("data") instanceof Bitmap)) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the photo", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> checked = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (listView.isItemChecked(i)) {
                checked.add(paths.get(i));
            }
        }
        paths.add(0, file.getAbsolutePath());
        adapter.notifyDataSetChanged();
        listView.clearChoices();
        for (int i = 0; i < paths.size(); i++) {
            listView.setItemChecked(i, checked.contains(paths.get(i)) || (i == 0 && checked.size() < maxCount));
        }
        showCount();
    }

    // Files under root (hidden folders skipped) whose extension is one of types, newest first.
    private static ArrayList<String> scan(File root, String[] types) {
        // This stub walks the storage folders on disk itself, whereas the library finds photos and
        // documents through MediaStore queries, so here a file appears whether or not MediaStore
        // has indexed it.
        ArrayList<File> found = new ArrayList<>();
        Deque<File> dirs = new ArrayDeque<>();
        if (root != null && types.length > 0) {
            dirs.push(root);
        }
        while (!dirs.isEmpty()) {
            File[] children = dirs.pop().listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.getName().startsWith(".")) {
                    continue;
                }
                if (child.isDirectory()) {
                    dirs.push(child);
                } else if (hasType(child.getName(), types)) {
                    found.add(child);
                }
            }
        }
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byDate = Long.compare(b.lastModified(), a.lastModified());
                return byDate != 0 ? byDate : a.getPath().compareTo(b.getPath());
            }
        });
        ArrayList<String> result = new ArrayList<>();
        for (File file : found) {
            result.add(file.getAbsolutePath());
        }
        return result;
    }

    private static boolean hasType(String name, String[] types) {
        String lower = name.toLowerCase(Locale.US);
        for (String type : types) {
            if (lower.endsWith("." + type)) {
                return true;
            }
        }
        return false;
    }
}
