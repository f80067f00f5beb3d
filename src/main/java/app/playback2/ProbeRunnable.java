/*
 * Runs a LiveLineProbe action. Index 0 calls start and any other index calls fail, so one Runnable
 * type covers both scheduled actions.
 */
package app.playback2;

public final class ProbeRunnable implements Runnable {
    public final int index;
    public final LiveLineProbe owner;

    public ProbeRunnable(LiveLineProbe owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                owner.start();
                break;
            default:
                owner.fail();
                break;
        }
    }
}
