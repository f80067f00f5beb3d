/*
 * Binds the full media notification layout, rooted in a RelativeLayout. bind checks seven children
 * in order: five ImageViews for close, logo, next, play/pause and previous, then the subtitle and
 * title TextViews. It stops at the first one that is missing. It wraps the root only when all
 * exist, and inflate sends a newly built view through the same checks.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class NotificationPlayerBinding implements ViewBinding {
    public final RelativeLayout root;


    public NotificationPlayerBinding(RelativeLayout root) {
        this.root = root;
    }

    /**
     * id is overwritten just before each lookup, so on failure it names the first missing child.
     * For example, with iv_close, iv_logo and iv_next present but iv_play_pause absent, the
     * message names iv_play_pause and the remaining ids are never checked.
     */
    public static NotificationPlayerBinding bind(View view) {
        int id = R.id.iv_close;
        if (((ImageView) ViewBindings.findChildViewById(view, id)) != null) {
            id = R.id.iv_logo;
            if (((ImageView) ViewBindings.findChildViewById(view, id)) != null) {
                id = R.id.iv_next;
                if (((ImageView) ViewBindings.findChildViewById(view, id)) != null) {
                    id = R.id.iv_play_pause;
                    if (((ImageView) ViewBindings.findChildViewById(view, id)) != null) {
                        id = R.id.iv_previous;
                        if (((ImageView) ViewBindings.findChildViewById(view, id)) != null) {
                            id = R.id.tv_subtitle;
                            if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                                id = R.id.tv_title;
                                if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                                    // The root must be a RelativeLayout, or this cast throws
                                    // ClassCastException.
                                    return new NotificationPlayerBinding((RelativeLayout) view);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached after the first failed lookup; bind returns null if this call returns.
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }

    public static NotificationPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NotificationPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.notification_player, parent, false);
        // A null parent here throws NullPointerException, so attaching needs a real parent.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
