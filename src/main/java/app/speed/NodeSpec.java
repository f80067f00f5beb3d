package app.speed;

/**
 * Holds a mihomo release tag and whether it is the alpha build. Both are fixed at construction.
 */
public final class NodeSpec {
    public final String tag;
    public final boolean alpha;

    public NodeSpec(final String tag, final boolean alpha) {
        this.tag = tag;
        this.alpha = alpha;
    }
}
