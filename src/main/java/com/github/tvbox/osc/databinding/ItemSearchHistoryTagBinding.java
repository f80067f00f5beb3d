/*
 * Wraps the item_search_history_tag layout, whose root is a TextView, in a ViewBinding; inflate
 * loads the layout, optionally adds it to a parent, then passes it to bind, which builds the
 * holder.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.base.BindingChecks;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

public final class ItemSearchHistoryTagBinding implements ViewBinding {
    public final TextView rootView;

    public ItemSearchHistoryTagBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemSearchHistoryTagBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSearchHistoryTagBinding inflate(LayoutInflater inflater,
                                                      ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view the layout root rather than the parent; the parent
        // only shapes its layout params before the explicit addView.
        View root = inflater.inflate(R.layout.item_search_history_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSearchHistoryTagBinding bind(View rootView) {
        if (rootView == null) {
            // If fail returns, bind yields null; a non-null view of another type fails the
            // TextView cast below instead.
            BindingChecks.fail("rootView");
            return null;
        }
        return new ItemSearchHistoryTagBinding((TextView) rootView);
    }
}
