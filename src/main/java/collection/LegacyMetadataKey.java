package collection;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Set;

/**
 * 请求参数表：按放入顺序保存键值，同键覆盖。entrySet 的迭代器本身就是当前条目
 * ({@link EntryIterator})，遍历时不为每个条目新建对象。
 */
public class LegacyMetadataKey extends AbstractMap<String, String> {
    final ArrayList<String> keys = new ArrayList<>();
    final ArrayList<String> values = new ArrayList<>();

    @Override
    public String put(String key, String value) {
        int i = keys.indexOf(key);
        if (i >= 0) return values.set(i, value);
        keys.add(key);
        values.add(value);
        return null;
    }

    @Override
    public String get(Object key) {
        int i = keys.indexOf(key);
        return i < 0 ? null : values.get(i);
    }

    @Override
    public int size() {
        return keys.size();
    }

    @Override
    public Set<Entry<String, String>> entrySet() {
        return new ParamEntrySet(this);
    }
}
