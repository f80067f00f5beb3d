/*
 * Binds the loading-state layout: inflate builds it from its layout resource, and bind accepts the
 * view only if it contains the subtitle TextView. The binding then keeps the FrameLayout root as
 * the only view it exposes.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class LoadsirLoadingLayoutBinding implements ViewBinding {
    public final FrameLayout root;

    public LoadsirLoadingLayoutBinding(FrameLayout root) {
        this.root = root;
    }

    /**
     * There is one required child; id is set before the lookup so the failure message can name it.
     */
    public static LoadsirLoadingLayoutBinding bind(View view) {
        int id = R.id.tv_loading_subtitle;
        if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
            return new LoadsirLoadingLayoutBinding((FrameLayout) view);
        }
        // Reached when tv_loading_subtitle is absent; bind then returns null if this call returns.
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }

    public static LoadsirLoadingLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LoadsirLoadingLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; a null parent is allowed only when
        // attachToParent is false.
        View view = inflater.inflate(R.layout.loadsir_loading_layout, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
