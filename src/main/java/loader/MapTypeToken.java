package loader;

/** Told when a deferred piece of work starts. */
public interface MapTypeToken {
    void onStart();
}
