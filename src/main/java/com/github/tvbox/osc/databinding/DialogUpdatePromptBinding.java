/*
 * Inflates dialog_update_prompt and checks seven child ids under the LinearLayout root. Five of
 * them are stored as fields: two buttons, the code EditText, the QR ImageView and the force-hint
 * text. tv_message and tv_title are tested for presence but not kept. bind updates one id local
 * before each lookup, so the first id missing is the one whose resource name reaches f3.g before
 * null is returned.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.google.android.material.button.MaterialButton;

public final class DialogUpdatePromptBinding implements ViewBinding {
    /**
     * The button found under btn_dismiss.
     */
    @NonNull
    public final MaterialButton btnDismiss;
    /**
     * The button found under btn_verify.
     */
    @NonNull
    public final MaterialButton btnVerify;
    /**
     * The text input found under et_code.
     */
    @NonNull
    public final EditText etCode;
    /**
     * The image view found under iv_qrcode.
     */
    @NonNull
    public final ImageView ivQrcode;
    @NonNull
    public final LinearLayout rootView;
    /**
     * The text view found under tv_force_hint.
     */
    @NonNull
    public final TextView tvForceHint;

    public DialogUpdatePromptBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnDismiss, @NonNull MaterialButton btnVerify, @NonNull EditText etCode, @NonNull ImageView ivQrcode, @NonNull TextView tvForceHint) {
        this.rootView = rootView;
        this.btnDismiss = btnDismiss;
        this.btnVerify = btnVerify;
        this.etCode = etCode;
        this.ivQrcode = ivQrcode;
        this.tvForceHint = tvForceHint;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogUpdatePromptBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUpdatePromptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. attachToParent true with a null parent throws
        // from addView.
        View root = inflater.inflate(R.layout.dialog_update_prompt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogUpdatePromptBinding bind(@NonNull View rootView) {
        // Checks run btn_dismiss, btn_verify, et_code, iv_qrcode, tv_force_hint, tv_message,
        // tv_title. Example: if et_code is absent, id is R.id.et_code when the tail runs, and the
        // later four ids are never looked up.
        int id = R.id.btn_dismiss;
        MaterialButton btnDismiss = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (btnDismiss != null) {
            id = R.id.btn_verify;
            MaterialButton btnVerify = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnVerify != null) {
                id = R.id.et_code;
                EditText etCode = (EditText) ViewBindings.findChildViewById(rootView, id);
                if (etCode != null) {
                    id = R.id.iv_qrcode;
                    ImageView ivQrcode = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (ivQrcode != null) {
                        id = R.id.tv_force_hint;
                        TextView tvForceHint = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (tvForceHint != null) {
                            id = R.id.tv_message;
                            // tv_message and tv_title are presence checks only, and the views
                            // found are discarded.
                            if (((TextView) ViewBindings.findChildViewById(rootView, id)) != null) {
                                id = R.id.tv_title;
                                if (((TextView) ViewBindings.findChildViewById(rootView, id)) != null) {
                                    // The LinearLayout cast throws ClassCastException if the root
                                    // is another type.
                                    return new DialogUpdatePromptBinding((LinearLayout) rootView, btnDismiss, btnVerify, etCode, ivQrcode, tvForceHint);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Single failure path for all seven checks.
        f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
