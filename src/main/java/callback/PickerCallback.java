package callback;

/**
 * An activity that takes the pick of a picker dialog (ComponentHolder kind 16).
 */
public interface PickerCallback {
}
