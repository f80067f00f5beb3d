/*
 * Checks and wraps the dialog_backup layout. bind requires two TextView buttons, a RecyclerView
 * list and two hint TextViews before it casts the root to LinearLayout and returns a binding that
 * holds that root. inflate creates the tree from the layout resource and hands it straight to
 * bind.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class DialogBackupBinding implements ViewBinding {
    public final LinearLayout rootView;

    public DialogBackupBinding(LinearLayout linearLayout) {
        this.rootView = linearLayout;
    }

    public static DialogBackupBinding bind(View view) {
        // The root is cast only on success, so a missing child is reported before any check of the
        // root's type.
        int i = R.id.btnBackupNow;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = R.id.btnCloud;
            TextView cloudButton = (TextView) ViewBindings.findChildViewById(view, i);
            if (cloudButton != null) {
                i = R.id.rvBackupList;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                if (recyclerView != null) {
                    i = R.id.tvEmpty;
                    TextView emptyText = (TextView) ViewBindings.findChildViewById(view, i);
                    if (emptyText != null) {
                        i = R.id.tvPathHint;
                        TextView pathHintText = (TextView) ViewBindings.findChildViewById(view, i);
                        if (pathHintText != null) {
                            return new DialogBackupBinding((LinearLayout) view);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null. The message is passed to f3.g, and if that call
        // returns, the caller gets null and must handle it.
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        return null;
    }

    /**
     * Inflates with no parent, so the root gets no parent-derived layout parameters and stays
     * detached.
     */
    public static DialogBackupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogBackupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_backup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
