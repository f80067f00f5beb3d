/*
 * Row holder for a track list shown by TrackSelectDialog, which it reaches through the shared
 * SearchAdapter, so that adapter's owner must be the dialog.
 */
package com.github.tvbox.osc.ui.adapter;

import android.view.View;

import com.github.tvbox.osc.bean.Track;
import com.github.tvbox.osc.ui.dialog.TrackSelectDialog;
import com.github.tvbox.osc.ui.dialog.TrackSelectListener;
import app.ui.binding.ItemTextBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A click toggles the track at this row, reports it, applies it to the player, and closes the
 * dialog for non-adaptive tracks.
 */
public final class TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ItemTextBinding binding;
    public final SearchAdapter adapter;

    public TrackViewHolder(SearchAdapter adapter, ItemTextBinding binding) {
        super(binding.rootText);
        this.adapter = adapter;
        this.binding = binding;
        // The holder registers itself as the row's click listener once, at creation.
        binding.rootText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SearchAdapter adapter = this.adapter;
        Track oldTrack = (Track) ((ArrayList) adapter.items).get(getAdapterPosition());
        // The result of toggle is what gets reported and applied, so the old instance taken from
        // the list is not passed on.
        Track newTrack = oldTrack.toggle();
        // The row is refreshed at the same adapter position before the listener and player are
        // told of the change.
        adapter.refreshItem(getAdapterPosition());
        TrackSelectDialog dialog = (TrackSelectDialog) adapter.owner;
        TrackSelectListener trackSelectListener = dialog.parentDialog;
        // When parentDialog is null, only the player and the summary are updated.
        if (trackSelectListener != null) {
            trackSelectListener.onTrackSelected(newTrack);
        }
        // The player receives a one-element list that holds only the toggled track.
        dialog.playerController.selectTracks(Arrays.asList(new Track[]{newTrack}));
        if (!newTrack.isAdaptive()) {
            dialog.updateSummary();
        }
    }
}
