package renderer;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

/**
 * What a MediaCodec video renderer is built from: its context, decoder selector, joining time,
 * and where it reports events and dropped frames.
 */
public final class RendererConfig {
    public final Context context;
    public final MediaCodecSelector mediaCodecSelector;
    public final long allowedJoiningTimeMs;
    public final Handler eventHandler;
    public final VideoRendererEventListener eventListener;
    public final int maxDroppedFramesToNotify;

    public RendererConfig(Context context, MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs,
            Handler eventHandler, VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
        this.context = context;
        this.mediaCodecSelector = mediaCodecSelector;
        this.allowedJoiningTimeMs = allowedJoiningTimeMs;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.maxDroppedFramesToNotify = maxDroppedFramesToNotify;
    }
}
