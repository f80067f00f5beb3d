package views;

/** Where a grid keeps its children's saved states (a support.StateCache; null keeps none). */
public final class ViewStateStore {
    public Object cache;
}
