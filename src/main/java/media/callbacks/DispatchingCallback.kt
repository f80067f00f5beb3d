/*
 * Serves as one object for many callback roles. [owner] and [payload] hold the arguments a call
 * needs, and [type] picks the branch where interfaces share a method. Analytics events go out
 * through invoke and bindRequest, while source events and subtitle cues go through
 * onChunkReceived. A source read happens through run, codec rating through score, and subtitle
 * extractor creation through createSources. The builder-style methods return this same instance,
 * so anything obtained from them still dispatches on the original type.
 */
package media.callbacks

import androidx.media3.exoplayer.analytics.AnalyticsListener as AnalyticsCallbacks
import analytics.EventCollector
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime as PlaybackEventTime
import android.net.Uri
import android.view.View
import androidx.media3.common.FlagSet as Flags
import androidx.media3.common.MediaMetadata as MediaMetadataInfo
import androidx.media3.common.PlaybackException as PlaybackFault
import androidx.media3.common.PlaybackParameters as PlaybackParams
import androidx.media3.common.Player as PlayerHandle
import androidx.media3.common.Format as TrackFormat
import androidx.media3.common.Tracks as TrackGroups
import androidx.media3.common.VideoSize as VideoDimensions
import androidx.core.view.OnApplyWindowInsetsListener as InsetsListener
import androidx.core.view.WindowInsetsCompat as ViewInsets
import androidx.media3.exoplayer.DecoderCounters as DecoderStats
import androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher as IndexedItem
import androidx.media3.exoplayer.analytics.AnalyticsListener.Events as EventHolder
import androidx.media3.extractor.Extractor as AbstractAppEntry
import extractor.ExtractorFactory
import fallback.UnknownSubtitleExtractor
import `is`.xyz.mpv.Utils
import androidx.media3.exoplayer.source.MediaLoadData as LoadEvent
import source.ExtractorSource
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId as PeriodId
import androidx.media3.exoplayer.source.MediaSourceEventListener as SourceEventListener
import androidx.media3.exoplayer.FormatHolder
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo as CodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil as CodecSelector
import media.callbacks.PriorityScorer as ScoreProvider
import subtitle.CueExtractor
import subtitle.CueSample
import subtitle.TimedCues
import tasks.Job
import util.FinishedEvent
import util.ListenerEvent
import java.lang.Runnable as RunnableTask
import util.ValueCallback
import java.util.concurrent.atomic.AtomicLong

/**
 * One callback object for several interfaces; [type] selects what the shared callbacks do.
 */
