package support;

import android.os.Parcelable;
import android.util.SparseArray;

import androidx.collection.LruCache;

/** The saved view states of grid children, by their index as text, the least used dropped first. */
public final class StateCache extends LruCache<String, SparseArray<Parcelable>> {
    public StateCache(int maxSize) {
        super(maxSize);
    }
}
