package util.collect;

import com.google.common.collect.Maps;

/**
 * A multimap view whose values are made by transformer from each key and stored value.
 */
public final class MappedEntries {
    public final Maps.EntryTransformer transformer;

    public MappedEntries(Maps.EntryTransformer transformer) {
        this.transformer = transformer;
    }
}
