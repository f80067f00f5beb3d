// Stand-in for the obsez file chooser's extension file filter (not served): folders (unless
// hidden) and, unless directoriesOnly, files with one of the extensions.
package filters;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class ExtensionFilter implements FileFilter {
    public boolean directoriesOnly;
    public boolean allowHidden;
    public String[] extensions;

    @Override
    public boolean accept(File file) {
        if (!allowHidden && file.isHidden()) return false;
        if (file.isDirectory()) return true;
        if (directoriesOnly) return false;
        if (extensions == null || extensions.length == 0) return true;
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith("." + extension.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }
}
