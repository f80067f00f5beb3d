/*
 * Lets DiffUtil decide which rows of a track list to keep and which to redraw. Identity comes from
 * four numeric indices and content from the label and the selected flag, so a row moves or stays
 * by its position in the player's track layout.
 */
package com.github.tvbox.osc.ui.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.github.tvbox.osc.player.TrackInfoBean;

import java.util.Objects;

/**
 * 音轨列表的比较：同一位置（渲染器、组、轨道、轨道号）是同一项，名称相同内容不变。
 */
public class AudioTrackItemCallback extends DiffUtil.ItemCallback<TrackInfoBean> {

    @Override
    public boolean areItemsTheSame(@NonNull TrackInfoBean oldItem, @NonNull TrackInfoBean newItem) {
        return oldItem.rendererIndex == newItem.rendererIndex && oldItem.groupIndex == newItem.groupIndex
                && oldItem.trackIndex == newItem.trackIndex && oldItem.trackId == newItem.trackId;
    }

    @Override
    public boolean areContentsTheSame(@NonNull TrackInfoBean oldItem, @NonNull TrackInfoBean newItem) {
        // A change in the selected flag alone counts as changed content, so the row is rebound and
        // shows its new checked state.
        return Objects.equals(oldItem.label, newItem.label) && oldItem.selected == newItem.selected;
    }
}
