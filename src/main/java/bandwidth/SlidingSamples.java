package bandwidth;

import java.util.ArrayList;

/**
 * The recent throughput samples of a bandwidth estimate: values in arrival order, index the next
 * slot, weight their total weight; order -1 means not sorted.
 */
public final class SlidingSamples {
    public final ArrayList<long[]> values = new ArrayList<>();
    public int order = -1;
    public int index;
    public int weight;
}
