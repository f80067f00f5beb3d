/*
 * Binds the dialog_input_subsription layout and exposes its controls as fields: cancel and confirm
 * buttons, a check box, name and URL inputs, and a local TextView. bind finds seven children in
 * order, passes six of them to the constructor, and checks tv_title only for presence. inflate
 * creates the tree and hands it to bind, so callers get either a fully populated binding or the
 * missing-ID path.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.google.android.material.button.MaterialButton;

public final class DialogInputSubsriptionBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final MaterialButton cancelButton;

    public final MaterialButton confirmButton;

    public final CheckBox checkBox;

    /**
     * Holds the et_name EditText; urlInput below holds et_url.
     */
    public final EditText nameInput;

    public final EditText urlInput;

    /**
     * Holds the view with ID tv_local.
     */
    public final TextView localText;

    /**
     * Arguments map by position: materialButton to cancelButton, editText to nameInput,
     * urlEditText to urlInput and textView to localText. Swapping two arguments of the same type
     * would silently cross the fields.
     */
    public DialogInputSubsriptionBinding(LinearLayout linearLayout, MaterialButton materialButton, MaterialButton confirmButton, CheckBox checkBox, EditText editText, EditText urlEditText, TextView textView) {
        this.rootView = linearLayout;
        this.cancelButton = materialButton;
        this.confirmButton = confirmButton;
        this.checkBox = checkBox;
        this.nameInput = editText;
        this.urlInput = urlEditText;
        this.localText = textView;
    }

    /**
     * Lookup order is btn_cancel, btn_confirm, cb_check, et_name, et_url, tv_local, tv_title. If
     * et_url is absent, i equals R.id.et_url when the message is built, and neither tv_local nor
     * tv_title is searched.
     */
    public static DialogInputSubsriptionBinding bind(View view) {
        int i = R.id.btn_cancel;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
        if (materialButton != null) {
            i = R.id.btn_confirm;
            MaterialButton confirmButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
            if (confirmButton != null) {
                i = R.id.cb_check;
                CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(view, i);
                if (checkBox != null) {
                    i = R.id.et_name;
                    EditText editText = (EditText) ViewBindings.findChildViewById(view, i);
                    if (editText != null) {
                        i = R.id.et_url;
                        EditText urlEditText = (EditText) ViewBindings.findChildViewById(view, i);
                        if (urlEditText != null) {
                            i = R.id.tv_local;
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView != null) {
                                i = R.id.tv_title;
                                TextView titleText = (TextView) ViewBindings.findChildViewById(view, i);
                                if (titleText != null) {
                                    // The root is cast to LinearLayout only here, once all seven
                                    // children are confirmed. The found views are passed in the
                                    // constructor's parameter order.
                                    return new DialogInputSubsriptionBinding((LinearLayout) view, materialButton, confirmButton, checkBox, editText, urlEditText, textView);
                                }
                            }
                        }
                    }
                }
            }
        }
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        return null;
    }

    public static DialogInputSubsriptionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attaching needs a non-null parent; otherwise the parent only supplies layout params during
     * inflation.
     */
    public static DialogInputSubsriptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_input_subsription, parent, false);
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
