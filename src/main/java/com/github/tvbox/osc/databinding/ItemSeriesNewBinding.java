/*
 * Wraps item_series_new, whose root is a single TextView, in a ViewBinding; inflate creates and
 * optionally attaches it, and bind checks for null before casting.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.base.BindingChecks;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

public final class ItemSeriesNewBinding implements ViewBinding {
    /**
     * The layout has no child views to bind, so this root is the whole binding.
     */
    public final TextView rootView;

    public ItemSeriesNewBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemSeriesNewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSeriesNewBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_series_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSeriesNewBinding bind(View rootView) {
        // A null view is reported under the name rootView; if fail returns, bind yields null.
        if (rootView == null) {
            BindingChecks.fail("rootView");
            return null;
        }
        return new ItemSeriesNewBinding((TextView) rootView);
    }
}
