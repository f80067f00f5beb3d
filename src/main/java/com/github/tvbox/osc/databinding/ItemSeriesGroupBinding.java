/*
 * Binds the item_series_group layout, a LinearLayout root required to hold a tvSeriesGroup text
 * view; inflate creates the view and bind validates and wraps it.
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

public final class ItemSeriesGroupBinding implements ViewBinding {
    public final LinearLayout rootView;

    public ItemSeriesGroupBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemSeriesGroupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Unlike inflating with attachToRoot true, this returns the new layout's binding; attachment,
     * when asked, is a separate addView that needs parent non-null.
     */
    public static ItemSeriesGroupBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_series_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSeriesGroupBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.tvSeriesGroup;
            // The search covers the root's children and their descendants, not the root itself; a
            // root that is not a ViewGroup yields null and lands on the error path.
            TextView tvSeriesGroup = ViewBindings.findChildViewById(rootView, id);
            if (tvSeriesGroup == null) {
                break missingId;
            }

            return new ItemSeriesGroupBinding((LinearLayout) rootView);
        }
        // Reached only when tvSeriesGroup is absent; the message then carries that ID's full
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        BindingChecks.fail("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