class DispatchingCallback(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val type: Int
) : RunnableTask, ScoreProvider, ExtractorFactory, ValueCallback, InsetsListener, ListenerEvent, FinishedEvent, Job {

    /**
     * Fixes type at 15 and records the frame time. The first-frame branch of invoke reads
     * renderTimeMs, which the primary constructor leaves at 0.
     */
    constructor(owner: PlaybackEventTime, payload: Any?, timeMs: Long) : this(owner as Any?, payload, 15) {
        renderTimeMs = timeMs
    }

    /** The render time of the first frame (type 15). */
    @JvmField
    var renderTimeMs = 0L

    override fun run() {
        // Reads from the renderer's source into its own input buffer, passing 0 as the last
        // argument, and stores the result code in renderer.readResult so the caller can pick it up
        // after run returns.
        val renderer = owner as SourceRenderer
        val readResult = renderer.readResult
        val buffer = renderer.inputBuffer
        readResult.set(renderer.readSource(payload as FormatHolder, buffer, 0))
    }

    override fun invoke(value: Any?) {
        val callbacks = value as AnalyticsCallbacks
        // Types 8 to 14 each map to one AnalyticsListener method, with the payload cast to that
        // event's argument type. Any other type, 15 included, reports the rendered first frame and
        // needs a non-null payload.
        when (type) {
            8 -> callbacks.onMediaMetadataChanged(owner as PlaybackEventTime, payload as MediaMetadataInfo)
            9 -> callbacks.onPlaybackParametersChanged(owner as PlaybackEventTime, payload as PlaybackParams)
            10 -> callbacks.onPlayerError(owner as PlaybackEventTime, payload as PlaybackFault)
            11 -> callbacks.onTracksChanged(owner as PlaybackEventTime, payload as TrackGroups)
            12 -> callbacks.onVideoEnabled(owner as PlaybackEventTime, payload as DecoderStats)
            13 -> callbacks.onVideoCodecError(owner as PlaybackEventTime, payload as Exception)
            14 -> {
                val eventTime = owner as PlaybackEventTime
                val size = payload as VideoDimensions
                callbacks.onVideoSizeChanged(eventTime, size)
                size.width
            }
            else -> callbacks.onRenderedFirstFrame(owner as PlaybackEventTime, payload!!, renderTimeMs)
        }
    }

    override fun asCallbackFor(parserFactory: com.google.android.material.datepicker.c): ExtractorFactory {
        return this
    }

    /**
     * Returns 1 when the codec can take the payload format and 0 otherwise.
     */
    override fun score(value: Any?): Int {
        val codec = value as CodecInfo
        val format = payload as TrackFormat
        val sampleMimeType = format.sampleMimeType
        val codecMimeType = codec.mimeType
        // A codec passes the MIME check when its type equals the format's sample MIME type or the
        // alternative type from MediaCodecUtil. It must then pass both support checks, and failing
        // any step scores 0.
        if (codecMimeType != sampleMimeType && codecMimeType != CodecSelector.getAlternativeCodecMimeType(format)) {
            return 0
        }
        if (!codec.isFormatSupported(format) || !codec.isFormatFunctionallySupported(format)) {
            return 0
        }
        return 1
    }

    override fun onApplyWindowInsets(view: View, insets: ViewInsets): ViewInsets {
        return Utils.a(owner, payload as View, view, insets)
    }

    override fun onChunkReceived(value: Any?) {
        when (type) {
            // Type 3 forwards a downstream format change for the dispatcher's window index and
            // period id. Every other type treats the value as decoded subtitle cues.
            3 -> {
                val listener = value as SourceEventListener
                val target = owner as IndexedItem
                listener.onDownstreamFormatChanged(target.windowIndex, target.mediaPeriodId as PeriodId?, payload as LoadEvent)
            }
            else -> {
                val timedCues = value as TimedCues
                val extractor = owner as CueExtractor
                val startTimeUs = timedCues.startTimeUs
                val cues = timedCues.cues
                // Each cue group is encoded with its duration into a sample stamped with its start
                // time. The sample is always appended to extractor.samples, whether or not it is
                // written now.
                val data = CueSample.encode(timedCues.durationUs, cues)
                val sample = CueSample(startTimeUs, data)
                extractor.samples.add(sample)
                val endTimeUs = timedCues.endTimeUs
                // -9223372036854775807 marks an unset time
                if (endTimeUs != -9223372036854775807L) {
                    // payload tracks the latest end time seen: the first set end replaces the
                    // unset marker, and later ones keep the maximum, so ends of 3000000 then
                    // 2000000 leave 3000000.
                    val latestEndTimeUs = payload as AtomicLong
                    latestEndTimeUs.set(
                        if (latestEndTimeUs.get() == -9223372036854775807L) endTimeUs
                        else Math.max(latestEndTimeUs.get(), endTimeUs)
                    )
                }
                val seekTimeUs = extractor.seekTimeUs
                // A sample is written at once unless a seek time is set and the cue ends before
                // it. With a seek to 5000000 µs, a cue ending at 4000000 is only stored, one
                // ending at 6000000 is written, and one with an unset end is only stored.
                if (seekTimeUs == -9223372036854775807L || endTimeUs >= seekTimeUs) {
                    extractor.writeSample(sample)
                }
            }
        }
    }

    /**
     * forTrack, withFlag and asCallbackFor all return this without storing their argument.
     */
    override fun forTrack(track: Int): ExtractorFactory {
        return this
    }

    override fun withFlag(enabled: Boolean): ExtractorFactory {
        return this
    }

    override fun bindRequest(listener: Any?, flags: Flags) {
        val callbacks = listener as AnalyticsCallbacks
        // Pairs the flags with the collector's stored event times so each flagged event has its
        // time, then delivers them with payload as the player.
        val events = EventHolder(flags, (owner as EventCollector).eventTimes)
        callbacks.onEvents(payload as PlayerHandle, events)
    }

    fun createSources(): Array<AbstractAppEntry> {
        val source = owner as ExtractorSource
        val parserFactory = source.parserFactory
        val format = payload as TrackFormat
        // Creates exactly one extractor. It is a CueExtractor with a parser made for the format
        // when the factory supports that format, and an UnknownSubtitleExtractor for the format
        // otherwise.
        return arrayOf<AbstractAppEntry>(
            if (parserFactory.supportsFormat(format)) CueExtractor(source.parserFactory.create(format), null)
            else UnknownSubtitleExtractor(format)
        )
    }

    override fun getTracks(track: Uri?, headers: Map<*, *>?): Array<AbstractAppEntry> {
        // The URI and headers are ignored; the extractors depend only on the payload format.
        return createSources()
    }

}
