package app.speed;

/**
 * Holds a node name and its enabled flag. Both are fixed at construction.
 */
public final class NodeSpec {
    public final String name;
    public final boolean enabled;

    public NodeSpec(final String name, final boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
