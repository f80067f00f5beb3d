/*
 * Tracks the player's queue of media period ids and which one the player is on. findCurrentItem
 * reads the current timeline, period and position from the player and returns the first queued id
 * whose period uid and ad state match. If the queue is empty, the playing id is tried instead. The
 * shared period object is reused as scratch space by getPeriod.
 */
package track;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import com.google.common.collect.ImmutableList;

/** The player's queue of media periods: the playing, reading and current one, and the timeline. */
public final class QueueTracker {
    public ImmutableList<MediaPeriodId> queue = ImmutableList.of();
    public MediaPeriodId playingItem;
    public MediaPeriodId readingItem;
    public MediaPeriodId currentItem;
    public final Timeline.Period period = new Timeline.Period();
    public Timeline timeline = Timeline.EMPTY;

    /** The queued period the player is at now, or null. */
    public static MediaPeriodId findCurrentItem(Player player, ImmutableList queue, MediaPeriodId playing, Timeline.Period period) {
        Timeline timeline = player.getCurrentTimeline();
        int periodIndex = player.getCurrentPeriodIndex();
        // With an empty timeline the uid is null, so no id can match.
        Object periodUid = timeline.isEmpty() ? null : timeline.getUidOfPeriod(periodIndex);
        // The position is turned from window time into period time, for example 10 s in a window
        // whose period starts at 2 s gives 8,000,000 µs.
        int nextAdGroup = player.isPlayingAd() || timeline.isEmpty() ? C.INDEX_UNSET
                : timeline.getPeriod(periodIndex, period).getAdGroupIndexAfterPositionUs(
                        Util.msToUs(player.getCurrentPosition()) - period.getPositionInWindowUs());
        for (Object item : queue) {
            if (matches((MediaPeriodId) item, periodUid, player, nextAdGroup)) return (MediaPeriodId) item;
        }
        // The playing id is tried only when the queue is empty.
        if (queue.isEmpty() && playing != null && matches(playing, periodUid, player, nextAdGroup)) return playing;
        return null;
    }

    private static boolean matches(MediaPeriodId id, Object periodUid, Player player, int nextAdGroup) {
        if (!id.periodUid.equals(periodUid)) return false;
        boolean ad = player.isPlayingAd();
        // During an ad, the group and index must be equal; for content, the id must have no ad
        // group and the same next ad group.
        return ad ? id.adGroupIndex == player.getCurrentAdGroupIndex() && id.adIndexInAdGroup == player.getCurrentAdIndexInAdGroup()
                : id.adGroupIndex == C.INDEX_UNSET && id.nextAdGroupIndex == nextAdGroup;
    }

    public void updateTimelines(Timeline timeline) {
        this.timeline = timeline;
    }
}
