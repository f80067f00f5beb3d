package app.util;

/**
 * A view showing the tagged messages of Toast; it sits in Toast.observers while attached.
 */
public interface ToastObserver {
}
