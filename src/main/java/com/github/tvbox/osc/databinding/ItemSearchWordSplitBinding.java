/*
 * Wraps the item_search_word_split layout, whose root is one TextView, as a ViewBinding; the
 * inflate overloads create the view and bind checks it for null and casts it.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.base.BindingChecks;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

public final class ItemSearchWordSplitBinding implements ViewBinding {
    /**
     * Both the layout root and the only view the layout exposes; getRoot returns it unchanged.
     */
    public final TextView rootView;

    public ItemSearchWordSplitBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemSearchWordSplitBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater even when not attaching, so the root's layout
     * attributes are resolved against that parent's LayoutParams type.
     */
    public static ItemSearchWordSplitBinding inflate(LayoutInflater inflater,
                                                     ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_search_word_split, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSearchWordSplitBinding bind(View rootView) {
        if (rootView == null) {
            BindingChecks.fail("rootView");
            return null;
        }
        return new ItemSearchWordSplitBinding((TextView) rootView);
    }
}
