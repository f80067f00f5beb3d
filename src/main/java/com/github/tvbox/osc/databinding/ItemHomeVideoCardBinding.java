/*
 * Turns the item_home_video_card layout into a ViewBinding. Both inflate overloads end in bind,
 * which walks the root's children for the poster image and the note, rating and title text views
 * before wrapping the root LinearLayout. If any of them is absent, bind builds a message from that
 * view's resource name, passes it to f3.g and returns null.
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

public final class ItemHomeVideoCardBinding implements ViewBinding {
    /**
     * Same root instance that getRoot returns, so every caller works on one shared view tree.
     */
    @NonNull
    public final LinearLayout rootView;

    public ItemHomeVideoCardBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeVideoCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToParent false so the parent only lends layout parameters, then adds the
     * view itself; parent must be non-null whenever attachToParent is true.
     */
    @NonNull
    public static ItemHomeVideoCardBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_video_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeVideoCardBinding bind(@NonNull View rootView) {

        // Tracks the ID under test, so after a break it names the first missing view; the order is
        // ivPoster, tvNote, tvRating, tvTitle.
        int id;
        missingId:
        {
            id = R.id.ivPoster;
            ImageView ivPoster = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivPoster == null) {
                break missingId;
            }

            id = R.id.tvNote;
            TextView tvNote = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvNote == null) {
                break missingId;
            }

            id = R.id.tvRating;
            TextView tvRating = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvRating == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded; a root of any type other than
            // LinearLayout throws ClassCastException here.
            LinearLayout root = (LinearLayout) rootView;

            return new ItemHomeVideoCardBinding(root);
        }
        // getResourceName gives the full name, so a card lacking only its rating view yields a
        // message ending in package:id/tvRating.
        String missingId = rootView.getResources().getResourceName(id);
        f3.g("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
