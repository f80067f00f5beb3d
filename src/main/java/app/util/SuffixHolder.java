/*
 * Holds one shared list of file extensions that setExtensions replaces as a whole. Each entry is
 * trimmed and lower-cased, loses one leading and one trailing dot, and is dropped if null or
 * empty, so " .MP4. " becomes "mp4".
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

public abstract class SuffixHolder {
    public static volatile List<String> extensions = Collections.emptyList();

    public static void setExtensions(List<String> values) {
        List<String> normalized = new ArrayList<>();
        for (String item : values) {
            if (item == null) continue;
            String extension = item.trim().toLowerCase(Locale.ROOT);
            if (extension.startsWith(".")) extension = extension.substring(1);
            if (extension.endsWith(".")) extension = StringsKt.dropLast(extension, 1);
            if (!extension.isEmpty()) normalized.add(extension);
        }
        // The list is fully built before the volatile write, so readers see either the old list or
        // the complete new one.
        extensions = Collections.unmodifiableList(normalized);
    }
}
