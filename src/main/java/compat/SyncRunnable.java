package compat;

/** The transaction-ready callback a surface joins a sync group with; nothing is left to do then. */
public final class SyncRunnable implements Runnable {
    private final int kind;

    public SyncRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
