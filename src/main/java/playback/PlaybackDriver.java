package playback;

import driver.DriverTask;

/** Drives a playback through its current task; finish ends the drive. */
public final class PlaybackDriver {
    public DriverTask task;
    public boolean finished;

    public void finish() {
        task = null;
        finished = true;
    }
}
