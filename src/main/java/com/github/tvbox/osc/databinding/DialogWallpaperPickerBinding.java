/*
 * Inflates dialog_wallpaper_picker and wraps its LinearLayout root once seven child ids are all
 * found under it: btnPickLocal, btnRandom and btnRestoreDefault (cast to TextView),
 * llWallpaperBlur, switchWallpaperBlur, tvRandomDisabledTip and tvSubHint. None of them is stored,
 * so callers reach them through getRoot. bind gives each id its own failure branch, which passes
 * that id's resource name to f3.g and returns null.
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
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class DialogWallpaperPickerBinding implements ViewBinding {
    /**
     * The root LinearLayout, the single view reference this binding holds; child views such as the
     * SwitchMaterial must be found from it.
     */
    @NonNull
    public final LinearLayout rootView;

    public DialogWallpaperPickerBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogWallpaperPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and no attachment leave the root without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogWallpaperPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent provides layout params only. attachToParent true with a null parent throws in
        // addView.
        View root = inflater.inflate(R.layout.dialog_wallpaper_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogWallpaperPickerBinding bind(@NonNull View rootView) {
        // The btn-prefixed ids are cast to TextView, so any TextView subclass passes. Example: if
        // llWallpaperBlur is absent, its resource name is reported, and switchWallpaperBlur and
        // the later ids are never looked up.
        if (((TextView) ViewBindings.findChildViewById(rootView, R.id.btnPickLocal)) != null) {
            if (((TextView) ViewBindings.findChildViewById(rootView, R.id.btnRandom)) != null) {
                if (((TextView) ViewBindings.findChildViewById(rootView, R.id.btnRestoreDefault)) != null) {
                    if (((LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llWallpaperBlur)) != null) {
                        // The SwitchMaterial cast throws ClassCastException if that id holds a
                        // different view type.
                        if (((SwitchMaterial) ViewBindings.findChildViewById(rootView, R.id.switchWallpaperBlur)) != null) {
                            if (((TextView) ViewBindings.findChildViewById(rootView, R.id.tvRandomDisabledTip)) != null) {
                                if (((TextView) ViewBindings.findChildViewById(rootView, R.id.tvSubHint)) != null) {
                                    // Reached only when all seven lookups are non-null. The cast
                                    // throws if the root is not a LinearLayout.
                                    return new DialogWallpaperPickerBinding((LinearLayout) rootView);
                                }
                                f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvSubHint)));
                                return null;
                            }
                            f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvRandomDisabledTip)));
                            return null;
                        }
                        f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.switchWallpaperBlur)));
                        return null;
                    }
                    f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.llWallpaperBlur)));
                    return null;
                }
                f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.btnRestoreDefault)));
                return null;
            }
            f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.btnRandom)));
            return null;
        }
        // Reached when the first lookup, btnPickLocal, returns null.
        f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.btnPickLocal)));
        return null;
    }
}
