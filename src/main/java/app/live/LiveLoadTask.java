/*
 * Background job that readies a live config, chosen by type: 0 prepares the given config in place,
 * and any other type works on a fresh copy of its recent config. Both paths drop empty groups and
 * prepend a keep group through LiveViewModel.addKeepGroup before returning the config.
 */
package app.live;

import android.net.Uri;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.LiveUtils;
import com.github.tvbox.osc.bean.Live;
import com.google.gson.Gson;

import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

public final class LiveLoadTask implements Callable {
    public final int type;
    public final LiveViewModel viewModel;
    public final Live live;

    public LiveLoadTask(LiveViewModel liveViewModel, Live incoming, int type) {
        this.type = type;
        this.viewModel = liveViewModel;
        this.live = incoming;
    }

    @Override
    public final Object call() {
        switch (this.type) {
            case 0: {
                Live current = this.live;
                LiveViewModel liveViewModel = this.viewModel;
                LiveUtils.normalize(current.recent());
                String epg = current.getEpg();
                try {
                    // The EPG address may carry a serverTimeZone query value, and both view-model
                    // date formats then use that zone. Any failure is ignored and the formats keep
                    // their previous zone.
                    if (epg.contains("serverTimeZone=")) {
                        TimeZone timeZone = TimeZone.getTimeZone(Uri.parse(epg).getQueryParameter("serverTimeZone"));
                        liveViewModel.dateFormat.setTimeZone(timeZone);
                        liveViewModel.fullDateFormat.setTimeZone(timeZone);
                    }
                } catch (Exception ignored) {
                }
                LiveViewModel.addKeepGroup(current);
                return current;
            }
            default: {
                // Reload a copy of the recent live config with its groups cleared
                Live resolved = this.live.recent();
                Pattern pattern = LiveUtils.pattern;
                Gson gson = App.instance.gson;
                // The Gson round trip yields a deep copy, so clearing its groups leaves the recent
                // config untouched.
                Live copy = gson.fromJson(gson.toJson(resolved), Live.class);
                copy.getGroups().clear();
                LiveUtils.normalize(copy);
                LiveViewModel.addKeepGroup(copy);
                return copy;
            }
        }
    }
}
