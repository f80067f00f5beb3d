/*
 * Moves focus in the episode grid of a MatchCacheEntry to one episode in up to three staged runs,
 * each posted on the grid itself. Type 0 selects the position and, after 150 ms, posts a type 1
 * run. Type 1 focuses the row's view if it has been laid out and shows a toast naming the episode;
 * if not, it posts a final run after 100 ms. When the position is negative, type 0 focuses the
 * first row instead. Every stage reads the grid from owner.binding.
 */
package com.github.tvbox.osc.ui.dialog;

import android.util.Log;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.github.tvbox.osc.bean.DanmakuEpisode;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕剧集列表的聚焦任务。
 * type 0：滚动到匹配位置后延迟聚焦（未匹配时聚焦第一项）；
 * type 1：聚焦匹配项，视图尚未生成时延迟重试；
 * 其他：重试聚焦。
 */
public final class DanmakuFocusTask implements Runnable {

    /**
     * Stage selector: 0 scrolls first, 1 makes the first focus attempt, and any other value makes
     * the last attempt.
     */
    public final int type;
    public final MatchCacheEntry owner;
    /**
     * Index shared by the grid and the episodes list; a negative value is only handled by type 0.
     */
    public final int position;
    public final List episodes;

    public DanmakuFocusTask(MatchCacheEntry owner, int position, ArrayList episodes, int type) {
        this.type = type;
        this.owner = owner;
        this.position = position;
        this.episodes = episodes;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                MatchCacheEntry target = owner;
                int safePosition = position;
                // A negative position is the no-match case; zero and above are treated as a match.
                if (safePosition >= 0) {
                    // setSelectedPosition scrolls the grid, but the row's view may not exist yet,
                    // so the focus lookup waits 150 ms for layout.
                    Log.d("DanmakuSearch", "开始滚动到位置: " + safePosition);
                    ((VerticalGridView) target.binding.episodeGrid).setSelectedPosition(safePosition);
                    ((VerticalGridView) target.binding.episodeGrid).postDelayed(
                            new DanmakuFocusTask(target, safePosition,
                                    (ArrayList)episodes, 1), 150L);
                } else {
                    Log.d("DanmakuSearch", "未匹配到，聚焦到第一个");
                    // If row 0 is not laid out, findViewByPosition gives null and nothing is
                    // focused; no retry is posted on this path.
                    View v = ((VerticalGridView) target.binding.episodeGrid)
                            .getLayoutManager().findViewByPosition(0);
                    if (v != null) {
                        v.requestFocus();
                    }
                }
                return;
            }
            case 1: {
                MatchCacheEntry target = owner;
                View focusView = ((VerticalGridView) target.binding.episodeGrid)
                        .getLayoutManager().findViewByPosition(position);
                Log.d("DanmakuSearch", "尝试聚焦到匹配项，view是否为null: "
                        + (focusView == null));
                List items = episodes;
                // When the view is missing, exactly one more attempt is posted as type 2 after 100
                // ms.
                if (focusView != null) {
                    boolean focused = focusView.requestFocus();
                    Log.d("DanmakuSearch", "聚焦结果: " + focused);
                    // Assumes position is a valid index into episodes; otherwise get throws.
                    DialogUtils.showToast("已自动定位到: "
                            + ((DanmakuEpisode) items.get(position)).getDisplayName());
                } else {
                    ((VerticalGridView) target.binding.episodeGrid).postDelayed(
                            new DanmakuFocusTask(target, position,
                                    (ArrayList)items, 2), 100L);
                }
                return;
            }
            default: {
                MatchCacheEntry target = owner;
                View focusView = ((VerticalGridView) target.binding.episodeGrid)
                        .getLayoutManager().findViewByPosition(position);
                // Last attempt: if the view is still missing, it gives up with no log and no
                // toast.
                if (focusView != null) {
                    focusView.requestFocus();
                    Log.d("DanmakuSearch", "重试聚焦成功");
                    DialogUtils.showToast("已自动定位到: "
                            + ((DanmakuEpisode) episodes.get(position)).getDisplayName());
                }
                return;
            }
        }
    } // run
}
