/*
 * Builds the platform object once and forwards every accessor and requestPermission to it.
 */
package input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** Content an IME commits (API 25+): the platform InputContentInfo, which grants the read permission. */
public final class PlatformContentInfo {
    public final InputContentInfo info;

    /**
     * InputContentInfo exists only from API 25, so this must not be constructed below it.
     */
    public PlatformContentInfo(Uri contentUri, ClipDescription description, Uri linkUri) {
        info = new InputContentInfo(contentUri, description, linkUri);
    }

    public Uri getContentUri() {
        return info.getContentUri();
    }

    public ClipDescription getDescription() {
        return info.getDescription();
    }

    public Uri getLinkUri() {
        return info.getLinkUri();
    }

    public void requestPermission() {
        info.requestPermission();
    }

    /**
     * Returned as Object, so callers cast it back to InputContentInfo for platform calls.
     */
    public Object unwrap() {
        return info;
    }
}
