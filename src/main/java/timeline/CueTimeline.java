package timeline;

import java.util.List;

/**
 * Subtitle cues by time: the event times in order and the cues shown at a time.
 */
public interface CueTimeline {

    int size();

    int findIndex(long timeUs);

    long getTimeUs(int index);

    List buildCues(long timeUs);
}
