package app.log;

import java.util.logging.Level;

/**
 * Maps each app log level to a java.util.logging Level; WARNING is the only constant.
 */
public enum LogLevel {
    WARNING(Level.WARNING);

    public final Level level;

    LogLevel(Level level) {
        this.level = level;
    }
}
