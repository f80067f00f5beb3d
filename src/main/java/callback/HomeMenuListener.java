package callback;

/**
 * An activity that takes the pick of the home menu key list (ComponentHolder kind 20).
 */
public interface HomeMenuListener {
}
