// Stand-in for the Jianpian (xigua) P2P engine com.p2p.P2PClass (a native library, not served):
// it keeps the tasks it is given by their link bytes; with no native engine no data is fetched,
// so the local address it would serve answers nothing.
package com.p2p;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

public class P2PClass {
    /** The local port the engine serves its tasks on. */
    public int port = 8201;
    public final Set<ByteBuffer> running = new HashSet<>();
    public final Set<ByteBuffer> tasks = new HashSet<>();

    public void startTask(byte[] link) {
        tasks.add(ByteBuffer.wrap(link));
        running.add(ByteBuffer.wrap(link));
    }

    public void stopTask(byte[] link) {
        running.remove(ByteBuffer.wrap(link));
    }

    public void removeTask(byte[] link) {
        tasks.remove(ByteBuffer.wrap(link));
    }
}
