/*
 * Wraps the item_search layout, a LinearLayout root, as a ViewBinding. bind looks up the thumbnail
 * image, then the actor, name, note and site text views in that order. At the first one missing it
 * passes a message with that view's resource name to f3.g and returns null.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemSearchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ItemSearchBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is used only for layout parameters during inflation; addView below attaches it,
        // so parent cannot be null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchBinding bind(@NonNull View rootView) {

        int id;
        // Shared exit for the five lookups; id holds whichever one failed.
        missingId:
        {
            id = R.id.ivThumb;
            ImageView ivThumb = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivThumb == null) {
                break missingId;
            }

            // Checked before tvName, so a layout missing both tvActor and tvName reports tvActor.
            id = R.id.tvActor;
            TextView tvActor = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvActor == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvNote;
            TextView tvNote = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvNote == null) {
                break missingId;
            }

            // Last lookup; tvSite must exist before the root is cast.
            id = R.id.tvSite;
            TextView tvSite = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSite == null) {
                break missingId;
            }

            // A non-LinearLayout root throws ClassCastException here, but only after all five
            // views were found.
            LinearLayout root = (LinearLayout) rootView;

            return new ItemSearchBinding(root);
        }
        // Turns the failing ID into package:id/name form, for example package:id/tvSite when only
        // the site view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        f3.g("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
