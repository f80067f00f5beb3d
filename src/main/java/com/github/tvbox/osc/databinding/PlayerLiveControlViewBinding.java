/*
 * Binds the live-player control overlay, a FrameLayout root that must contain a loading indicator,
 * a pause container and two progress TextViews. inflate builds the layout and passes it to bind.
 * bind checks the four ids in order and wraps the root only when every one is found.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class PlayerLiveControlViewBinding implements ViewBinding {
    public final FrameLayout root;

    public PlayerLiveControlViewBinding(FrameLayout root) {
        this.root = root;
    }

    /**
     * The loading view must be a Material CircularProgressIndicator for this cast to pass. id is
     * updated before each lookup: if tv_pause_progress_text is missing, the message names it and
     * tv_slide_progress_text is never checked.
     */
    public static PlayerLiveControlViewBinding bind(View view) {
        int id = R.id.play_loading;
        if (((CircularProgressIndicator) ViewBindings.findChildViewById(view, id)) != null) {
            id = R.id.tv_pause_container;
            if (((FrameLayout) ViewBindings.findChildViewById(view, id)) != null) {
                id = R.id.tv_pause_progress_text;
                if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                    id = R.id.tv_slide_progress_text;
                    if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                        // The root must be a FrameLayout, or this cast throws ClassCastException.
                        return new PlayerLiveControlViewBinding((FrameLayout) view);
                    }
                }
            }
        }
        // Reached on the first missing child; bind returns null if this call returns.
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }

    public static PlayerLiveControlViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PlayerLiveControlViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps layout params from the parent without attaching; a null parent is
        // fine only when attachToParent is false.
        View view = inflater.inflate(R.layout.player_live_control_view, parent, false);
        if (attachToParent) {
            // Attaching happens here after inflation, so parent must be non-null in this branch.
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
