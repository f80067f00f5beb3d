/*
 * Holds the inputs for a thumbnail job: the item list, a CursorProvider for lookups, a g loader
 * and a ContentResolver. It only stores them and has no logic of its own.
 */
package app.thumbnail;

import android.content.ContentResolver;

import java.util.ArrayList;
import java.util.List;

import k2.g;

public final class ThumbnailTask {
    public final ContentResolver resolver;
    public final g loader;
    public final CursorProvider source;
    public final List items;

    public ThumbnailTask(ArrayList items, CursorProvider source, g loader, ContentResolver resolver) {
        this.source = source;
        this.loader = loader;
        this.resolver = resolver;
        this.items = items;
    }
}
