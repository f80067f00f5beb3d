/*
 * Inflates dialog_subs_tip, checks for btn_cancel and title under the root, and keeps the cancel
 * button as a field beside the LinearLayout root. bind tracks the id under test in a local
 * variable. This lets one failure path name whichever id was missing, pass that text to f3.g and
 * return null.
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
import com.google.android.material.button.MaterialButton;

public final class DialogSubsTipBinding implements ViewBinding {
    /**
     * The button found under btn_cancel in bind; the title TextView is checked but not kept.
     */
    @NonNull
    public final MaterialButton btnCancel;
    @NonNull
    public final LinearLayout rootView;

    public DialogSubsTipBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCancel) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogSubsTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSubsTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_subs_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogSubsTipBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a failed check it holds the id that was
        // not found. Example: btn_cancel present and title absent leaves id equal to R.id.title
        // for the message.
        int id = R.id.btn_cancel;
        MaterialButton btnCancel = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (btnCancel != null) {
            id = R.id.title;
            if (((TextView) ViewBindings.findChildViewById(rootView, id)) != null) {
                // The cast throws ClassCastException if the root is not a LinearLayout.
                return new DialogSubsTipBinding((LinearLayout) rootView, btnCancel);
            }
        }
        f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
