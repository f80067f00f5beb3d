package callback;

/**
 * An activity that takes the text of an input dialog.
 */
public interface InputCallback {
}
