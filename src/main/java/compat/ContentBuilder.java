package compat;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/**
 * Builds the ContentInfoCompat an input connection hands to a view (the builder behind
 * ContentInfoCompat.Builder); both variants take a link URI and extras.
 */
public interface ContentBuilder {

    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    ContentInfoCompat build();
}
