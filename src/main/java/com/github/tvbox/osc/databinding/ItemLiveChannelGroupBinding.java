/*
 * Wraps the item_live_channel_group layout as a ViewBinding; bind requires a tvChannelGroupName
 * TextView under a LinearLayout root and otherwise reports that view's resource name through f3.g
 * and returns null.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemLiveChannelGroupBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ItemLiveChannelGroupBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLiveChannelGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveChannelGroupBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent supplies layout parameters only; with attachToParent true the view is added
        // afterwards, so a null parent is not allowed in that case.
        View root = inflater.inflate(R.layout.item_live_channel_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveChannelGroupBinding bind(@NonNull View rootView) {

        int id;
        // The label lets the single lookup break out to the shared error path instead of returning
        // inline.
        missingId:
        {
            id = R.id.tvChannelGroupName;
            TextView tvChannelGroupName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvChannelGroupName == null) {
                break missingId;
            }

            // Cast runs only after the group name view was found; a non-LinearLayout root throws
            // ClassCastException.
            LinearLayout root = (LinearLayout) rootView;

            return new ItemLiveChannelGroupBinding(root);
        }
        // Resource name of the missing ID, used to build the message given to f3.g before
        // returning null.
        String missingId = rootView.getResources().getResourceName(id);
        f3.g("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
