package compare;

import androidx.media3.datasource.cache.CacheSpan;

import java.util.Comparator;

/**
 * Orders cache spans least recently touched first (mode 18, the cache evictor's order); spans
 * touched at the same time fall back to their key and position.
 */
public final class FileComparator implements Comparator<CacheSpan> {
    public final int mode;

    public FileComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(CacheSpan a, CacheSpan b) {
        long diff = a.lastTouchTimestamp - b.lastTouchTimestamp;
        return diff == 0 ? a.compareTo(b) : diff < 0 ? -1 : 1;
    }
}
