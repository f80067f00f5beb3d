/*
 * Joins the text of every cue the player reports into one block, one cue per line, and shows it.
 * This happens only while the subtitle view is in internal mode; otherwise the view keeps what an
 * external subtitle put there.
 */
package com.github.tvbox.osc.ui.fragment;

import androidx.media3.common.Player;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;

/**
 * 内嵌字幕（EXO）：当前字幕为内嵌轨道时，把播放器给出的字幕文字显示在字幕视图上。
 */
public class ExoSubtitleListener implements Player.Listener {

    public final PlayFragment fragment;

    public ExoSubtitleListener(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        if (fragment.vodController == null || fragment.vodController.subtitleView == null
                || !fragment.vodController.subtitleView.isInternal) return;
        StringBuilder text = new StringBuilder();
        for (Cue cue : cueGroup.cues) {
            // Cues with null text, such as image cues, are skipped and add no blank line.
            if (cue.text == null) continue;
            if (text.length() > 0) text.append('\n');
            text.append(cue.text);
        }
        // An empty cue group gives an empty string, which clears the shown text.
        fragment.vodController.subtitleView.setText(text);
    }
}
