/*
 * Builds a right-aligned scrolling column with one focusable text row per episode of the host
 * DetailActivity's current play line and marks the playing row. A tap calls d() and then hands
 * that row's index to the listener. The t() override moves focus to the playing row, relying on
 * row order matching episode index.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.ui.activity.DetailActivity;
import com.lxj.xpopup.core.BasePopupView;

import java.util.List;

/**
 * 全屏时右侧的选集列表：当前线路的全部剧集，当前一集选中；点一集交给监听（详情页播放它）并关闭。
 */
public class AllVodSeriesRightDialog extends BasePopupView {

    /** Gets the picked episode's position in the current line. */
    public interface OnSelect {
        void select(int index);
    }

    public final OnSelect listener;
    public final LinearLayout list;

    public AllVodSeriesRightDialog(Context context, OnSelect listener) {
        super(context);
        this.listener = listener;
        ScrollView scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // The -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height, and END gravity pins the
        // column to the right edge.
        addView(scroll, new FrameLayout.LayoutParams(-2, -1, Gravity.END));
        VodInfo info = context instanceof DetailActivity ? ((DetailActivity) context).vodDetail : null;
        List<VodInfo.VodSeries> series = info == null || info.seriesMap == null ? null : info.seriesMap.get(info.playFlag);
        // The column stays empty when the host is not a DetailActivity, has no seriesMap, or has
        // no entry for playFlag.
        if (series == null) return;
        for (int i = 0; i < series.size(); i++) {
            int index = i;
            TextView item = new TextView(context);
            item.setText(series.get(i).name);
            item.setFocusable(true);
            item.setSelected(i == info.playIndex);
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(v -> {
                d();
                listener.select(index);
            });
            list.addView(item);
        }
    }

    @Override
    public BasePopupView t() {
        super.t();
        VodInfo info = getContext() instanceof DetailActivity ? ((DetailActivity) getContext()).vodDetail : null;
        // The bound check skips focusing when playIndex is past the rows, for example 12 episodes
        // with playIndex 12.
        if (c.s && info != null && info.playIndex < list.getChildCount()) list.getChildAt(info.playIndex).requestFocus();
        return this;
    }
}
