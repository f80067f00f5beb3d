/*
 * Gives typed access to the item_search_word_hot layout, which is a single TextView: inflate
 * creates it, optionally attaches it to a parent, and bind wraps it.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.base.BindingChecks;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

public final class ItemSearchWordHotBinding implements ViewBinding {
    public final TextView rootView;

    public ItemSearchWordHotBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemSearchWordHotBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, since addView is called on it directly.
     */
    public static ItemSearchWordHotBinding inflate(LayoutInflater inflater,
                                                   ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_search_word_hot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSearchWordHotBinding bind(View rootView) {
        // bind can also be called on a view inflated elsewhere; null is reported through
        // BindingChecks.fail and, should that return, mapped to a null result.
        if (rootView == null) {
            BindingChecks.fail("rootView");
            return null;
        }
        return new ItemSearchWordHotBinding((TextView) rootView);
    }
}
