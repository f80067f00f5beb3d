package subtitle

import cues.SubtitleCue

/**
 * Cues with their start time and duration in microseconds (C.TIME_UNSET when unknown).
 */
class TimedCues(@JvmField val startTimeUs: Long, @JvmField val durationUs: Long, @JvmField val cues: List<SubtitleCue>) {
    /** The end time: start plus duration, unset (C.TIME_UNSET) when either is unset. */
    @JvmField
    val endTimeUs: Long = if (startTimeUs == -9223372036854775807L || durationUs == -9223372036854775807L) -9223372036854775807L
        else startTimeUs + durationUs
}
