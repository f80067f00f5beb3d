package com.tvbus.engine;

/**
 * Stands in for TVCore of the TVBus engine (com.tvbus.engine, not served): the native P2P engine
 * is absent, so running its loop does nothing.
 */
public class TVCore {

    /** Runs the engine's loop on the calling thread. */
    public static void a(TVCore core) {
    }
}
