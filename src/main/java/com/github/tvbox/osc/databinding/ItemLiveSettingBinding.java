/*
 * Wraps the item_live_setting layout as a ViewBinding once bind finds a tvSettingItemName TextView
 * under a LinearLayout root; otherwise it names that view through f3.g and returns null.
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

public final class ItemLiveSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ItemLiveSettingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLiveSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation with no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveSettingBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Passes false so inflation never attaches; the manual addView below does, which needs
        // parent to be non-null.
        View root = inflater.inflate(R.layout.item_live_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveSettingBinding bind(@NonNull View rootView) {

        int id;
        // Labeled block so the failed lookup can break to the shared message code.
        missingId:
        {
            id = R.id.tvSettingItemName;
            TextView tvSettingItemName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSettingItemName == null) {
                break missingId;
            }

            // Throws ClassCastException if the setting item's root is not a LinearLayout.
            LinearLayout root = (LinearLayout) rootView;

            return new ItemLiveSettingBinding(root);
        }
        // Resolves the missing ID to its full resource name for the message to f3.g.
        String missingId = rootView.getResources().getResourceName(id);
        f3.g("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
