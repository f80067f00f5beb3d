/*
 * Wraps the item_live_channel layout as a ViewBinding after bind finds a channel-name and a
 * channel-number TextView under its LinearLayout root. A missing view is named through f3.g, and
 * null is returned in place of a binding.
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

public final class ItemLiveChannelBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ItemLiveChannelBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLiveChannelBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form: no parent, not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveChannelBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Attach flag is false here on purpose; attaching is done below only on request, and then
        // parent must be non-null.
        View root = inflater.inflate(R.layout.item_live_channel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveChannelBinding bind(@NonNull View rootView) {

        int id;
        // Any break out of this block goes straight to the error path; falling off the end cannot
        // happen because the block ends in a return.
        missingId:
        {
            // Checked first, so when both views are missing only tvChannelName is reported.
            id = R.id.tvChannelName;
            TextView tvChannelName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvChannelName == null) {
                break missingId;
            }

            id = R.id.tvChannelNum;
            TextView tvChannelNum = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvChannelNum == null) {
                break missingId;
            }

            // ClassCastException results if the root is not a LinearLayout.
            LinearLayout root = (LinearLayout) rootView;

            return new ItemLiveChannelBinding(root);
        }
        // Example: a layout without tvChannelNum yields "Missing required view with ID: " followed
        // by package:id/tvChannelNum.
        String missingId = rootView.getResources().getResourceName(id);
        f3.g("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
