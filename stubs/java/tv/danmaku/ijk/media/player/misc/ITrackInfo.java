// Stand-in for IjkPlayer's ITrackInfo (ijkplayer-java, native, not served), in the form the app's
// players fill: one audio, video or subtitle track with its format details.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    int getTrackType();

    String getLanguage();

    String getMimeType();

    int getChannelCount();

    int getBitrate();

    int getWidth();

    int getHeight();

    float getFps();

    /** Players that have no track title leave it unset. */
    default String getTitle() {
        return null;
    }
}
