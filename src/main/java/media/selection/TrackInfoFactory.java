package media.selection;

import androidx.media3.common.TrackGroup;

import com.google.common.collect.ImmutableList;

/**
 * Makes one entry for each track of a group (rendererIndex, group, each track's format support).
 */
public interface TrackInfoFactory {

    ImmutableList createTrackInfos(int rendererIndex, TrackGroup group, int[] support);
}
