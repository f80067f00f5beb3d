/*
 * Binds the activity_play layout, whose root is an AspectRatioFrameLayout. bind checks that the
 * video view, error image, tip text and loading indicator exist, and fails on the first one
 * missing. Only the root is kept, so this binding exposes nothing but getRoot. inflate feeds a
 * freshly inflated tree into bind.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.Errors;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.player.MyVideoView;
import com.github.tvbox.osc.ui.widget.AspectRatioFrameLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ActivityPlayBinding implements ViewBinding {
    public final AspectRatioFrameLayout rootView;

    public ActivityPlayBinding(@NonNull AspectRatioFrameLayout aspectRatioFrameLayout) {
        this.rootView = aspectRatioFrameLayout;
    }

    @NonNull
    public static ActivityPlayBinding bind(@NonNull View view) {
        // The root is cast before any lookup, so a root of another type throws ClassCastException
        // even when all four children are present.
        AspectRatioFrameLayout aspectRatioFrameLayout = (AspectRatioFrameLayout) view;
        int i = R.id.mVideoView;
        // Each lookup result is only null-checked and then dropped; the check makes bind reject a
        // layout that lacks any of the four ids.
        if (((MyVideoView) ViewBindings.findChildViewById(view, i)) != null) {
            i = R.id.play_load_error;
            if (((ImageView) ViewBindings.findChildViewById(view, i)) != null) {
                i = R.id.play_load_tip;
                if (((TextView) ViewBindings.findChildViewById(view, i)) != null) {
                    i = R.id.play_loading;
                    if (((CircularProgressIndicator) ViewBindings.findChildViewById(view, i)) != null) {
                        return new ActivityPlayBinding(aspectRatioFrameLayout);
                    }
                }
            }
        }
        // i names the first id not found, e.g. R.id.play_loading if only the progress indicator is
        // absent.
        Errors.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        return null;
    }

    @NonNull
    public static ActivityPlayBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflates unattached so bind receives the AspectRatioFrameLayout itself, then adds it to
        // viewGroup only when z is true.
        View inflate = layoutInflater.inflate(R.layout.activity_play, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ActivityPlayBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
