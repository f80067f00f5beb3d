package com.tvbus.engine;

/**
 * Stand-in for TVBus's TVCore (com.tvbus.engine, native, not served): the P2P engine is absent,
 * so running its loop does nothing.
 */
public class TVCore {

    /** Runs the engine's loop on the calling thread. */
    public static void a(TVCore core) {
    }
}
