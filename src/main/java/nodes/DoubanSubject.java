package nodes;

import parser.DetailFragment;

/** An element node: its tag descriptor (name, block or inline) and its child nodes. */
public class DoubanSubject extends Node {
    private static final int MAX_DEPTH = 6;

    public final DetailFragment descriptor;

    public DoubanSubject(DetailFragment descriptor) {
        this.descriptor = descriptor;
    }

    /** Whether the node sits in (or is) an element whose text keeps its whitespace, e.g. pre. */
    public static boolean preservesWhitespace(Node node) {
        int depth = 0;
        while (node != null && depth < MAX_DEPTH) {
            if (node instanceof DoubanSubject && ((DoubanSubject) node).descriptor.preservesWhitespace()) {
                return true;
            }
            node = node.parent;
            depth++;
        }
        return false;
    }
}
