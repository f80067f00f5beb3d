// Stand-in for the obsez file chooser's ChooserDialog (com.obsez.android.lib.filechooser, not
// served), under the renamed name the code uses: a list dialog over one directory; tapping a
// folder (or "..") enters it, tapping a file reports it to chosenListener.
package chooser;

import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list dialog over currentDir, built by build() and opened by show(); only title or titleRes,
 * cancelable, cancelRes, fileFilter and chosenListener shape it, so the other option fields change
 * nothing here.
 */
public class FilePickerDialog {
    /** Told the chosen file and its path. */
    public interface OnChosen {
        void onChoosePath(String path, File file);
    }

    public String title;
    public Drawable icon;
    public boolean multiSelect;
    public List<File> selectedFiles;
    public OnChosen chosenListener;
    public int titleRes;
    public int okRes;
    public int cancelRes;
    public int negativeRes;
    public int iconRes;
    public boolean cancelable;
    public boolean enableOptions;
    /** 0: by name, folders first. */
    public int sortMode;
    public ContextWrapper context;
    public PickerHandler handler;
    public boolean dirOnly;
    public FileFilter fileFilter;
    public File currentDir;
    public AlertDialog dialog;
    public ListView listView;
    public PermissionListener permissionListener;
    private final List<File> entries = new ArrayList<>();

    public FilePickerDialog build() {
        listView = new ListView(context);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = entries.get(position);
            if (file.isDirectory()) {
                currentDir = file;
                // This only moves currentDir; the list is rebuilt later, when handler calls
                // refresh() on the main looper, and only if its pickerRef holds this picker.
                handler.sendEmptyMessage(0);
            } else if (chosenListener != null) {
                chosenListener.onChoosePath(file.getAbsolutePath(), file);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(listView)
                .setCancelable(cancelable)
                .setNegativeButton(cancelRes > 0 ? cancelRes : android.R.string.cancel, null);
        if (titleRes > 0) builder.setTitle(titleRes);
        else if (title != null) builder.setTitle(title);
        dialog = builder.create();
        refresh();
        return this;
    }

    /** Lists currentDir: its parent first (".."), then folders and the files the filter accepts. */
    public void refresh() {
        entries.clear();
        List<String> names = new ArrayList<>();
        File parent = currentDir == null ? null : currentDir.getParentFile();
        if (parent != null && parent.canRead()) {
            entries.add(parent);
            names.add("..");
        }
        File[] files = currentDir == null ? null : currentDir.listFiles(fileFilter);
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                entries.add(file);
                names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
    }

    public void show() {
        if (dialog == null) build();
        dialog.show();
    }
}
