/*
 * Holds the option values chosen for one request and acts as a cache key: equality and hashing
 * follow the stored map, and the digest receives each entry's key bytes and value through that
 * option's own updater.
 */
package app.image;

import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
    public final CachedHashCodeArrayMap values = new CachedHashCodeArrayMap();

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        int i = 0;
        while (true) {
            SimpleArrayMap map = this.values;
            // Entries are visited in map index order, so the digest follows that order.
            if (i >= map.size()) {
                return;
            }
            Option option = (Option) map.keyAt(i);
            Object value = this.values.valueAt(i);
            KeyUpdater updater = option.updater;
            // The key is encoded once and the bytes are kept on the option for later digests.
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }
            updater.updateDigest(option.keyBytes, value, messageDigest);
            i++;
        }
    }

    // Falls back to the option's default value when it was never set.
    public final Object get(Option option) {
        SimpleArrayMap map = this.values;
        // Because of the containsKey test, an explicitly stored null comes back as null instead of
        // the default.
        return map.containsKey(option) ? map.getOrDefault(option, null) : option.value;
    }

    public final boolean equals(Object o) {
        if (!(o instanceof Options)) {
            return false;
        }
        Options options = (Options) o;
        return this.values.equals(options.values);
    }

    public final int hashCode() {
        return this.values.hashCode();
    }

    public final String toString() {
        return "Options{values=" + this.values + '}';
    }
}
