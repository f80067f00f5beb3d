/*
 * Binds the compact notification layout, a RelativeLayout that must hold the logo ImageView and
 * the subtitle and title TextViews. inflate creates the view and passes it to bind. bind checks
 * those three ids in order and wraps the root only when all are found.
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

public final class NotificationPlayerSmallBinding implements ViewBinding {
    public final RelativeLayout root;


    public NotificationPlayerSmallBinding(RelativeLayout root) {
        this.root = root;
    }

    /**
     * The checks run logo, then subtitle, then title. A missing subtitle leaves id at tv_subtitle
     * and skips the title lookup, so only the first gap is reported.
     */
    public static NotificationPlayerSmallBinding bind(View view) {
        int id = R.id.iv_logo;
        if (((ImageView) ViewBindings.findChildViewById(view, id)) != null) {
            id = R.id.tv_subtitle;
            if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                id = R.id.tv_title;
                if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                    return new NotificationPlayerSmallBinding((RelativeLayout) view);
                }
            }
        }
        // If this call returns, bind returns null.
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }

    public static NotificationPlayerSmallBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NotificationPlayerSmallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; a null parent works when attachToParent is
        // false.
        View view = inflater.inflate(R.layout.notification_player_small, parent, false);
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
