package androidx.base;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.fragment.HistoryListFragment;

/**
 * The older history grid's item listener (HistoryAdapter.setOpenDetail / setDelCb): a click opens
 * the record's video where it was left, as HistoryActivity does; a long press deletes the record
 * from the history and its card from the grid.
 */
public class HistoryItemListener implements BaseQuickAdapter.OnItemClickListener<VodInfo>, BaseQuickAdapter.OnItemLongClickListener<VodInfo> {

    private final HistoryListFragment fragment;

    public HistoryItemListener(HistoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(@NonNull BaseQuickAdapter<VodInfo, ?> adapter, @NonNull View view, int position) {
        VodInfo vodInfo = adapter.getItem(position);
        if (vodInfo == null) return;
        VideoActivity.launchVideo(fragment.requireActivity(), vodInfo.sourceKey, vodInfo.id, vodInfo.name, vodInfo.pic, vodInfo.playNote, false, false, false);
    }

    @Override
    public boolean onLongClick(@NonNull BaseQuickAdapter<VodInfo, ?> adapter, @NonNull View view, int position) {
        VodInfo vodInfo = adapter.getItem(position);
        if (vodInfo == null) return false;
        History history = History.find(vodInfo.sourceKey + "@@@" + vodInfo.id);
        if (history != null) history.delete();
        adapter.removeAt(position);
        if (adapter.getItems().isEmpty()) fragment.showEmpty();
        return true;
    }
}
