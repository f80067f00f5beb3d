/*
 * Binds the dialog_input layout, a LinearLayout root that must contain an EditText et_input,
 * cancel and confirm MaterialButtons under the IDs tv_cancel and tv_confirm, and the TextViews
 * tv_content and tv_title. bind checks them in that order and builds a binding around the root
 * only when all five exist. inflate produces the tree and delegates to bind.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.google.android.material.button.MaterialButton;

public final class DialogInputBinding implements ViewBinding {
    public final LinearLayout rootView;

    public DialogInputBinding(LinearLayout linearLayout) {
        this.rootView = linearLayout;
    }

    /**
     * The buttons have tv_ IDs but are cast to MaterialButton, so the layout must declare them as
     * MaterialButton or a subclass. Otherwise the cast throws instead of reaching the missing-view
     * message.
     */
    public static DialogInputBinding bind(View view) {
        int i = R.id.et_input;
        EditText editText = (EditText) ViewBindings.findChildViewById(view, i);
        if (editText != null) {
            i = R.id.tv_cancel;
            MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
            if (materialButton != null) {
                i = R.id.tv_confirm;
                MaterialButton confirmButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
                if (confirmButton != null) {
                    i = R.id.tv_content;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView != null) {
                        i = R.id.tv_title;
                        TextView titleText = (TextView) ViewBindings.findChildViewById(view, i);
                        if (titleText != null) {
                            return new DialogInputBinding((LinearLayout) view);
                        }
                    }
                }
            }
        }
        // i names the first absent child. For example, if et_input and both buttons are found but
        // tv_content is missing, the message uses tv_content and tv_title is never searched.
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        return null;
    }

    public static DialogInputBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_input, parent, false);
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
