/*
 * Adjusts subtitle layout on click, with the action fixed at construction. Actions 0 and 1 raise
 * and lower the bottom padding fraction, 2 and 3 enlarge and shrink the text size, and any other
 * value resets both. Each branch reads the current value from AppPrefs, applies the new value to
 * the fragment's SubtitleView, and hands it to M with its key. It then re-applies the subtitle
 * style to the video view when one is set. A stored value of 0 counts as unset.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;

import app.player.SubtitleHelper;
import lifecycle.AppPrefs;

public final class SubtitleAdjustClickListener implements View.OnClickListener {
    public final int action;
    public final SubtitleStyleFragment fragment;

    public SubtitleAdjustClickListener(SubtitleStyleFragment subtitleStyleFragment, int i) {
        this.action = i;
        this.fragment = subtitleStyleFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SubtitleStyleFragment subtitleStyleFragment = this.fragment;
                float bottomPadding = AppPrefs.getSubtitleBottomPadding();
                // From unset, the step is taken from 0.08, the padding the reset applies, so the
                // first raise gives 0.085. After that each click adds 0.005 up to a ceiling of
                // 0.5, so 0.498 becomes 0.5.
                float newPadding = Math.min(bottomPadding == 0 ? 0.085f : bottomPadding + 0.005f, 0.5f);
                subtitleStyleFragment.subtitleView.setBottomPaddingFraction(newPadding);
                com.bumptech.glide.d_2.M(newPadding, "subtitle_bottom_padding");
                if (subtitleStyleFragment.videoView != null) {
                    SubtitleHelper.applySubtitleStyle(subtitleStyleFragment.videoView);
                    return;
                }
                return;
            case 1:
                SubtitleStyleFragment subtitleStyleFragment2 = this.fragment;
                float bottomPadding2 = AppPrefs.getSubtitleBottomPadding();
                // From unset, the first lowering gives about 0.075, one step below 0.08. After
                // that each click subtracts 0.005, down to a floor of 0.005.
                float minPadding = Math.max(bottomPadding2 == 0 ? 0.074999996f : bottomPadding2 - 0.005f, 0.005f);
                subtitleStyleFragment2.subtitleView.setBottomPaddingFraction(minPadding);
                com.bumptech.glide.d_2.M(minPadding, "subtitle_bottom_padding");
                if (subtitleStyleFragment2.videoView != null) {
                    SubtitleHelper.applySubtitleStyle(subtitleStyleFragment2.videoView);
                    return;
                }
                return;
            case 2:
                SubtitleStyleFragment subtitleStyleFragment3 = this.fragment;
                float textSize = AppPrefs.getSubtitleTextSize();
                // From unset, the first enlargement gives 0.0553. After that each click adds
                // 0.002, with no upper limit.
                float newSize = textSize == 0 ? 0.0553f : textSize + 0.002f;
                subtitleStyleFragment3.subtitleView.setFractionalTextSize(newSize);
                com.bumptech.glide.d_2.M(newSize, "subtitle_text_size");
                if (subtitleStyleFragment3.videoView != null) {
                    SubtitleHelper.applySubtitleStyle(subtitleStyleFragment3.videoView);
                    return;
                }
                return;
            case 3:
                SubtitleStyleFragment subtitleStyleFragment4 = this.fragment;
                float textSize2 = AppPrefs.getSubtitleTextSize();
                // From unset, the first shrink gives 0.0513. After that each click subtracts
                // 0.002, stopping at 0.01.
                float minSize = textSize2 == 0 ? 0.0513f : Math.max(textSize2 - 0.002f, 0.01f);
                subtitleStyleFragment4.subtitleView.setFractionalTextSize(minSize);
                com.bumptech.glide.d_2.M(minSize, "subtitle_text_size");
                if (subtitleStyleFragment4.videoView != null) {
                    SubtitleHelper.applySubtitleStyle(subtitleStyleFragment4.videoView);
                    return;
                }
                return;
            default:
                SubtitleStyleFragment subtitleStyleFragment5 = this.fragment;
                // Writes 0 to both keys, the value the other branches read as unset. It then
                // applies the view's user default text size and a padding of 0.08.
                com.bumptech.glide.d_2.M(0.0f, "subtitle_text_size");
                com.bumptech.glide.d_2.M(0.0f, "subtitle_bottom_padding");
                subtitleStyleFragment5.subtitleView.setUserDefaultTextSize();
                subtitleStyleFragment5.subtitleView.setBottomPaddingFraction(0.08f);
                if (subtitleStyleFragment5.videoView != null) {
                    SubtitleHelper.applySubtitleStyle(subtitleStyleFragment5.videoView);
                    return;
                }
                return;
        }
    }
}
