/*
 * Builds a ViewBinding over the item_search_subtitle_result layout, a FrameLayout root that must
 * contain subtitleName and subtitleNameInfo text views. inflate loads the layout and optionally
 * attaches it, then bind checks each required child in turn and wraps the root only when every
 * lookup succeeds; the child views serve as a presence check and are not kept on the holder.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.base.BindingChecks;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemSearchSubtitleResultBinding implements ViewBinding {
    public final FrameLayout rootView;

    public ItemSearchSubtitleResultBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemSearchSubtitleResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSearchSubtitleResultBinding inflate(LayoutInflater inflater,
                                                          ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_search_subtitle_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSearchSubtitleResultBinding bind(View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path with id still
        // holding the ID that was not found.
        missingId: {
            id = R.id.subtitleName;
            // findChildViewById searches below rootView's children, not rootView itself, and
            // returns null when rootView is not a ViewGroup.
            TextView subtitleName = ViewBindings.findChildViewById(rootView, id);
            if (subtitleName == null) {
                break missingId;
            }

            id = R.id.subtitleNameInfo;
            TextView subtitleNameInfo = ViewBindings.findChildViewById(rootView, id);
            if (subtitleNameInfo == null) {
                break missingId;
            }

            return new ItemSearchSubtitleResultBinding((FrameLayout) rootView);
        }
        // Example: if subtitleName is found but subtitleNameInfo is not, id is
        // R.id.subtitleNameInfo here and the message ends in id/subtitleNameInfo; only the first
        // missing ID is reported.
        String missingId = rootView.getResources().getResourceName(id);
        BindingChecks.fail("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
