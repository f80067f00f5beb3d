package app.async;

/** Stores the application's shared state. */
public abstract class AppHolder {
    /** Shared VodConfig instance. */
    public static volatile VodConfig shared = new VodConfig();
    /** The same instance, under the name the site calls use. */
    public static final VodConfig instance = shared;
}
