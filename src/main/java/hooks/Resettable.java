package hooks;

/** Told when the thing it watches is released. */
public interface Resettable {
    void onRelease();
}
