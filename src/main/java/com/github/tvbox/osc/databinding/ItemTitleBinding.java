/*
 * Binds the item_title layout, a LinearLayout root with a required title text view; bind casts the
 * root, confirms title exists and wraps the root, while inflate creates the view and optionally
 * attaches it first.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.BindingChecks;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemTitleBinding implements ViewBinding {
    public final LinearLayout rootView;

    public ItemTitleBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemTitleBinding inflate(LayoutInflater inflater) {
        // With no parent the inflater has nothing to build LayoutParams from, so the root's
        // layout_ attributes are dropped until it is added somewhere.
        return inflate(inflater, null, false);
    }

    public static ItemTitleBinding inflate(LayoutInflater inflater,
                                           ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemTitleBinding bind(View rootView) {
        // The cast precedes the lookup, so a non-LinearLayout root fails before title is checked.
        LinearLayout linearLayout = (LinearLayout) rootView;
        int id;
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ItemTitleBinding(linearLayout);
        }
        // Only title is required, so this path always names title.
        String missingId = rootView.getResources().getResourceName(id);
        BindingChecks.fail("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
