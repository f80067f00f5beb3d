/*
 * Binds the item_search_word_ranked layout, a LinearLayout root holding the tvRank and
 * tvSearchWord text views. bind verifies both children exist, in that order, before wrapping the
 * root, so a holder only comes back for a complete row; the children themselves are not stored.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.BindingChecks;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemSearchWordRankedBinding implements ViewBinding {
    public final LinearLayout rootView;

    public ItemSearchWordRankedBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemSearchWordRankedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSearchWordRankedBinding inflate(LayoutInflater inflater,
                                                      ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_search_word_ranked, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSearchWordRankedBinding bind(View rootView) {
        int id;
        // id is reassigned before every lookup so that, on break, it names exactly the view that
        // was missing.
        missingId: {
            id = R.id.tvRank;
            TextView tvRank = ViewBindings.findChildViewById(rootView, id);
            if (tvRank == null) {
                break missingId;
            }

            id = R.id.tvSearchWord;
            TextView tvSearchWord = ViewBindings.findChildViewById(rootView, id);
            if (tvSearchWord == null) {
                break missingId;
            }

            // The cast runs only after both checks pass, so a wrong root type surfaces as
            // ClassCastException while a missing child surfaces through fail.
            return new ItemSearchWordRankedBinding((LinearLayout) rootView);
        }
        // getResourceName yields a package:type/entry string, for example one ending in
        // id/tvSearchWord when tvRank exists but tvSearchWord does not.
        String missingId = rootView.getResources().getResourceName(id);
        BindingChecks.fail("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
