/*
 * Names a setting by string key, with a default value and a digest updater; options are equal
 * exactly when their keys are equal, so value and updater play no part in map lookups.
 */
package app.image;

import android.text.TextUtils;

public final class Option {
    /** Adds nothing to the cache key: an option without its own updater leaves the digest as it is. */
    public static final KeyUpdater DEFAULT_UPDATER = (keyBytes, value, messageDigest) -> {
    };
    public final String key;
    /**
     * Encoded key cached on first use by Options.updateDiskCacheKey; volatile so other threads see
     * the filled array.
     */
    public volatile byte[] keyBytes;
    public final Object value;
    public final KeyUpdater updater;

    public Option(String key, Object value, KeyUpdater updater) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    /**
     * Value comes before key here, and the option gets the no-op updater.
     */
    public static Option of(Object value, String key) {
        return new Option(key, value, DEFAULT_UPDATER);
    }

    public final boolean equals(Object o) {
        if (o instanceof Option) {
            return this.key.equals(((Option) o).key);
        }
        return false;
    }

    public final int hashCode() {
        return this.key.hashCode();
    }

    public final String toString() {
        return "Option{key='" + this.key + "'}";
    }
}
