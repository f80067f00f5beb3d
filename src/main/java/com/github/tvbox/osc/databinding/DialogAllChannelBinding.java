/*
 * Wraps the dialog_all_channel layout, whose LinearLayout root holds two RecyclerViews that bind
 * finds by ID and exposes as fields. Both inflate overloads build the view tree, optionally attach
 * it to a parent, and then call bind. As a result, both entry points share the same lookup and the
 * same failure path.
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

public final class DialogAllChannelBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final RecyclerView mChannelGridView;

    public final RecyclerView mGroupGridView;

    public DialogAllChannelBinding(LinearLayout linearLayout, RecyclerView recyclerView, RecyclerView groupGridView) {
        this.rootView = linearLayout;
        this.mChannelGridView = recyclerView;
        this.mGroupGridView = groupGridView;
    }

    public static DialogAllChannelBinding bind(View view) {
        // The cast runs before any lookup, so a root that is not a LinearLayout throws here even
        // when both children exist.
        LinearLayout linearLayout = (LinearLayout) view;
        int i = R.id.mChannelGridView;
        // The channel grid is looked up first and the group grid second. i always holds the ID
        // tried last, so when a lookup returns null the message names the first absent view. For
        // example, a missing mGroupGridView leaves i at R.id.mGroupGridView.
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
        if (recyclerView != null) {
            i = R.id.mGroupGridView;
            RecyclerView groupGridView = (RecyclerView) ViewBindings.findChildViewById(view, i);
            if (groupGridView != null) {
                return new DialogAllChannelBinding(linearLayout, recyclerView, groupGridView);
            }
        }
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        return null;
    }

    public static DialogAllChannelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogAllChannelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_all_channel, parent, false);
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
