/*
 * Holds one process-wide WakeLockHolder built with the argument 6.
 */
package app.player;

import holders.WakeLockHolder;

public abstract class Buffers {
    public static final WakeLockHolder bufferPool = new WakeLockHolder(6);
}
