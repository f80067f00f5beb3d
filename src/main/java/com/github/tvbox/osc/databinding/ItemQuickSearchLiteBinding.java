/*
 * Wraps the item_quick_search_lite layout as a ViewBinding when bind finds a tvName TextView under
 * its FrameLayout root; otherwise the view's resource name goes to f3.g and null is returned.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemQuickSearchLiteBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    public ItemQuickSearchLiteBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemQuickSearchLiteBinding inflate(@NonNull LayoutInflater inflater) {
        // No-parent, unattached inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemQuickSearchLiteBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflates unattached and adds the view by hand on request, so parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.item_quick_search_lite, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemQuickSearchLiteBinding bind(@NonNull View rootView) {

        int id;
        // Failed lookup breaks here, skipping the return, and lands in the message code.
        missingId:
        {
            id = R.id.tvName;
            TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // Reached only when tvName exists; a root other than FrameLayout throws
            // ClassCastException.
            FrameLayout root = (FrameLayout) rootView;

            return new ItemQuickSearchLiteBinding(root);
        }
        // Example: a layout lacking tvName yields a message ending in package:id/tvName.
        String missingId = rootView.getResources().getResourceName(id);
        f3.g("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
