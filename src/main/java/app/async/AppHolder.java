package app.async;

/** Stores the application's shared state. */
public abstract class AppHolder {
    /** Shared VodConfig instance. */
    public static volatile VodConfig shared = new VodConfig();
}
