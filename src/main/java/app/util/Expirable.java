package app.util;

/**
 * Marks a view whose content expires and is refreshed by a posted task.
 */
public interface Expirable {
}
