/*
 * Video renderer built on MediaCodecVideoRenderer. When allowHwFallback is set, it reports video
 * formats the base rejects as handled if a hardware decoder exists for the MIME type. While the
 * static hwFallbackEnabled flag is on, it relaxes late-frame dropping and keyframe skipping and
 * discards every other output timestamp. lastSkipTimeUs and frameCounter carry the skip decision
 * from one processOutputBuffer call to the next.
 */
package app.player;

import renderer.RendererConfig;

import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil.DecoderQueryException;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.ExoPlaybackException;

public final class FallbackMediaCodecRenderer extends MediaCodecVideoRenderer {

    /**
     * Only gates the capability override in supportsFormat.
     */
    public final boolean allowHwFallback;
    public final long skipThresholdUs;
    public final long dropThresholdUs;

    /**
     * Static and volatile, so one switch governs every instance and is seen across threads.
     */
    public static volatile boolean hwFallbackEnabled;
    /**
     * Starting at Long.MIN_VALUE makes the first buffer count as a new timestamp.
     */
    public long lastSkipTimeUs = Long.MIN_VALUE;
    public boolean skipCurrentFrame;
    public long frameCounter;

    public FallbackMediaCodecRenderer(
            RendererConfig config,
            long skipThresholdUs,
            long dropThresholdUs,
            boolean allowHwFallback) {
        super(config.context, config.mediaCodecSelector, config.allowedJoiningTimeMs, config.eventHandler, config.eventListener, config.maxDroppedFramesToNotify);
        this.allowHwFallback = allowHwFallback;
        this.skipThresholdUs = skipThresholdUs;
        this.dropThresholdUs = dropThresholdUs;
    }

    /**
     * The low three bits are the format-support level. Only 0 (unsupported type), 1 (unsupported
     * subtype) and 3 (exceeds capabilities) are reconsidered; DRM-unsupported and handled results
     * pass through.
     */
    @Override
    public final int supportsFormat(MediaCodecSelector selector, Format format) throws DecoderQueryException {
        int result = super.supportsFormat(selector, format);
        int basic = result & 7;
        String mime = format.sampleMimeType;
        Log.i("HFSel", "mime=" + mime + " codecs=" + format.codecs
                + " super=" + basic);
        if (basic != 0 && basic != 1 && basic != 3) {
            return result;
        }

        // DRM-protected content, a missing or non-video MIME type, or a disabled fallback keeps
        // the base answer.
        if (format.drmInitData != null || mime == null || !MimeTypes.isVideo(mime) || !allowHwFallback) {
            return result;
        }

        // Queries decoders that need neither secure nor tunneling mode; an empty list or no
        // hardware-accelerated entry keeps the base answer.
        List decoders = selector.getDecoderInfos(mime, false, false);
        Iterator iter = decoders.iterator();
        while (iter.hasNext()) {
            if (((MediaCodecInfo) iter.next()).hardwareAccelerated) {
                // Keeps the adaptive (24) and tunneling (32) bits, sets support to 4 (handled),
                // drops the other bits and adds 128.
                return (result & 24) | 4 | (result & 32) | 128;
            }
        }
        return result;
    }

    /**
     * 当快速 fallback 标志启用时，放宽 ExoPlayer 的帧丢弃阈值，
     * 只要延迟不超过 dropThresholdUs 就不丢帧，
     * 让 processOutputBuffer 的逐帧丢弃接管节奏控制。
     */
    @Override
    public final boolean shouldDropOutputBuffer(
            long earlyUs, long elapsedRealtimeUs,
            boolean isLastBuffer) {
        // A negative earlyUs means the frame is late. With dropThresholdUs at 100000, a frame 80
        // ms late is kept, while one 120 ms late goes to the base rule.
        if (hwFallbackEnabled
                && earlyUs >= -dropThresholdUs) {
            return false;
        }
        return super.shouldDropOutputBuffer(
                earlyUs, elapsedRealtimeUs, isLastBuffer);
    }

    /**
     * 快速 fallback 模式下，延迟未超过 skipThresholdUs 时不跳到关键帧。
     */
    @Override
    public final boolean shouldDropBuffersToKeyframe(
            long earlyUs, long elapsedRealtimeUs,
            boolean isLastBuffer) {
        // With skipThresholdUs at 500000, a frame 300 ms late never triggers a skip to the next
        // keyframe; later frames defer to the base rule.
        if (hwFallbackEnabled
                && earlyUs >= -skipThresholdUs) {
            return false;
        }
        return super.shouldDropBuffersToKeyframe(
                earlyUs, elapsedRealtimeUs, isLastBuffer);
    }

    /**
     * 快速 fallback 模式下，每隔一个输出时间戳跳过一帧。
     */
    @Override
    public final boolean processOutputBuffer(
            long positionUs, long elapsedRealtimeUs,
            MediaCodecAdapter codec, ByteBuffer buffer,
            int bufferIndex, int bufferFlags,
            int sampleCount, long bufferTimeUs,
            boolean isDecodeOnly, boolean isLastBuffer,
            Format format) throws ExoPlaybackException {
        // Decode-only and final buffers always take the base path, so seeking and end of stream
        // behave normally.
        if (hwFallbackEnabled && !isDecodeOnly && !isLastBuffer) {
            // A repeated call for the same timestamp reuses the earlier decision instead of
            // advancing the counter.
            if (bufferTimeUs != lastSkipTimeUs) {
                lastSkipTimeUs = bufferTimeUs;
                // Pre-increment means timestamps 1, 3, 5 are rendered and 2, 4, 6 are skipped.
                skipCurrentFrame = (++frameCounter % 2) == 0;
            }
            if (skipCurrentFrame) {
                long streamOffset = getOutputStreamOffsetUs();
                // The stream offset is removed so the base receives the presentation time it
                // expects.
                skipOutputBuffer(codec, bufferIndex, bufferTimeUs - streamOffset);
                // Returning true tells the base the buffer has been consumed.
                return true;
            }
        }
        return super.processOutputBuffer(
                positionUs, elapsedRealtimeUs,
                codec, buffer, bufferIndex, bufferFlags,
                sampleCount, bufferTimeUs, isDecodeOnly,
                isLastBuffer, format);
    }
}
