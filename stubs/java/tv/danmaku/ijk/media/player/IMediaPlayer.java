// Stand-in for IjkPlayer's IMediaPlayer (tv.danmaku.ijk.media.player, ijkplayer-java, native, not
// served): the player contract the app's MpvMediaPlayer implements, with the callbacks it reports.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public interface IMediaPlayer {
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void setDataSource(String path) throws IOException;

    void prepareAsync();

    void start();

    void stop();

    void pause();

    void setWakeMode(Context context, int mode);

    void setScreenOnWhilePlaying(boolean screenOn);

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    void release();

    void reset();

    void setLooping(boolean looping);

    boolean isLooping();

    void setVolume(float leftVolume, float rightVolume);

    int getAudioSessionId();

    void setAudioStreamType(int streamType);

    void setKeepInBackground(boolean keepInBackground);

    int getVideoSarNum();

    int getVideoSarDen();

    void setLogEnabled(boolean enabled);

    boolean isPlayable();

    void setOption(int category, String name, String value);

    void setOption(int category, String name, long value);

    float getSpeed();

    void setSpeed(float speed);

    /**
     * IjkPlayer's IMediaPlayer returns the tracks as an ITrackInfo array; this stub returns a
     * List.
     */
    List<ITrackInfo> getTrackInfo();

    void selectTrack(int track);

    void deselectTrack(int track);

    int getSelectedTrack(int trackType);

    void setDisplay(SurfaceHolder surfaceHolder);

    void setSurface(Surface surface);

    boolean getCurrentFrame(Bitmap bitmap);

    /**
     * The library interface also has setters for error, seek-complete and timed-text listeners,
     * which this stub leaves out.
     */
    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        /**
         * In IjkPlayer this callback gets an int buffered percent; here it gets a long buffered
         * position.
         */
        void onBufferingUpdate(IMediaPlayer mp, long bufferedPosition);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
