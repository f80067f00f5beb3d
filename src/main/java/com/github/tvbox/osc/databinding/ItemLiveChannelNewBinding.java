/*
 * Wraps the item_live_channel_new layout as a ViewBinding. bind looks for a channel logo and a
 * favorite image, casts the root to LinearLayout, then looks for the channel name and number text
 * views. The first view it fails to find is named in a message passed to f3.g, and null is
 * returned.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemLiveChannelNewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ItemLiveChannelNewBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLiveChannelNewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the view detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveChannelNewBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is given for layout parameters only; attachment happens through addView, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.item_live_channel_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveChannelNewBinding bind(@NonNull View rootView) {

        int id;
        // The id variable ends up naming the view that broke out of this block.
        missingId:
        {
            id = R.id.ivChannelLogo;
            ImageView ivChannelLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivChannelLogo == null) {
                break missingId;
            }

            id = R.id.ivFavorite;
            ImageView ivFavorite = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivFavorite == null) {
                break missingId;
            }

            // The cast sits between the lookups. A missing ivChannelLogo or ivFavorite is reported
            // without casting, but if both images exist and the root is not a LinearLayout,
            // ClassCastException is thrown before the text views are checked.
            LinearLayout root = (LinearLayout) rootView;
            id = R.id.tvChannelName;
            TextView tvChannelName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvChannelName == null) {
                break missingId;
            }

            // Last required view; a binding is returned only when all four were found.
            id = R.id.tvChannelNum;
            TextView tvChannelNum = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvChannelNum == null) {
                break missingId;
            }

            return new ItemLiveChannelNewBinding(root);
        }
        // Example: with both images present but no tvChannelName, this resolves to
        // package:id/tvChannelName.
        String missingId = rootView.getResources().getResourceName(id);
        f3.g("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
