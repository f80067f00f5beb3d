/*
 * Inflates dialog_sources and wraps the root as a ShadowLayout once rv, title and tv_hint are
 * found under it. bind walks the three ids in order. The first one missing has its resource name
 * passed to f3.g, after which null is returned. No child view is stored, so callers reach them
 * through getRoot.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.lihang.ShadowLayout;

public final class DialogSourcesBinding implements ViewBinding {
    @NonNull
    public final ShadowLayout rootView;

    public DialogSourcesBinding(@NonNull ShadowLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogSourcesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSourcesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent passed here only shapes layout params. attachToParent true requires a
        // non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.dialog_sources, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogSourcesBinding bind(@NonNull View rootView) {
        // Checks run rv, then title, then tv_hint. A missing rv is the id reported even if the
        // other two are also absent.
        if (((RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv)) != null) {
            if (((TextView) ViewBindings.findChildViewById(rootView, R.id.title)) != null) {
                if (((TextView) ViewBindings.findChildViewById(rootView, R.id.tv_hint)) != null) {
                    // Throws ClassCastException if the inflated root is not a ShadowLayout.
                    return new DialogSourcesBinding((ShadowLayout) rootView);
                }
                f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_hint)));
                return null;
            }
            f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.title)));
            return null;
        }
        f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.rv)));
        return null;
    }
}
