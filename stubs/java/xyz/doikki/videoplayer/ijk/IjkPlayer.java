// Stand-in for DKPlayer's xyz.doikki.videoplayer.ijk.IjkPlayer (player-ijk, not served: it wraps
// the native ijkplayer): the DKPlayer player over an ijk engine, kept in d. Without the native
// engine no IjkPlayer is made here; the app's players test for it and reach its engine through d.
package xyz.doikki.videoplayer.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import xyz.doikki.videoplayer.player.AbstractPlayer;

public abstract class IjkPlayer extends AbstractPlayer {
    /** the ijk engine */
    public IMediaPlayer d;
}
