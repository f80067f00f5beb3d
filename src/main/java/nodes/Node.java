package nodes;

import java.util.ArrayList;
import java.util.List;

/** A node of a parsed HTML tree: its parent and its children in document order. */
public abstract class Node {
    public Node parent;
    public final List<Node> children = new ArrayList<>();

    /** The next child of the same parent, or null for the last one (or a node without parent). */
    public Node nextSibling() {
        if (parent == null) {
            return null;
        }
        List<Node> siblings = parent.children;
        int index = siblings.indexOf(this);
        return index >= 0 && index + 1 < siblings.size() ? siblings.get(index + 1) : null;
    }
}
