/*
 * Wraps the item_local_video layout, a ConstraintLayout root, as a ViewBinding. bind checks eight
 * children in a fixed order: the checkbox; then, after casting the root, the image, the
 * ShadowLayout image container, the progress bar, and the duration, name, resolution and size text
 * views. The first one not found is named through f3.g, and null is returned.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.lihang.ShadowLayout;

/**
 * Binding for one local video entry; only the root is kept.
 */
public final class ItemLocalVideoBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    public ItemLocalVideoBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLocalVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, leaving the view detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLocalVideoBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; attachToParent is honored by addView below, so parent must be
        // non-null when it is true.
        View root = inflater.inflate(R.layout.item_local_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLocalVideoBinding bind(@NonNull View rootView) {

        int id;
        // Each failed lookup breaks here with id naming that view, so only the first gap in the
        // order is reported.
        missingId:
        {
            // Checkbox is looked up before the root is cast, so a layout missing it is reported
            // without any cast.
            id = R.id.cb;
            CheckBox cb = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (cb == null) {
                break missingId;
            }

            // Runs once cb is found; a root other than ConstraintLayout throws ClassCastException
            // before the other seven views are checked.
            ConstraintLayout root = (ConstraintLayout) rootView;
            id = R.id.iv;
            ImageView iv = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iv == null) {
                break missingId;
            }

            // Container is typed as ShadowLayout; a view of another type under this ID would fail
            // the cast.
            id = R.id.iv_container;
            ShadowLayout ivContainer = (ShadowLayout) ViewBindings.findChildViewById(rootView, id);
            if (ivContainer == null) {
                break missingId;
            }

            // Example: if cb, iv and iv_container are present but the progress bar is not, the
            // message names package:id/progressBar and the text views are never checked.
            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tv_duration;
            TextView tvDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_video_resolution;
            TextView tvVideoResolution = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvVideoResolution == null) {
                break missingId;
            }

            // Last check; the binding is returned only when all eight views exist.
            id = R.id.tv_video_size;
            TextView tvVideoSize = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvVideoSize == null) {
                break missingId;
            }

            return new ItemLocalVideoBinding(root);
        }
        // Turns the failing ID into its resource name for the message passed to f3.g.
        String missingId = rootView.getResources().getResourceName(id);
        f3.g("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
