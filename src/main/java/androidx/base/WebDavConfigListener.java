package androidx.base;

/**
 * Told when the WebDAV settings dialog saves or clears the server settings.
 */
public interface WebDavConfigListener {
    void onConfigChanged();
}
