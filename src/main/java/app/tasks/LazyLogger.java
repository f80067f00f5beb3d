package app.tasks;

import java.util.logging.Logger;

/** A thin wrapper whose sole purpose is to defer the retrieval of a Logger until it is first used. */
public final class LazyLogger {
  public final String loggerName;
  public final Object lock = new Object();

  /**
   * Volatile so a Logger assigned under the lock is visible to the unlocked fast path in
   * getLogger().
   */
  public volatile Logger logger;

  public LazyLogger(Class<?> selectorClass) {
    this.loggerName = selectorClass.getName();
  }

  /**
   * Double-checked locking: at most one lookup under the lock, and no locking once the Logger is
   * set.
   */
  public final Logger getLogger() {
    Logger result = logger;
    if (result != null) {
      return result;
    }
    synchronized (lock) {
      if (logger == null) {
        logger = Logger.getLogger(loggerName);
      }
      return logger;
    }
  }
}
