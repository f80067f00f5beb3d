package E6;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

/**
 * Cursor column lookup of the DAOs: y is Room's getColumnIndexOrThrow.
 */
public final class a_2 {

    private a_2() {
    }

    public static int y(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
