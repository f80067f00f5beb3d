/*
 * Looks up thumbnail file paths in MediaStore for a content Uri. The media type chosen at
 * construction decides whether the image or the video thumbnail table is queried. Both queries
 * return only the _data column.
 */
package app.thumbnail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class ThumbnailCursorSource implements CursorProvider {

    public final int mediaType;
    public final ContentResolver resolver;
    public static final String[] imageColumns = {"_data"};
    public static final String[] videoColumns = {"_data"};

    public ThumbnailCursorSource(ContentResolver resolver, int kind) {
        this.mediaType = kind;
        this.resolver = resolver;
    }

    @Override
    public final Cursor query(Uri uri) {
        // Case 0 queries image thumbnails and every other value queries video thumbnails. The id
        // is the Uri's last path segment, so a Uri ending in /media/42 gives image_id = '42'.
        switch (mediaType) {
            case 0:
                return resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, imageColumns,
                        "kind = 1 AND image_id = ?",
                        new String[]{uri.getLastPathSegment()}, null);
            default:
                return resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, videoColumns,
                        "kind = 1 AND video_id = ?",
                        new String[]{uri.getLastPathSegment()}, null);
        }
    }
}
