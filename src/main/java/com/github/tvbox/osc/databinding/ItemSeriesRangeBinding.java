/*
 * Binds the item_series_range layout, a LinearLayout root that must contain tvRange and an
 * underline view. bind checks both in that order and, when both exist, stores underline next to
 * the root; tvRange is only verified.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.BindingChecks;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemSeriesRangeBinding implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * Always set when built by bind, since a missing underline prevents construction.
     */
    public final View underline;

    public ItemSeriesRangeBinding(LinearLayout rootView, View underline) {
        this.rootView = rootView;
        this.underline = underline;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemSeriesRangeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSeriesRangeBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_series_range, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSeriesRangeBinding bind(View rootView) {
        // id tracks the lookup in progress so the error path can name it.
        int id;
        missingId: {
            id = R.id.tvRange;
            TextView tvRange = ViewBindings.findChildViewById(rootView, id);
            if (tvRange == null) {
                break missingId;
            }

            id = R.id.underline;
            // Example: with tvRange present and underline absent, id is R.id.underline when the
            // break happens and the message names underline.
            View underline = ViewBindings.findChildViewById(rootView, id);
            if (underline == null) {
                break missingId;
            }

            return new ItemSeriesRangeBinding((LinearLayout) rootView, underline);
        }
        String missingId = rootView.getResources().getResourceName(id);
        BindingChecks.fail("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
