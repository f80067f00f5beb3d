package controls;

/** Called when the remote steps a value view up. */
public interface OnUpListener {
    void onUp();
}
