package collection;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/** 遍历 {@link LegacyMetadataKey} 的迭代器，next 之后自身即当前条目 */
public final class EntryIterator implements Iterator<Map.Entry<String, String>>, Map.Entry<String, String> {
    final LegacyMetadataKey map;
    int index = -1;

    public EntryIterator(LegacyMetadataKey map) {
        this.map = map;
    }

    @Override
    public boolean hasNext() {
        return index + 1 < map.size();
    }

    @Override
    public Map.Entry<String, String> next() {
        if (!hasNext()) throw new NoSuchElementException();
        index++;
        return this;
    }

    @Override
    public void remove() {
        if (index < 0) throw new IllegalStateException();
        map.keys.remove(index);
        map.values.remove(index);
        index--;
    }

    @Override
    public String getKey() {
        return map.keys.get(index);
    }

    @Override
    public String getValue() {
        return map.values.get(index);
    }

    @Override
    public String setValue(String value) {
        return map.values.set(index, value);
    }
}
