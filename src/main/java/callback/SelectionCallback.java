package callback;

/**
 * An activity that takes the pick of a list dialog (ComponentHolder kind 18 holds it).
 */
public interface SelectionCallback {
}
