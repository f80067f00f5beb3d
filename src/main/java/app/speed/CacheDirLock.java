/*
 * Serializes cache-directory updates at two levels: a process-wide reentrant lock for threads in
 * this JVM, and an exclusive file lock on a marker file for other processes. The constructor takes
 * both or releases whatever it already took before rethrowing; close releases them in reverse
 * order, so each instance belongs in try-with-resources.
 */
package app.speed;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

public final class CacheDirLock implements AutoCloseable {
    public static final ReentrantLock LOCK = new ReentrantLock();
    public final RandomAccessFile file;
    public final FileLock fileLock;

    public CacheDirLock(File dir) throws IOException {
        try {
            // Interruptible so a cancelled update stops waiting; the interrupt flag is restored
            // before the InterruptedIOException is thrown.
            LOCK.lockInterruptibly();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Speed cache update cancelled");
        }

        RandomAccessFile openedFile = null;
        try {
            openedFile = new RandomAccessFile(new File(dir, ".speed-cache.lock"), "rw");
            fileLock = openedFile.getChannel().lock();
            file = openedFile;
        } catch (final IOException | RuntimeException ex) {
            if (openedFile != null) {
                try {
                    openedFile.close();
                } catch (final Throwable closeFailure) {
                    LOCK.unlock();
                    throw closeFailure;
                }
            }
            LOCK.unlock();
            throw ex;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            try {
                fileLock.release();
            } finally {
                file.close();
            }
        } finally {
            LOCK.unlock();
        }
    }
}
