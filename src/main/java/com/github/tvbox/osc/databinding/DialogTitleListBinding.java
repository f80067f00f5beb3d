/*
 * Inflates dialog_title_list, finds iv_use_tip, rv and title under the LinearLayout root, and
 * stores all three with the root. bind moves a single id variable ahead of each lookup. A failure
 * at any depth then falls to one tail, which passes the missing id's resource name to f3.g and
 * returns null. Every view looked up here becomes a public field.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class DialogTitleListBinding implements ViewBinding {
    /**
     * The image view found under the iv_use_tip id.
     */
    @NonNull
    public final ImageView ivUseTip;
    /**
     * The RecyclerView found under the rv id.
     */
    @NonNull
    public final RecyclerView rv;
    @NonNull
    public final LinearLayout rootView;
    /**
     * The TextView found under the title id.
     */
    @NonNull
    public final TextView title;

    public DialogTitleListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivUseTip, @NonNull RecyclerView rv, @NonNull TextView title) {
        this.rootView = rootView;
        this.ivUseTip = ivUseTip;
        this.rv = rv;
        this.title = title;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogTitleListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTitleListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_title_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogTitleListBinding bind(@NonNull View rootView) {
        // Example: if iv_use_tip and rv are found but title is missing, id is R.id.title when the
        // tail runs.
        int id = R.id.iv_use_tip;
        ImageView ivUseTip = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivUseTip != null) {
            id = R.id.rv;
            RecyclerView rv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rv != null) {
                id = R.id.title;
                TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (title != null) {
                    // Constructor order is root, image, list, title. The root cast throws
                    // ClassCastException if the root is not a LinearLayout.
                    return new DialogTitleListBinding((LinearLayout) rootView, ivUseTip, rv, title);
                }
            }
        }
        // Shared failure path, naming the id assigned just before the lookup that returned null.
        f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
