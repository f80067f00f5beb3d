/*
 * Turns a content Uri into a Cursor, so thumbnail lookups can use different query strategies.
 */
package app.thumbnail;

import android.database.Cursor;
import android.net.Uri;

public interface CursorProvider {
    public Cursor query(Uri uri);
}
