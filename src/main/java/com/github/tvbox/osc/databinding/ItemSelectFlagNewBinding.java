/*
 * Provides a ViewBinding over item_select_flag_new, a layout consisting of one TextView; inflate
 * builds and optionally attaches it, and bind wraps it.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.base.BindingChecks;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

public final class ItemSelectFlagNewBinding implements ViewBinding {
    public final TextView rootView;

    /**
     * Stores the view without checks; bind is the path that rejects null.
     */
    public ItemSelectFlagNewBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemSelectFlagNewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation and attachment are separate steps so the returned binding always wraps the
     * layout's TextView, whichever parent is given.
     */
    public static ItemSelectFlagNewBinding inflate(LayoutInflater inflater,
                                                   ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_select_flag_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSelectFlagNewBinding bind(View rootView) {
        if (rootView == null) {
            BindingChecks.fail("rootView");
            return null;
        }
        return new ItemSelectFlagNewBinding((TextView) rootView);
    }
}
