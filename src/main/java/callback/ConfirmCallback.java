package callback;

/**
 * An activity that takes the answer of a confirm dialog.
 */
public interface ConfirmCallback {
}
