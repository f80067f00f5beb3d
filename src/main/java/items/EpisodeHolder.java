package items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.Episode;

/** An episode button; a click hands the episode to callback. */
public final class EpisodeHolder extends RecyclerView.ViewHolder {
    public final Callback callback;

    public interface Callback {
        void select(Episode episode);
    }

    public EpisodeHolder(View itemView, Callback callback) {
        super(itemView);
        this.callback = callback;
    }
}
