/*
 * Builds a panel of five image buttons and ties each to a SubtitleAdjustClickListener with actions
 * 0 to 4. inflateBinding looks up every button and throws with the resource name of the first
 * missing one; otherwise it returns a binding whose root is the inflated view. bindListeners
 * reaches the buttons through the binding field, so it works only after inflateBinding has set it.
 * The public fields subtitleView, videoView and fullscreen are read by the listeners and by the
 * window and tint hooks.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.media3.ui.SubtitleView;

import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.util.AppUtils;
import media.callbacks.ButtonItemBinding;

import tv.danmaku.ijk.media.player.ui.IjkVideoView;

/**
 * 字幕样式调整弹窗
 */
public final class SubtitleStyleFragment extends BaseDialogFragment {
    public ButtonItemBinding binding;
    /**
     * Must be set before any button is clicked, because every action calls into it directly.
     */
    public SubtitleView subtitleView;
    /**
     * May be null; the listeners re-apply the style only when it is set.
     */
    public IjkVideoView videoView;
    /**
     * Turns on the dimmed window, the transparent background and the white icon tint together.
     */
    public boolean fullscreen;

    @Override
    public final void onResume() {
        super.onResume();
        if (this.fullscreen) {
            // Dims what lies behind by half; flag 2 is FLAG_DIM_BEHIND, which makes the dim amount
            // take effect.
            requireDialog().getWindow().setDimAmount(0.5f);
            requireDialog().getWindow().addFlags(2);
        }
        // Sets the width to 248 dp converted to pixels and the height to -1 (MATCH_PARENT), on
        // every resume in either mode.
        requireDialog().getWindow().setLayout(AppUtils.dpToPx(248), -1);
    }

    @Override
    public final androidx.viewbinding.ViewBinding inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(2131624078, viewGroup, false);
        int id = 2131427636;
        ImageView padUp = (ImageView) com.bumptech.glide.c.w(view, 2131427636);
        if (padUp != null) {
            id = 2131427870;
            ImageView padDown = (ImageView) com.bumptech.glide.c.w(view, 2131427870);
            if (padDown != null) {
                id = 2131428160;
                ImageView textUp = (ImageView) com.bumptech.glide.c.w(view, 2131428160);
                if (textUp != null) {
                    id = 2131428239;
                    ImageView textDown = (ImageView) com.bumptech.glide.c.w(view, 2131428239);
                    if (textDown != null) {
                        id = 2131428364;
                        ImageView reset = (ImageView) com.bumptech.glide.c.w(view, 2131428364);
                        if (reset != null) {
                            this.binding = new ButtonItemBinding(
                                (LinearLayout) view, padUp, padDown, textUp, textDown, reset,
                                7);
                            // The returned binding hands back the inflated root view itself.
                            return () -> view;
                        }
                    }
                }
            }
        }

        throw new NullPointerException(
            "Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    @Override
    public final void bindListeners() {
        ((ImageView) this.binding.checkBox).setOnClickListener(new SubtitleAdjustClickListener(this, 0));
        ((ImageView) this.binding.startButton).setOnClickListener(new SubtitleAdjustClickListener(this, 1));
        ((ImageView) this.binding.itemLayout).setOnClickListener(new SubtitleAdjustClickListener(this, 2));
        ((ImageView) this.binding.nameText).setOnClickListener(new SubtitleAdjustClickListener(this, 3));
        ((ImageView) this.binding.endButton).setOnClickListener(new SubtitleAdjustClickListener(this, 4));
    }

    @Override
    public final void setupRecycler() {
        // In fullscreen, every child of the root is cast to ImageView and its drawable is tinted
        // white (-1 is 0xFFFFFFFF). Otherwise the loop returns at once and the icons keep their
        // own colours.
        int numSiblings = ((LinearLayout) this.binding.root).getChildCount();
        int index = 0;
        while (true) {
            if (this.fullscreen) {
                if (index >= numSiblings) {
                    return;
                }
                ((ImageView) ((LinearLayout) this.binding.root).getChildAt(index)).getDrawable().setTint(-1);
                index++;
            } else {
                return;
            }
        }
    }

    @Override
    public final boolean isTransparentBackground() {
        return this.fullscreen;
    }

    /**
     * The check is by type, so any BottomSheetDialogFragment in the host blocks showing.
     */
    public final void showIfNotShown(FragmentActivity hostActivity) {
        // 已有浮层时不再显示
        for (Fragment fragment : hostActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomSheetDialogFragment) {
                return;
            }
        }
        // Shows the fragment with a null tag, so it cannot be looked up again by tag.
        show(hostActivity.getSupportFragmentManager(), null);
    }

    /** Shows the panel over the host's screen (see showIfNotShown). */
    public final void showIn(FragmentActivity hostActivity) {
        showIfNotShown(hostActivity);
    }
}
