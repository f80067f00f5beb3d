/*
 * Creates and checks the view binding for the load-more footer layout, whose root is a
 * FrameLayout. Callers either inflate the layout through inflate, which passes the new view to
 * bind, or call bind directly on a view they already have. bind confirms six required children by
 * id in a fixed order and wraps the root only when all are present. The found children are not
 * kept, so getRoot is the only view the binding exposes.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ItemViewLoadMoreBinding implements ViewBinding {
    public final FrameLayout root;

    public ItemViewLoadMoreBinding(FrameLayout root) {
        this.root = root;
    }

    /**
     * Each check first stores the id it is about to look up, so when a lookup fails the variable
     * still names that child for the message below. For example, if the end and fail views exist
     * but load_more_loading_view does not, id holds load_more_loading_view at the failure line and
     * the later ids are never looked up.
     */
    public static ItemViewLoadMoreBinding bind(View view) {
        int id = R.id.load_more_load_end_view;
        if (((FrameLayout) ViewBindings.findChildViewById(view, id)) != null) {
            id = R.id.load_more_load_fail_view;
            if (((FrameLayout) ViewBindings.findChildViewById(view, id)) != null) {
                id = R.id.load_more_loading_view;
                if (((LinearLayout) ViewBindings.findChildViewById(view, id)) != null) {
                    id = R.id.loading_progress;
                    if (((CircularProgressIndicator) ViewBindings.findChildViewById(view, id)) != null) {
                        id = R.id.loading_text;
                        if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                            id = R.id.tv_prommm;
                            if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                                // The root must be a FrameLayout; any other root type makes this
                                // cast throw ClassCastException.
                                return new ItemViewLoadMoreBinding((FrameLayout) view);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. If this call returns, bind returns null.
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }

    public static ItemViewLoadMoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemViewLoadMoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false still lets the parent supply layout params for the inflated root;
        // attaching is done by hand just below.
        View view = inflater.inflate(R.layout.item_view_load_more, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
