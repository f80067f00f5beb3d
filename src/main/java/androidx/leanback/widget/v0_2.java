package androidx.leanback.widget;

/**
 * One axis of a grid's window alignment (leanback WindowAlignment.Axis): i the window size,
 * j the padding at its start, k the padding at its end.
 */
public class v0_2 {

    public int i;
    public int j;
    public int k;

    @Override
    public String toString() {
        return " size=" + i + " paddingMin=" + j + " paddingMax=" + k;
    }
}
