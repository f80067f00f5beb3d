/*
 * A Runnable whose run does nothing. It exposes the owner-thread slot of
 * AbstractOwnableSynchronizer through a static setter and describes itself using its delegate's
 * toString.
 */
package app.tasks;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class OwnedRunnable extends AbstractOwnableSynchronizer implements Runnable {
    public final SizeUtil delegate;

    public OwnedRunnable(SizeUtil delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void run() {
    }

    public static void setOwnerThread(OwnedRunnable o, Thread t) {
        o.setExclusiveOwnerThread(t);
    }

    @Override
    public final String toString() {
        return this.delegate.toString();
    }
}
