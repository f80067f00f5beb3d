package app.overlay;

/**
 * A screen that decides whether the info overlay may show over it.
 */
public interface LayoutInflaterHelper {

    boolean shouldShowOverlay();
}
