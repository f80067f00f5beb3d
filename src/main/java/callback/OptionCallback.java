package callback;

/**
 * An activity that takes the pick of an option list (ComponentHolder kind 17 holds it).
 */
public interface OptionCallback {
}
