package app.holder;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

import compat.ContentBuilder;

/**
 * Holds one value for its users (an event list builder, a data source factory). Made with a clip,
 * it is also the content builder of API 31 and up, the int then being the content source.
 */
public final class ObjectHolder implements ContentBuilder {
    public Object value;
    public final int kind;
    private final ContentInfoCompat.Builder builder;

    public ObjectHolder(Object value, int kind) {
        this.value = value;
        this.kind = kind;
        this.builder = value instanceof ClipData ? new ContentInfoCompat.Builder((ClipData) value, kind) : null;
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    @Override
    public ContentInfoCompat build() {
        return builder.build();
    }
}
