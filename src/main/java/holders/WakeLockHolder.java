package holders;

/**
 * Holds up to a fixed number of reusable objects for the process.
 */
public final class WakeLockHolder {
    public final int capacity;

    public WakeLockHolder(int capacity) {
        this.capacity = capacity;
    }
}
