/*
 * Dialog fragment that shows a video's episodes in a vertical grid below a horizontal row of page
 * ranges. setupRecycler relies on the binding that inflateBinding stored and on episodes being set
 * and non-null; title may be null or empty. It numbers the episodes, picks a column count from the
 * longest name and sizes the panel from the row count. It also builds range labels from a page
 * size that grows with the total. Each presenter gets the view id of the other grid, and the
 * dialog's key events go to a PickerKeyListener in mode 1.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import binding.ViewBindingHolder;
import com.bumptech.glide.c;
import app.dispatch.ProxyCallback;
import app.misc.ComponentHolder;
import presenter.EpisodePresenter;
import presenter.GridCallback;
import presenter.RangePresenter;
import app.util.AppUtils;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.adapter.DispatchRunnable;
import com.github.tvbox.osc.ui.custom.CustomHorizontalGridView;

import java.util.ArrayList;
import java.util.List;

public class EpisodeSelectDialog extends BaseDialogFragment implements GridCallback {
    public List<Episode> episodes;
    public EpisodePresenter episodePresenter;
    public RangePresenter rangePresenter;
    public String title;
    public int pageSize;
    public VideoActivity activity;
    public ComponentHolder binding;
    public ArrayObjectAdapter episodeAdapter;
    public ArrayObjectAdapter rangeAdapter;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new PickerKeyListener(this, 1));
        return dialog;
    }

    @Override
    public final ViewBindingHolder inflateBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_live_quick_switch, container, false);
        // id always holds the view checked last, so the exception names the first required view
        // whose lookup returned null.
        int id = R.id.recycler_view_a;
        CustomHorizontalGridView recyclerViewA = (CustomHorizontalGridView) c.w(view, R.id.recycler_view_a);
        if (recyclerViewA != null) {
            id = R.id.recycler_view_b;
            VerticalGridView recyclerViewB = (VerticalGridView) c.w(view, R.id.recycler_view_b);
            if (recyclerViewB != null) {
                id = R.id.tv_channel_title;
                TextView widget = (TextView) c.w(view, R.id.tv_channel_title);
                if (widget != null) {
                    // In the holder, primary is the root LinearLayout, secondary the range grid,
                    // tertiary the episode grid and quaternary the title. The other methods cast
                    // these slots back to those types.
                    return binding = new ComponentHolder(
                            (LinearLayout) view, recyclerViewA, recyclerViewB, widget, 8);
                }
            }
        }
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Each grid gets its own ChildSelectedListener: mode 0 for the range row and mode 1 for the
     * episode grid.
     */
    @Override
    public final void bindListeners() {
        ((((CustomHorizontalGridView) this.binding.secondary))).setOnChildViewHolderSelectedListener(new ChildSelectedListener(this, 0));
        ((((VerticalGridView) this.binding.tertiary))).setOnChildViewHolderSelectedListener(new ChildSelectedListener(this, 1));
    }

    @Override
    public final void setupRecycler() {
        // The title is shown only when it is non-empty; otherwise the title view keeps its
        // visibility from the layout.
        if (!TextUtils.isEmpty(this.title)){
            ((TextView) this.binding.quaternary).setText(this.title);
            ((TextView) this.binding.quaternary).setSelected(true);
            ((TextView) this.binding.quaternary).setVisibility(View.VISIBLE);
        }
        ((CustomHorizontalGridView)this.binding.secondary).setHorizontalSpacing(AppUtils.dpToPx(8));
        ((CustomHorizontalGridView)this.binding.secondary).setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        rangePresenter = new RangePresenter(this);
        rangeAdapter = new ArrayObjectAdapter(rangePresenter);
        ((CustomHorizontalGridView)this.binding.secondary).setAdapter(new ItemBridgeAdapter(rangeAdapter));

        ((VerticalGridView)binding.tertiary).setVerticalSpacing(AppUtils.dpToPx(8));
        ((VerticalGridView)binding.tertiary).setHorizontalSpacing(AppUtils.dpToPx(8));
        episodePresenter = new EpisodePresenter(new ProxyCallback(17,this));
        episodeAdapter = new ArrayObjectAdapter(episodePresenter);
        ((VerticalGridView)binding.tertiary).setAdapter(new ItemBridgeAdapter(episodeAdapter));

        ((VerticalGridView)this.binding.tertiary).setVisibility(this.episodes.isEmpty()?View.GONE:View.VISIBLE);

        this.episodePresenter.rangeGridId = ((CustomHorizontalGridView)this.binding.secondary).getId();
        this.rangePresenter.episodeGridId = ((VerticalGridView)this.binding.tertiary).getId();
        int size =  this.episodes.size();
        // 先设置每一集的index
        int maxNameLength = (episodes.isEmpty() ? 0 : (episodes.get(0).getName() == null ? 0 : episodes.get(0).getName().length()));
        for (int i = 0; i < size; i++) {
            // Each episode's index is its position in the full list, not within a page.
            episodes.get(i).setIndex(i);
            int count = (episodes.get(i).getName() == null ? 0 : episodes.get(i).getName().length());
            if (count > maxNameLength){
                maxNameLength = count;
            }
        }

        // 设置列数
        int columnMax = 10;
        // Longer names get fewer columns: more than 30 characters gives 2, 16 to 30 gives 3, 11 to
        // 15 gives 4, 7 to 10 gives 6, 5 to 6 gives 8, and 4 or fewer keeps 10.
        if(maxNameLength > 30){
            columnMax = 2;
        }else if(maxNameLength > 15){
            columnMax = 3;
        }else if(maxNameLength > 10){
            columnMax = 4;
        }else if(maxNameLength > 6){
            columnMax = 6;
        }else if(maxNameLength > 4){
            columnMax = 8;
        }
        // Example: 25 episodes in 6 columns give ceil(25/6) = 5 rows; an empty list gives 0 rows.
        int row = (int) Math.ceil((double) size / columnMax);
        // The usable width is the screen width minus 48dp. Each column gets that width minus
        // (columnMax - 1) gaps of 8dp, divided by columnMax; with 6 columns, five gaps are
        // subtracted before dividing by 6.
        int width = AppUtils.getDisplayMetrics2().widthPixels - AppUtils.dpToPx(48);
        ((VerticalGridView)binding.tertiary).setNumColumns(columnMax);
        ((VerticalGridView)binding.tertiary).setColumnWidth((width - AppUtils.dpToPx(8) * (columnMax - 1))/columnMax);
        ((VerticalGridView)binding.tertiary).setWindowAlignmentOffsetPercent(10f);

        // 设置高度
        ViewGroup.LayoutParams params = ((LinearLayout)this.binding.primary).getLayoutParams();
        int layoutHeight = AppUtils.getDisplayMetrics2().heightPixels;
        // More than 6 rows take three quarters of the screen height, 3 to 6 rows take half, and 1
        // to 2 rows take a third. With 0 rows the full screen height is kept.
        if((row > 6)){
            layoutHeight = AppUtils.getDisplayMetrics2().heightPixels * 3/4;
        }else if(row > 2){
            layoutHeight = AppUtils.getDisplayMetrics2().heightPixels/2;
        }else if(row > 0){
            layoutHeight = AppUtils.getDisplayMetrics2().heightPixels/3;
        }
        params.height = layoutHeight;
        ((LinearLayout)this.binding.primary).setLayoutParams(params);

        episodePresenter.numColumns = columnMax;
        episodePresenter.rowCount = row;
        int total = episodes.size();
        // The page size is 20 for up to 100 episodes, 40 for 101 to 200 and 100 above 200.
        pageSize = 20;
        if(total > 200){
            pageSize = 100;
        }else if(total > 100){
            pageSize = 40;
        }
        List rangeGroupNames = new ArrayList<>();
        ((CustomHorizontalGridView)this.binding.secondary).setVisibility(total > 1?View.VISIBLE:View.GONE);
        // Labels are 1-based and inclusive: 45 episodes with a page size of 20 give "1-20",
        // "21-40" and "41-45". An empty list gives no labels.
        for (int pageStart = 0; pageStart < total; pageStart += pageSize) {
            int pageEnd = Math.min(pageStart + pageSize, total);
            rangeGroupNames.add((pageStart + 1) + "-" + pageEnd);
        }
        rangeAdapter.addAll(0, rangeGroupNames);
        episodeAdapter.addAll(0, episodes);
        ((VerticalGridView)binding.tertiary).postDelayed(new DispatchRunnable(8,this), 1000);
    }

    @Override
    public final void onItemClick(TextView view) {
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onRefresh() {

    }

    /** Closes the picker (after an episode was chosen). */
    public final void close() {
        dismiss();
    }

    /** The menu key in fullscreen closes the picker, handing the screen back to the player. */
    public final void handleMenuKey() {
        dismiss();
    }
}
