// Stand-in for the droidninja file picker's FilePickerBuilder (droidninja.filepicker): collects the picker's
// settings and starts FilePickerActivity for a result, with REQUEST_CODE_PHOTO (pickPhoto) or REQUEST_CODE_DOC (pickFile).
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class FilePickerBuilder {

    private final Bundle extras = new Bundle();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        extras.putInt(FilePickerConst.EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        extras.putStringArrayList(FilePickerConst.EXTRA_SELECTED, new ArrayList<>(selectedFiles));
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean docSupport) {
        extras.putBoolean(FilePickerConst.EXTRA_DOC_SUPPORT, docSupport);
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean cameraSupport) {
        extras.putBoolean(FilePickerConst.EXTRA_CAMERA_SUPPORT, cameraSupport);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        extras.putInt(FilePickerConst.EXTRA_THEME, theme);
        return this;
    }

    public void pickPhoto(Activity context) {
        start(context, FilePickerConst.REQUEST_CODE_PHOTO);
    }

    public void pickFile(Activity context) {
        start(context, FilePickerConst.REQUEST_CODE_DOC);
    }

    private void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtras(extras);
        intent.putExtra(FilePickerConst.EXTRA_PICKER_TYPE, requestCode);
        context.startActivityForResult(intent, requestCode);
    }
}
