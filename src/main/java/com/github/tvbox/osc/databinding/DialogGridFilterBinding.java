/*
 * Binds the dialog_grid_filter layout, whose root is a ShadowLayout from the com.lihang library.
 * bind requires a confirm MaterialButton, a reset MaterialButton and a LinearLayout with ID
 * filterRoot. Only the ShadowLayout root is stored, and inflate sends newly created views through
 * the same checks.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.google.android.material.button.MaterialButton;
import com.lihang.ShadowLayout;

public final class DialogGridFilterBinding implements ViewBinding {
    public final ShadowLayout rootView;

    public DialogGridFilterBinding(ShadowLayout shadowLayout) {
        this.rootView = shadowLayout;
    }

    /**
     * Checks btn_confirm, btn_reset, then filterRoot. If both buttons exist but filterRoot does
     * not, i holds R.id.filterRoot when the message goes to f3.g, and bind returns null if that
     * call returns.
     */
    public static DialogGridFilterBinding bind(View view) {
        int i = R.id.btn_confirm;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
        if (materialButton != null) {
            i = R.id.btn_reset;
            MaterialButton resetButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
            if (resetButton != null) {
                i = R.id.filterRoot;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                if (linearLayout != null) {
                    return new DialogGridFilterBinding((ShadowLayout) view);
                }
            }
        }
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        return null;
    }

    /**
     * Convenience form with no parent: the root stays detached and carries no parent-supplied
     * layout params.
     */
    public static DialogGridFilterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogGridFilterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_grid_filter, parent, false);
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
