package segment;

import range.SeekPointPair;

/**
 * Where a stream can be sought: its duration and segment times, sizes and offsets.
 */
public interface SeekMap {
    boolean isSeekable();

    long getDuration(long timeUs);

    SeekPointPair getSeekPoints(long timeUs);

    long getDurationUsAt(long positionUs, long durationUs);

    long getTimeUs(long index);

    long getSeekIndex(long durationUs, long positionUs);

    long getSize(long index, long defaultSize);

    long getSeekOffset(long durationUs, long positionUs);

    long getTimeUnset(long positionUs, long defaultUnset);

    long getFirstOffset();
}
