package subtitle

import androidx.media3.extractor.text.SubtitleParser

import media.ResultConsumer

/**
 * A subtitle format parser.
 */
interface CueParser {
    fun parse(data: ByteArray, offset: Int, length: Int, options: SubtitleParser.OutputOptions?, output: ResultConsumer)

    fun parseSubtitle(data: ByteArray, offset: Int, length: Int): ParsedSubtitle

    // How new cues replace earlier ones (media3 Format.CUE_REPLACEMENT_BEHAVIOR_*).
    fun replacementBehavior(): Int

    fun reset()
}
