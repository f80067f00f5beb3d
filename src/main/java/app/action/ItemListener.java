package app.action;

/** Told of the list position an action was posted for. */
public interface ItemListener {
    void onItem(int position);
}
