/*
 * Binds the item_series layout, whose root is a ShadowLayout that must contain a tvSeries text
 * view; bind verifies that child and wraps the root, and inflate creates the view first and
 * optionally attaches it.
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

public final class ItemSeriesBinding implements ViewBinding {
    public final ShadowLayout rootView;

    public ItemSeriesBinding(ShadowLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemSeriesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSeriesBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_series, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSeriesBinding bind(View rootView) {
        // The cast happens before any ID check, so a root of another type throws
        // ClassCastException even if tvSeries is present.
        ShadowLayout shadowLayout = (ShadowLayout) rootView;
        int id;
        missingId: {
            id = R.id.tvSeries;
            // Only tvSeries is required; the lookup confirms it exists but the holder keeps just
            // the root.
            TextView tvSeries = ViewBindings.findChildViewById(rootView, id);
            if (tvSeries == null) {
                break missingId;
            }

            return new ItemSeriesBinding(shadowLayout);
        }
        // With a single required ID this path always reports tvSeries.
        String missingId = rootView.getResources().getResourceName(id);
        BindingChecks.fail("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
