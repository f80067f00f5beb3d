/*
 * Wraps the dialog_douban_suggest layout, a LinearLayout root with one RecyclerView that bind
 * finds by R.id.rv and stores in the recyclerView field. inflate creates the tree and passes it to
 * bind, which either returns the binding or reports the missing list.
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

public final class DialogDoubanSuggestBinding implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * The field name differs from its layout ID: it holds the child whose ID is rv.
     */
    public final RecyclerView recyclerView;

    public DialogDoubanSuggestBinding(LinearLayout linearLayout, RecyclerView recyclerView) {
        this.rootView = linearLayout;
        this.recyclerView = recyclerView;
    }

    /**
     * With a single required child, i never changes, so any failure message names rv. The root
     * cast runs only after the list is found.
     */
    public static DialogDoubanSuggestBinding bind(View view) {
        int i = R.id.rv;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
        if (recyclerView != null) {
            return new DialogDoubanSuggestBinding((LinearLayout) view, recyclerView);
        }
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        return null;
    }

    public static DialogDoubanSuggestBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDoubanSuggestBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_douban_suggest, parent, false);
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
