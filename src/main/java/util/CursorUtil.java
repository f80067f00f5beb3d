package util;

import android.database.Cursor;

/**
 * Cursor column lookup of the DAOs, as Room's CursorUtil.
 */
public final class CursorUtil {

    private CursorUtil() {
    }

    public static int getColumnIndex(Cursor cursor, String name) {
        return androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
