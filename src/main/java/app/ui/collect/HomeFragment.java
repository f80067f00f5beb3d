package app.ui.collect;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.leanback.widget.ItemBridgeAdapter;

import app.async.AppHolder;
import app.ui.binding.RowsGridBinding;

import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.activity.VodActivity;
import com.github.tvbox.osc.ui.custom.CustomVerticalGridView;
import com.github.tvbox.osc.ui.custom.ProgressLayout;

import binding.ViewBindingHolder;
import presenter.OnVodClickListener;
import presenters.TmdbHistoryPresenter;

/**
 * The home screen's first page: the watch history row (TmdbHistoryPresenter) over the home site's
 * recommended videos in rows of cards. HomeActivity fills rowsAdapter from the home result; the
 * first getFixedCount() rows (the history row) stay when it does.
 */
public class HomeFragment extends TmdbHistoryPresenter implements OnVodClickListener {

    public RowsGridBinding binding;
    public androidx.leanback.widget.a_2 rowsAdapter;

    @Override
    public ViewBindingHolder createBinding(LayoutInflater inflater, ViewGroup container) {
        binding = RowsGridBinding.inflate(inflater, container);
        rowsAdapter = listAdapter;
        ((CustomVerticalGridView) binding.verticalGrid).setAdapter(new ItemBridgeAdapter(rowsAdapter));
        ((ProgressLayout) binding.progressLayout).showState(ProgressLayout.PROGRESS);
        return binding;
    }

    /** Rows before the recommended ones, kept when the home result changes */
    public final int getFixedCount() {
        return placeholder.visible ? 1 : 0;
    }

    /** Back on the home page: the history row shows the current config's latest */
    @Override
    public void onResume() {
        super.onResume();
        showHistory(History.get());
    }

    /** 重新绑定全部行 */
    public final void refresh() {
        if (rowsAdapter != null) rowsAdapter.e(0, rowsAdapter.c.size());
    }

    @Override
    public boolean onLongClick(Vod item) {
        return false;
    }

    @Override
    public void onItemClick(Vod item) {
        // home results carry no site: they are the home site's
        if (item.isFolder()) {
            VodActivity.start(requireActivity(), AppHolder.shared.getActiveSite().getKey(), Result.folder(item));
        } else {
            VideoActivity.launchVideo(requireActivity(), AppHolder.shared.getActiveSite().getKey(), item.getVodId(), item.getVodName(), item.getVodPic(), null, false, false, true);
        }
    }
}
