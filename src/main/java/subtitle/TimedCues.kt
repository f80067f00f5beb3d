package subtitle

import cues.SubtitleCue

/**
 * Cues with their start time and duration in microseconds (C.TIME_UNSET when unknown).
 */
class TimedCues(@JvmField val startTimeUs: Long, @JvmField val durationUs: Long, @JvmField val cues: List<SubtitleCue>)
