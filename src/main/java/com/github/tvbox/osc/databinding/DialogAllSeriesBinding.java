/*
 * Binds the dialog_all_series layout, whose LinearLayout root must contain a RecyclerView rv, a
 * second RecyclerView rvRange and a ShadowLayout v_gesture_line. bind checks those three children
 * in that order and, once all are found, builds a binding that keeps only the root. inflate
 * produces the tree and sends it through the same check.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.lihang.ShadowLayout;

public final class DialogAllSeriesBinding implements ViewBinding {
    public final LinearLayout rootView;

    public DialogAllSeriesBinding(LinearLayout linearLayout) {
        this.rootView = linearLayout;
    }

    /**
     * The root is cast up front, while each child lookup only has to return non-null. The first
     * null ends the chain with i naming that child. For example, if rv is present but rvRange is
     * absent, the message reports rvRange.
     */
    public static DialogAllSeriesBinding bind(View view) {
        LinearLayout linearLayout = (LinearLayout) view;
        int i = R.id.rv;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
        if (recyclerView != null) {
            i = R.id.rvRange;
            RecyclerView rangeRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
            if (rangeRecyclerView != null) {
                i = R.id.v_gesture_line;
                ShadowLayout shadowLayout = (ShadowLayout) ViewBindings.findChildViewById(view, i);
                if (shadowLayout != null) {
                    return new DialogAllSeriesBinding(linearLayout);
                }
            }
        }
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        return null;
    }

    public static DialogAllSeriesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogAllSeriesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_all_series, parent, false);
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
