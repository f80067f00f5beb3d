/*
 * Wraps the dialog_checkbox_search layout, whose root is a FrameLayout. bind requires the checkAll
 * and clearAll TextViews, a RecyclerView mGridView and an inner LinearLayout with ID root before
 * it builds the binding. inflate creates the hierarchy from the layout resource and passes it to
 * bind for the same checks.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class DialogCheckboxSearchBinding implements ViewBinding {
    /**
     * Holds the outer FrameLayout passed to bind, not the child LinearLayout whose ID is root.
     */
    public final FrameLayout rootView;

    public DialogCheckboxSearchBinding(FrameLayout frameLayout) {
        this.rootView = frameLayout;
    }

    /**
     * Lookups run checkAll, clearAll, mGridView, then root. If only clearAll is absent, i equals
     * R.id.clearAll when the message is built, and bind returns null once f3.g returns.
     */
    public static DialogCheckboxSearchBinding bind(View view) {
        int i = R.id.checkAll;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = R.id.clearAll;
            TextView clearAllText = (TextView) ViewBindings.findChildViewById(view, i);
            if (clearAllText != null) {
                i = R.id.mGridView;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                if (recyclerView != null) {
                    i = R.id.root;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                    if (linearLayout != null) {
                        return new DialogCheckboxSearchBinding((FrameLayout) view);
                    }
                }
            }
        }
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        return null;
    }

    public static DialogCheckboxSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogCheckboxSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_checkbox_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
