// Stand-in for the obsez file chooser's permission callback (not served): shows the picker once
// storage access is granted.
package chooser;

public class PermissionListener {
    public final FilePickerDialog picker;

    public PermissionListener(FilePickerDialog picker) {
        this.picker = picker;
    }

    public void onResult(boolean granted) {
        if (granted) picker.show();
    }
}
