package media;

/** A wake or Wi-Fi lock manager: the holder of its lock, released on its own thread. */
public final class LockManagerHolder {
    /** A power.WakeLockHolder. */
    public final Object lockHolder;

    public LockManagerHolder(Object lockHolder) {
        this.lockHolder = lockHolder;
    }
}
