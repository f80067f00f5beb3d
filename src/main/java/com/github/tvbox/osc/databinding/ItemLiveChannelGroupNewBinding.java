/*
 * Wraps the item_live_channel_group_new layout as a ViewBinding. bind casts the root to
 * LinearLayout first and only then checks for a tvChannelGroupName TextView. If that view is
 * missing, its resource name goes into a message for f3.g and null comes back.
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

public final class ItemLiveChannelGroupNewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ItemLiveChannelGroupNewBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLiveChannelGroupNewBinding inflate(@NonNull LayoutInflater inflater) {
        // No-parent, unattached inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveChannelGroupNewBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // Inflation never attaches; the addView below does, so parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_live_channel_group_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveChannelGroupNewBinding bind(@NonNull View rootView) {

        int id;
        // Break jumps past the return to the code that names the missing ID.
        missingId:
        {
            // Cast comes before the lookup, so a root that is not a LinearLayout throws
            // ClassCastException even when tvChannelGroupName is also missing.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.tvChannelGroupName;
            TextView tvChannelGroupName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvChannelGroupName == null) {
                break missingId;
            }

            // Returned only after the group name view was found.
            return new ItemLiveChannelGroupNewBinding(root);
        }
        // Turns the ID into its package:id/tvChannelGroupName form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        f3.g("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
