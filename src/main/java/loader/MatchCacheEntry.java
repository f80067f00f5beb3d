package loader;

/**
 * A load handed to a loader callback (onLoadStartedTransfer, onLoadCompleted, onLoadCanceled,
 * onLoadError): the callback casts it to the request it started, e.g. a RequestHolder.
 */
public interface MatchCacheEntry {
}
