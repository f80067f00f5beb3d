package compat;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Content an IME commits, before API 25: the uri, its description and an optional link. There is
 * no platform object and no permission to request.
 */
public final class LegacyContentInfo {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    // flags and granted come from the merged constructor's default-argument form and are not kept
    public LegacyContentInfo(Uri contentUri, ClipDescription description, Uri linkUri, int flags, boolean granted) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public ClipDescription getDescription() {
        return description;
    }

    public Uri getLinkUri() {
        return linkUri;
    }

    public void requestPermission() {
    }

    public Object unwrap() {
        return null;
    }
}
