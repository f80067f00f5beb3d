/*
 * Wraps the item_play_parse layout, whose root is itself a TextView, as a ViewBinding with no
 * child lookups; bind returns null after calling f3.g when the view is null.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

public final class ItemPlayParseBinding implements ViewBinding {
    @NonNull
    public final TextView rootView;

    public ItemPlayParseBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPlayParseBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the view detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPlayParseBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Parent supplies layout parameters only; with attachToParent true it must be non-null for
        // the addView below.
        View root = inflater.inflate(R.layout.item_play_parse, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPlayParseBinding bind(@NonNull View rootView) {

        // The only check bind makes, since the layout has no required children.
        if (rootView == null) {
            f3.g("rootView");
            return null;
        }

        // Throws ClassCastException if the inflated root is not a TextView.
        TextView root = (TextView) rootView;

        return new ItemPlayParseBinding(root);
    }
}
