package home;

/** A home page that answers a long press on a category tab. */
public interface VodCallback {
    void onClassLongClick();
}
