package androidx.base;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.adapter.HomeVideoCardAdapter;
import com.github.tvbox.osc.ui.fragment.UserFragment;

import lifecycle.AppPrefs;

/**
 * Callbacks of the older home tab (UserFragment); mode 0: a long press on a card searches its
 * title on the sites; 1: a long press on a history card asks to delete that record, then the row
 * reloads; 2: a scroll loads the douban sections that came near the viewport.
 */
public final class FragmentCallbacks implements HomeVideoCardAdapter.OnItemLongClickListener,
        NestedScrollView.OnScrollChangeListener {
    public final UserFragment fragment;
    public final int mode;

    public FragmentCallbacks(UserFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public boolean onItemLongClick(Vod vod, int position) {
        Activity activity = fragment.getActivity();
        if (activity == null) return false;
        if (mode == 1) {
            String key = vod.getSiteKey() + "@@@" + vod.getVodId();
            new AlertDialog.Builder(activity)
                    .setMessage("删除这条观看记录？")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (d, w) -> UserFragment.getExecutor().execute(() -> {
                        History history = History.find(key);
                        if (history != null) history.delete();
                        new FragmentRunnable(fragment, 0).run();
                    }))
                    .show();
            return true;
        }
        CollectActivity.start(activity, vod.getVodName(), AppPrefs.isTmdbEnabled(), AppPrefs.isTmdbEnabled());
        return true;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        fragment.loadVisibleSections();
    }
}
