/*
 * Binds the item_search_site layout, a lone TextView root, to a ViewBinding holder; both inflate
 * overloads funnel into bind, the single place that checks the view and wraps it.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.base.BindingChecks;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

public final class ItemSearchSiteBinding implements ViewBinding {
    public final TextView rootView;

    public ItemSearchSiteBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemSearchSiteBinding inflate(LayoutInflater inflater) {
        // The one-argument form inflates with no parent and never attaches, so the caller must add
        // getRoot to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    public static ItemSearchSiteBinding inflate(LayoutInflater inflater,
                                                ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_search_site, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSearchSiteBinding bind(View rootView) {
        // Only null is rejected here; the root's type is checked by the cast below, which throws
        // ClassCastException if the layout root is not a TextView.
        if (rootView == null) {
            BindingChecks.fail("rootView");
            return null;
        }
        return new ItemSearchSiteBinding((TextView) rootView);
    }
}
