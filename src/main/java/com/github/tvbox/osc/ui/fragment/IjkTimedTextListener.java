/*
 * Shows each timed text the IJK engine reports on the subtitle view, only while the view is in
 * internal mode.
 */
package com.github.tvbox.osc.ui.fragment;

import com.github.tvbox.osc.player.IjkMediaPlayer;

/**
 * 内嵌字幕（IJK）：当前字幕为内嵌轨道时，把引擎给出的字幕文字显示在字幕视图上。
 */
public class IjkTimedTextListener implements IjkMediaPlayer.OnTimedTextListener {

    public final PlayFragment fragment;

    public IjkTimedTextListener(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimedText(String text) {
        if (fragment.vodController == null || fragment.vodController.subtitleView == null
                || !fragment.vodController.subtitleView.isInternal) return;
        // A null text becomes an empty string, which clears the view.
        fragment.vodController.subtitleView.setText(text == null ? "" : text);
    }
}
