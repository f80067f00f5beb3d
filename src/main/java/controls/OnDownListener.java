package controls;

/** Called when the remote steps a value view down. */
public interface OnDownListener {
    void onDown();
}
