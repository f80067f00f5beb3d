/*
 * Main-thread task that shows an episode list in a VideoActivity and then schedules the activity's
 * error callback one second later. Both kind branches do the same steps, so kind does not change
 * the result. The work is skipped when the activity is no longer alive.
 */
package app.ui.actions;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import app.callback.ActivityCallback;

import java.util.List;

public final class EpisodeListUpdater implements Runnable {
    public final int kind;
    public final ActivityCallback holder;
    public final List episodes;

    public EpisodeListUpdater(ActivityCallback holder, List episodes, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.episodes = episodes;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final List episodes = this.episodes;
                final ActivityCallback holder = this.holder;
                // Once the activity is known to be alive, the episode view is made visible (0 is
                // View.VISIBLE) before its adapter receives the items.
                if (!((VideoActivity) holder.owner).isAlive()) {
                    return;
                }
                ((VideoActivity) holder.owner).binding.episodeView.setVisibility(0);
                ((VideoActivity) holder.owner).scaleAdapter.setItems(episodes);
                // The callback is read from the activity at this point and posted with a 1000 ms
                // delay.
                App.runOnMainThreadDelayed(((VideoActivity) holder.owner).errorCallback, 1000L);
                return;
            }
            default: {
                final List episodes = this.episodes;
                final ActivityCallback holder = this.holder;
                if (!((VideoActivity) holder.owner).isAlive()) {
                    return;
                }
                ((VideoActivity) holder.owner).binding.episodeView.setVisibility(0);
                ((VideoActivity) holder.owner).scaleAdapter.setItems(episodes);
                App.runOnMainThreadDelayed(((VideoActivity) holder.owner).errorCallback, 1000L);
                return;
            }
        }
    }
}
