package androidx.base;

/**
 * Listener of the cloud backup dialog: after a backup its screen c refreshes.
 */
public final class x1 {
    public final Screen c;

    public x1(Screen c) {
        this.c = c;
    }

    public interface Screen {
        void refresh();
    }
}
