package util

import subtitle.CueParser
import subtitle.ParsedSubtitle
import subtitle.TimedCues

/**
 * Small shared helpers.
 */
object Helpers {
    // Parses the first [length] bytes of [data] whole.
    @JvmStatic
    fun toSubtitle(parser: CueParser, data: ByteArray, length: Int): ParsedSubtitle {
        val cues = ArrayList<TimedCues>()
        parser.parse(data, 0, length, null) { cues.add(it) }
        return ParsedSubtitle(cues)
    }

    @JvmStatic
    fun concat(builder: StringBuilder, value: Int, suffix: String): String =
        builder.append(value).append(suffix).toString()
}
