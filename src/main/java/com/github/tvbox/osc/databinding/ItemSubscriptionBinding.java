/*
 * Binds the item_subscription layout, a FrameLayout root that must contain seven views: the
 * card_root container, the iv_del and iv_status images, and the tv_config_badge, tv_name,
 * tv_pin_badge and tv_url text views. bind walks them in that fixed order and stops at the first
 * missing one, naming it in the failure message; only when all seven are found does it wrap the
 * root, and none of the children are stored on the holder.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.BindingChecks;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemSubscriptionBinding implements ViewBinding {
    public final FrameLayout rootView;

    public ItemSubscriptionBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemSubscriptionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSubscriptionBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_subscription, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSubscriptionBinding bind(View rootView) {
        int id;
        // id is overwritten before each of the seven lookups, so after a break it identifies the
        // one that failed.
        missingId: {
            id = R.id.card_root;
            // card_root must be a LinearLayout; a view of another type with this ID throws
            // ClassCastException on assignment.
            LinearLayout cardRoot = ViewBindings.findChildViewById(rootView, id);
            if (cardRoot == null) {
                break missingId;
            }

            id = R.id.iv_del;
            ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
            if (ivDel == null) {
                break missingId;
            }

            id = R.id.iv_status;
            ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
            if (ivStatus == null) {
                break missingId;
            }

            id = R.id.tv_config_badge;
            TextView tvConfigBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvConfigBadge == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_pin_badge;
            TextView tvPinBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvPinBadge == null) {
                break missingId;
            }

            id = R.id.tv_url;
            TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
            if (tvUrl == null) {
                break missingId;
            }

            // The FrameLayout cast is checked last, after every child lookup has passed.
            return new ItemSubscriptionBinding((FrameLayout) rootView);
        }
        // Example: if card_root, iv_del and iv_status exist but tv_config_badge does not, the
        // message names tv_config_badge and the last three IDs are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        BindingChecks.fail("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
