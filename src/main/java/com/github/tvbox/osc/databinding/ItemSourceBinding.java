/*
 * Binds the item_source layout, a ShadowLayout root required to contain tv_name and tv_url text
 * views. bind casts the root first, then checks the two children in order, and returns a holder of
 * only the root once both are found.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.base.BindingChecks;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.lihang.ShadowLayout;

public final class ItemSourceBinding implements ViewBinding {
    public final ShadowLayout rootView;

    public ItemSourceBinding(ShadowLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemSourceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSourceBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_source, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSourceBinding bind(View rootView) {
        // Casting up front means a wrong root type fails before any lookup, and this typed local
        // is what the constructor receives.
        ShadowLayout shadowLayout = (ShadowLayout) rootView;
        int id;
        missingId: {
            id = R.id.tv_name;
            // The locals are named tvName and tvUrl while the resource IDs are tv_name and tv_url;
            // failure messages use the resource form.
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_url;
            TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
            if (tvUrl == null) {
                break missingId;
            }

            return new ItemSourceBinding(shadowLayout);
        }
        // If tv_name is missing, tv_url is never looked up, so only the first gap is reported.
        String missingId = rootView.getResources().getResourceName(id);
        BindingChecks.fail("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
