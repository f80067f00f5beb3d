package app.speed;

import app.dispatch.DispatchAdapter;

/**
 * Shared probe manager. buildRuntimeConfig resets it whenever a new config is built.
 */
public abstract class SpeedCoreHolder {
    public static final ProbeManager DEFAULT_MANAGER = new ProbeManager(
            new DispatchAdapter(4),
            new DispatchAdapter(23),
            new DispatchAdapter(24));
}
