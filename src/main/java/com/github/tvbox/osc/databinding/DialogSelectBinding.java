/*
 * Inflates the dialog_select layout and wraps its root FrameLayout after checking that four child
 * ids (cl_root, iv_close, list, title) exist under it. Both inflate overloads lead into bind,
 * which checks the ids in that fixed order and stops at the first one absent. That id's resource
 * name is passed to f3.g and null is returned. The children found are checked but not stored, so
 * callers reach them through getRoot.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class DialogSelectBinding implements ViewBinding {
    /**
     * The inflated root, cast from the view given to bind; it is the single view reference this
     * binding holds.
     */
    @NonNull
    public final FrameLayout rootView;

    public DialogSelectBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout params from a parent and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed to inflate only so it can supply layout params, and attaching is
        // done by hand below. With attachToParent true, parent must be non-null or addView throws
        // a NullPointerException.
        View root = inflater.inflate(R.layout.dialog_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogSelectBinding bind(@NonNull View rootView) {
        // Each lookup result is used only as a presence test. Example: if cl_root and iv_close
        // exist but list does not, the resource name of list is built and null is returned, and
        // title is never looked up.
        if (((ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.cl_root)) != null) {
            if (((ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_close)) != null) {
                if (((RecyclerView) ViewBindings.findChildViewById(rootView, R.id.list)) != null) {
                    if (((TextView) ViewBindings.findChildViewById(rootView, R.id.title)) != null) {
                        // The cast throws ClassCastException if the root view is not a
                        // FrameLayout.
                        return new DialogSelectBinding((FrameLayout) rootView);
                    }
                    f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.title)));
                    return null;
                }
                f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.list)));
                return null;
            }
            f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.iv_close)));
            return null;
        }
        f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.cl_root)));
        return null;
    }
}
