package androidx.leanback.widget;

/** Marks a grid helper that also serves the grid's view holders. */
public interface c0_2 {
}
