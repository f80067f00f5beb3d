/*
 * Binds the item_select_flag layout: a LinearLayout root that must contain tvFlag, a TextView, and
 * vFlag, a plain View. bind checks both in that order and keeps only vFlag on the holder next to
 * the root; tvFlag is checked but not stored.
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

public final class ItemSelectFlagBinding implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * Non-null whenever the binding came from bind, since a missing vFlag aborts before
     * construction.
     */
    public final View vFlag;

    public ItemSelectFlagBinding(LinearLayout rootView, View vFlag) {
        this.rootView = rootView;
        this.vFlag = vFlag;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ItemSelectFlagBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSelectFlagBinding inflate(LayoutInflater inflater,
                                                ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_select_flag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSelectFlagBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.tvFlag;
            // A missing tvFlag is reported before vFlag is even looked up, so when both are absent
            // the message names tvFlag.
            TextView tvFlag = ViewBindings.findChildViewById(rootView, id);
            if (tvFlag == null) {
                break missingId;
            }

            id = R.id.vFlag;
            // Declared as plain View, so any widget type carrying this ID passes the check.
            View vFlag = ViewBindings.findChildViewById(rootView, id);
            if (vFlag == null) {
                break missingId;
            }

            return new ItemSelectFlagBinding((LinearLayout) rootView, vFlag);
        }
        String missingId = rootView.getResources().getResourceName(id);
        BindingChecks.fail("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
