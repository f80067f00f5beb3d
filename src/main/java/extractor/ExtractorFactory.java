/*
 * An implementation supplies only getTracks and three setters, and the media3 ExtractorsFactory
 * methods are defaults that route to them.
 */
package extractor;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A media3 ExtractorsFactory whose extractors are made by getTracks; the setters return the
 * factory itself.
 */
public interface ExtractorFactory extends ExtractorsFactory {

    ExtractorFactory asCallbackFor(com.google.android.material.datepicker.c parserFactory);

    ExtractorFactory forTrack(int track);

    ExtractorFactory withFlag(boolean enabled);

    Extractor[] getTracks(Uri uri, Map<?, ?> headers);

    @Override
    default ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean enabled) {
        // The text transcoding switch maps onto withFlag and returns whatever factory withFlag
        // returns.
        return withFlag(enabled);
    }

    @Override
    default Extractor[] createExtractors() {
        // With no URI known, an empty URI and an empty header map are passed, so getTracks must
        // accept both.
        return getTracks(Uri.EMPTY, Collections.emptyMap());
    }

    @Override
    default Extractor[] createExtractors(Uri uri, Map<String, List<String>> headers) {
        return getTracks(uri, headers);
    }
}
