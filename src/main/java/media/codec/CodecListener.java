package media.codec;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface CodecListener {

    void onEvent(StringListTypeToken data);
}
