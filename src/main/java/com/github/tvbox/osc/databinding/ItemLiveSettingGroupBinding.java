/*
 * Wraps the item_live_setting_group layout as a ViewBinding once bind confirms a
 * tvSettingGroupName TextView under a LinearLayout root; if that view is absent its resource name
 * is passed to f3.g and null is returned.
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

public final class ItemLiveSettingGroupBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ItemLiveSettingGroupBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLiveSettingGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveSettingGroupBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Layout parameters come from parent, but attaching is left to the addView below, so a
        // null parent is allowed only when attachToParent is false.
        View root = inflater.inflate(R.layout.item_live_setting_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveSettingGroupBinding bind(@NonNull View rootView) {

        int id;
        // Break exits to the error path with id still set to the ID that was not found.
        missingId:
        {
            id = R.id.tvSettingGroupName;
            TextView tvSettingGroupName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSettingGroupName == null) {
                break missingId;
            }

            // Cast happens only after the group name lookup succeeded; a different root type
            // throws ClassCastException.
            LinearLayout root = (LinearLayout) rootView;

            return new ItemLiveSettingGroupBinding(root);
        }
        // Full package:id/name form of the missing ID, used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        f3.g("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
