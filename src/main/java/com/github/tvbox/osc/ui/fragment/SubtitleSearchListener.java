/*
 * Answers the subtitle menu's search entry with a short toast only; no dialog opens and no state
 * changes.
 */
package com.github.tvbox.osc.ui.fragment;

import android.widget.Toast;

import com.github.tvbox.osc.ui.dialog.SubtitleDialog;

/**
 * 字幕菜单“搜索字幕”：本程序没有字幕搜索服务，告诉用户。
 */
public class SubtitleSearchListener implements SubtitleDialog.SearchListener {

    public final PlayFragment fragment;

    public SubtitleSearchListener(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void openSearchSubtitleDialog() {
        Toast.makeText(fragment.getContext(), "没有可用的字幕搜索服务", Toast.LENGTH_SHORT).show();
    }
}
