/*
 * Wraps the item_keyboard layout, a FrameLayout root that must hold a keyName TextView, as a
 * ViewBinding.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemKeyboardBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    public ItemKeyboardBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the inflated key gets no parent layout parameters and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemKeyboardBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and adding by hand gives the same tree as attaching during
        // inflation; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_keyboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemKeyboardBinding bind(@NonNull View rootView) {

        int id;
        // Labeled block gives lookup failures one exit: break skips the return and falls through
        // to the message built from id.
        missingId:
        {
            id = R.id.keyName;
            TextView keyName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (keyName == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a FrameLayout.
            FrameLayout root = (FrameLayout) rootView;

            return new ItemKeyboardBinding(root);
        }
        // Runs only when keyName is absent; its full resource name goes into the message for f3.g,
        // and null is returned.
        String missingId = rootView.getResources().getResourceName(id);
        f3.g("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
