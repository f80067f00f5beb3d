/*
 * Checks and wraps the dialog_all_series_with_group layout, whose LinearLayout root must hold
 * three RecyclerViews (mGridViewFlag, rv, rvRange) and a TextView tvSort. The nested checks run in
 * that order, and a binding is made around the root only after the last one succeeds. Any gap
 * yields an error message built from the missing ID.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class DialogAllSeriesWithGroupBinding implements ViewBinding {
    public final LinearLayout rootView;

    public DialogAllSeriesWithGroupBinding(LinearLayout linearLayout) {
        this.rootView = linearLayout;
    }

    /**
     * Each step sets i before its lookup, so on failure i holds the ID that came back null. For
     * example, if mGridViewFlag, rv and rvRange are found but tvSort is absent, the message
     * carries the resource name of R.id.tvSort.
     */
    public static DialogAllSeriesWithGroupBinding bind(View view) {
        LinearLayout linearLayout = (LinearLayout) view;
        int i = R.id.mGridViewFlag;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
        if (recyclerView != null) {
            i = R.id.rv;
            RecyclerView seriesRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
            if (seriesRecyclerView != null) {
                i = R.id.rvRange;
                RecyclerView rangeRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                if (rangeRecyclerView != null) {
                    i = R.id.tvSort;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView != null) {
                        return new DialogAllSeriesWithGroupBinding(linearLayout);
                    }
                }
            }
        }
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        return null;
    }

    public static DialogAllSeriesWithGroupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated with attachToParent false, so a given parent only supplies layout
     * parameters. Attachment, when asked for, is a separate addView call and needs a non-null
     * parent.
     */
    public static DialogAllSeriesWithGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_all_series_with_group, parent, false);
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
