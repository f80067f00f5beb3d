package androidx.leanback.widget;

/**
 * What a grid asks of its layout (leanback Grid.Provider): f creates the view of an index, j the
 * item count, o the size, k the edge, v removes, b places an item.
 */
public interface f_2 {
    int f(int index, boolean append, Object[] out, boolean disappearing);

    int j();

    int o(int index);

    int k(int index);

    void v(int index);

    void b(Object item, int index, int length, int rowIndex, int edge);
}
