package app.playback;

import android.os.SystemClock;

import java.util.List;

import l0.Z_2;

/** Keeps the selected track until it is excluded, then falls back to the highest index that is not. */
public final class RetryingTrackSelection extends P0.c {

	/** The currently selected track index. */
	public int selectedIndex;

	@Override
	public void o(long playbackPositionUs, long bufferedDurationUs,
			long availableDurationUs, List queue, N0.o_2[] queues) {
		long nowMs = SystemClock.elapsedRealtime();
		if (!b(selectedIndex, nowMs)) {
			return; // currently selected track is not excluded
		}
		// b is the track count; e.g. with 4 tracks and track 3 excluded, track 2 is picked if it
		// is not excluded.
		for (int i = b - 1; i >= 0; i--) { // highest index that is not excluded
			if (!b(i, nowMs)) {
				selectedIndex = i;
				return;
			}
		}
		// Reached only when every track is excluded at nowMs.
		throw new IllegalStateException();
	}

	@Override
	public int l() {
		return selectedIndex;
	}

	@Override
	public int k() {
		return 0;
	}

	@Override
	public Object p() {
		return null;
	}

	public RetryingTrackSelection(int trackGroupIndex, Z_2 trackGroup, int[] tracks) {
		super(trackGroupIndex, trackGroup, tracks);
	}
}
