/*
 * Sorts NodeSpec entries by comparing their tag fields through SpeedCore.compareVersions.
 */
package app.sorting;

import java.util.Comparator;

import app.speed.NodeSpec;
import app.speed.SpeedCore;

/** Kind 21: mihomo release tags, newest version first. */
public final class FileComparator implements Comparator<NodeSpec> {
    public final int kind;

    public FileComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(NodeSpec left, NodeSpec right) {
        // Right is passed first, which reverses compareVersions' own order for every pair.
        return SpeedCore.compareVersions(right.tag, left.tag);
    }
}
