package tracks

/**
 * One track entry of a track selection.
 */
class TrackEntry
