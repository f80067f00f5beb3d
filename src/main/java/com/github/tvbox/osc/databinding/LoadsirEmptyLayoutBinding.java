/*
 * Wraps the empty-state layout's FrameLayout root in a view binding without checking any children:
 * bind only rejects a null view, and inflate builds the layout and passes it to bind.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.base.f3;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

public final class LoadsirEmptyLayoutBinding implements ViewBinding {
    public final FrameLayout root;

    public LoadsirEmptyLayoutBinding(FrameLayout root) {
        this.root = root;
    }

    /**
     * A non-null view is taken as the root as it is; if it is not a FrameLayout the cast throws
     * ClassCastException.
     */
    public static LoadsirEmptyLayoutBinding bind(View rootView) {
        if (rootView != null) {
            return new LoadsirEmptyLayoutBinding((FrameLayout) rootView);
        }
        // Only null input reaches here, and bind returns null if this call returns.
        f3.g("rootView");
        return null;
    }

    public static LoadsirEmptyLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LoadsirEmptyLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.loadsir_empty_layout, parent, false);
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
