package subtitle

/**
 * All cues a parser gave for one subtitle sample.
 */
class ParsedSubtitle(@JvmField val cues: List<TimedCues>)
