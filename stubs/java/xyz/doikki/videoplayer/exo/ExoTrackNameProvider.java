// Stand-in for the media3 build of DKPlayer's exo module (xyz.doikki.videoplayer.exo, not served:
// the served player-exo 3.3.7 is built on ExoPlayer 2): the track naming, media3-ui's
// DefaultTrackNameProvider under the name the app's players use; c(format) is getTrackName.
package xyz.doikki.videoplayer.exo;

import android.content.res.Resources;

import androidx.media3.common.Format;
import androidx.media3.ui.DefaultTrackNameProvider;

public class ExoTrackNameProvider extends DefaultTrackNameProvider {

    public ExoTrackNameProvider(Resources resources) {
        super(resources);
    }

    /** getTrackName */
    public String c(Format format) {
        return getTrackName(format);
    }
}
