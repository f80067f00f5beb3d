/*
 * Binds the item_stroke_button layout, a LinearLayout root that must hold an ImageView with ID
 * tvDel and a TextView with ID tvName. bind checks them in that order and only then wraps the
 * root; the children are not kept on the holder.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.BindingChecks;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemStrokeButtonBinding implements ViewBinding {
    public final LinearLayout rootView;

    public ItemStrokeButtonBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemStrokeButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemStrokeButtonBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_stroke_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemStrokeButtonBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.tvDel;
            // findChildViewById's generic result is cast on assignment, so a view with this ID
            // that is not an ImageView throws ClassCastException rather than reaching fail.
            ImageView tvDel = ViewBindings.findChildViewById(rootView, id);
            if (tvDel == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // Reached only when both lookups succeed.
            return new ItemStrokeButtonBinding((LinearLayout) rootView);
        }
        // On failure id is R.id.tvDel or R.id.tvName, whichever lookup came back null first.
        String missingId = rootView.getResources().getResourceName(id);
        BindingChecks.fail("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
