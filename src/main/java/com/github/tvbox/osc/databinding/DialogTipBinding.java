/*
 * Inflates dialog_tip and wraps its FrameLayout root once leftBtn, rightBtn, tipInfo and title_bar
 * are all found under it. bind checks them in that order, with a separate failure branch per id.
 * Each branch passes that id's resource name to f3.g and returns null. No child reference is kept,
 * so callers find the buttons, the text and the TitleBar through getRoot.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.google.android.material.button.MaterialButton;
import com.hjq.bar.TitleBar;

public final class DialogTipBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    public DialogTipBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogTipBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and no attachment leave the root without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only for layout params. attachToParent true needs a non-null parent
        // for addView.
        View root = inflater.inflate(R.layout.dialog_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogTipBinding bind(@NonNull View rootView) {
        // Earlier ids win the error message: with leftBtn missing, rightBtn and the later ids are
        // never looked up.
        if (((MaterialButton) ViewBindings.findChildViewById(rootView, R.id.leftBtn)) != null) {
            if (((MaterialButton) ViewBindings.findChildViewById(rootView, R.id.rightBtn)) != null) {
                if (((TextView) ViewBindings.findChildViewById(rootView, R.id.tipInfo)) != null) {
                    // title_bar is cast to the TitleBar widget type, so the cast throws
                    // ClassCastException if that id holds another view type.
                    if (((TitleBar) ViewBindings.findChildViewById(rootView, R.id.title_bar)) != null) {
                        // The FrameLayout cast throws ClassCastException if the root is of a
                        // different type.
                        return new DialogTipBinding((FrameLayout) rootView);
                    }
                    f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.title_bar)));
                    return null;
                }
                f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tipInfo)));
                return null;
            }
            f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.rightBtn)));
            return null;
        }
        f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.leftBtn)));
        return null;
    }
}
