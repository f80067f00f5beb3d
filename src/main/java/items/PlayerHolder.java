package items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.actions.VideoActivityListener;

/** A row of the player screen's lists (flags, search keywords); clicks go to listener. */
public final class PlayerHolder extends RecyclerView.ViewHolder {
    public final VideoActivityListener listener;

    public PlayerHolder(View itemView, VideoActivityListener listener) {
        super(itemView);
        this.listener = listener;
    }
}
