// Stand-in for libmpv's mpv_node (is.xyz.mpv, native, not served): a value tree of maps, lists,
// numbers, flags and strings, as the engine hands property nodes to Java.
package is.xyz.mpv;

import java.util.List;
import java.util.Map;

public final class MPVNode {
    private final Object value;

    public MPVNode(Object value) {
        this.value = value;
    }

    public MPVNode[] asArray() {
        if (!(value instanceof List)) return null;
        List<?> list = (List<?>) value;
        MPVNode[] nodes = new MPVNode[list.size()];
        for (int i = 0; i < nodes.length; i++) nodes[i] = new MPVNode(list.get(i));
        return nodes;
    }

    public MPVNode get(String key) {
        if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(key)) return null;
        return new MPVNode(((Map<?, ?>) value).get(key));
    }

    public Long asInt() {
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    public Double asDouble() {
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    public String asString() {
        return value instanceof String ? (String) value : null;
    }
}
