package media

import subtitle.TimedCues

/**
 * Takes the cues a subtitle parser outputs.
 */
fun interface ResultConsumer {
    fun accept(cues: TimedCues)
}
