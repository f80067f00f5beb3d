/*
 * Wraps the item_search_grid layout, a LinearLayout root, as a ViewBinding. bind checks for the
 * poster CardView, the thumbnail image, and the name, note and site text views, in that order. The
 * first missing one is named in a message passed to f3.g, and null is returned.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemSearchGridBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ItemSearchGridBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSearchGridBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchGridBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached, so attachToParent only takes effect through addView below; parent
        // must be non-null in that case.
        View root = inflater.inflate(R.layout.item_search_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchGridBinding bind(@NonNull View rootView) {

        int id;
        // Any failed lookup breaks here with id left on the missing view's ID.
        missingId:
        {
            // CardView poster frame comes first; if it is missing, the image and text views are
            // not checked.
            id = R.id.cvPoster;
            CardView cvPoster = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cvPoster == null) {
                break missingId;
            }

            // Looked up under the root directly, not specifically inside cvPoster, so the check
            // passes wherever ivThumb sits in the tree.
            id = R.id.ivThumb;
            ImageView ivThumb = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivThumb == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvNote;
            TextView tvNote = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvNote == null) {
                break missingId;
            }

            // Final lookup; all five views must be present before the root is cast.
            id = R.id.tvSite;
            TextView tvSite = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSite == null) {
                break missingId;
            }

            // Throws ClassCastException if the grid item's root is not a LinearLayout.
            LinearLayout root = (LinearLayout) rootView;

            return new ItemSearchGridBinding(root);
        }
        // Example: with cvPoster present but no ivThumb, the message ends in package:id/ivThumb.
        String missingId = rootView.getResources().getResourceName(id);
        f3.g("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
