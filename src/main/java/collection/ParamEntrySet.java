package collection;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/** {@link LegacyMetadataKey} 的条目集合 */
public final class ParamEntrySet extends AbstractSet<Map.Entry<String, String>> {
    final LegacyMetadataKey map;

    public ParamEntrySet(LegacyMetadataKey map) {
        this.map = map;
    }

    @Override
    public Iterator<Map.Entry<String, String>> iterator() {
        return new EntryIterator(map);
    }

    @Override
    public int size() {
        return map.size();
    }
}
