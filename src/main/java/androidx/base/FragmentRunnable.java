package androidx.base;

import android.view.View;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.fragment.UserFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Background work of the older home tab (UserFragment); type 0: reads the current config's watch
 * history (newest first) on the page's executor and shows it in the history row, or the empty
 * hint when there is none.
 */
public final class FragmentRunnable implements Runnable {
    public final UserFragment fragment;
    public final int type;

    public FragmentRunnable(UserFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void run() {
        List<Vod> videos = new ArrayList<>();
        for (History history : History.get()) {
            Vod vod = new Vod();
            vod.setVodId(history.getVodId());
            vod.setVodName(history.getVodName());
            vod.setVodPic(history.getVodPic());
            vod.setVodRemarks(history.getVodRemarks());
            vod.setSite(Site.get(history.getSiteKey()));
            videos.add(vod);
        }
        App.runOnMainThread(() -> {
            // The page may have closed while the history was read.
            if (!fragment.isAdded() || fragment.historyAdapter == null) return;
            fragment.sectionHistory.setVisibility(View.VISIBLE);
            fragment.historyAdapter.setItems(videos);
            fragment.rvHistory.setVisibility(videos.isEmpty() ? View.GONE : View.VISIBLE);
            fragment.tvHistoryEmpty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }
}
