package driver;

/** A running step of a playback driver; stop interrupts its thread. */
public final class DriverTask {
    public final Thread thread;

    public DriverTask(Runnable work) {
        this.thread = new Thread(work, "driver-task");
    }

    public void stop() {
        thread.interrupt();
    }
}
