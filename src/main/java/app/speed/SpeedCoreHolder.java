package app.speed;

/**
 * Shared probe manager. buildRuntimeConfig resets it whenever a new config is built.
 */
public abstract class SpeedCoreHolder {
    // The decompiled code passed three DispatchAdapter objects (kinds 4, 23, 24) that no method
    // handles and the probes never call.
    public static final ProbeManager DEFAULT_MANAGER = new ProbeManager(null, null, null);
}
