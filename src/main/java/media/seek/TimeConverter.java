package media.seek;

/**
 * Turns a time in microseconds into the value a binary search seeker looks for (a sample number,
 * a byte position ...).
 */
public interface TimeConverter {

    long timeUsToTargetTime(long timeUs);
}
