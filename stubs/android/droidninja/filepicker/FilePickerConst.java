// Stand-in for the droidninja file picker's constants (droidninja.filepicker): the request codes and result keys
// that Online_Assignment_ActivityDetails.onActivityResult reads (233/234, "SELECTED_PHOTOS"/"SELECTED_DOCS"),
// and the extras FilePickerBuilder hands to FilePickerActivity.
package droidninja.filepicker;

public class FilePickerConst {

    public static final int REQUEST_CODE_PHOTO = 233;
    public static final int REQUEST_CODE_DOC = 234;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";

    static final String EXTRA_PICKER_TYPE = "PICKER_TYPE";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SELECTED = "SELECTED_FILES";
    static final String EXTRA_DOC_SUPPORT = "DOC_SUPPORT";
    static final String EXTRA_CAMERA_SUPPORT = "CAMERA_SUPPORT";
    static final String EXTRA_THEME = "THEME";

    private FilePickerConst() {
    }
}
