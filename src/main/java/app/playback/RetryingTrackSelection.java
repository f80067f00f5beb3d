package app.playback;

import android.os.SystemClock;

import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator;
import androidx.media3.exoplayer.trackselection.BaseTrackSelection;

import java.util.List;

/** Keeps the selected track until it is excluded, then falls back to the highest index that is not. */
public final class RetryingTrackSelection extends BaseTrackSelection {

	/** The currently selected track index. */
	public int selectedIndex;

	@Override
	public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs,
			long availableDurationUs, List queue, MediaChunkIterator[] queues) {
		long nowMs = SystemClock.elapsedRealtime();
		if (!isTrackExcluded(selectedIndex, nowMs)) {
			return; // currently selected track is not excluded
		}
		// length is the track count; e.g. with 4 tracks and track 3 excluded, track 2 is picked if it
		// is not excluded.
		for (int i = length - 1; i >= 0; i--) { // highest index that is not excluded
			if (!isTrackExcluded(i, nowMs)) {
				selectedIndex = i;
				return;
			}
		}
		// Reached only when every track is excluded at nowMs.
		throw new IllegalStateException();
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getSelectionReason() {
		return 0;
	}

	@Override
	public Object getSelectionData() {
		return null;
	}

	public RetryingTrackSelection(int trackGroupIndex, TrackGroup trackGroup, int[] tracks) {
		super(trackGroup, tracks, trackGroupIndex);
	}
}
