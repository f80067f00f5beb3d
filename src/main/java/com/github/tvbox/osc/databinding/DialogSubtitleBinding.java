/*
 * Inflates dialog_subtitle and confirms thirteen child ids under its FrameLayout root before
 * wrapping it, keeping none of the children as fields. bind tests the ids in a fixed nested order
 * and updates one local id before each test. Whichever lookup fails first therefore leaves id
 * naming that view, and the shared tail passes its resource name to f3.g and returns null. Callers
 * reach the buttons and text views through getRoot.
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

public final class DialogSubtitleBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    public DialogSubtitleBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSubtitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout params here, and attaching happens below. attachToParent
        // true with a null parent throws from addView.
        View root = inflater.inflate(R.layout.dialog_subtitle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogSubtitleBinding bind(@NonNull View rootView) {
        // The order of checks decides the error text: the three select buttons, then open and
        // close, size minus, plus and text, the two style buttons, and time minus, plus and text.
        // Example: if selectRemote and subtitleOpen are both missing, id ends as R.id.selectRemote
        // because the chain stops there.
        int id = R.id.selectInternal;
        if (((MaterialButton) ViewBindings.findChildViewById(rootView, id)) != null) {
            id = R.id.selectLocal;
            if (((MaterialButton) ViewBindings.findChildViewById(rootView, id)) != null) {
                id = R.id.selectRemote;
                if (((MaterialButton) ViewBindings.findChildViewById(rootView, id)) != null) {
                    id = R.id.subtitleClose;
                    if (((MaterialButton) ViewBindings.findChildViewById(rootView, id)) != null) {
                        id = R.id.subtitleOpen;
                        if (((MaterialButton) ViewBindings.findChildViewById(rootView, id)) != null) {
                            id = R.id.subtitleSizeMinus;
                            if (((MaterialButton) ViewBindings.findChildViewById(rootView, id)) != null) {
                                id = R.id.subtitleSizePlus;
                                if (((MaterialButton) ViewBindings.findChildViewById(rootView, id)) != null) {
                                    id = R.id.subtitleSizeText;
                                    // This lookup and the one for subtitleTimeText are cast to
                                    // TextView. Either cast throws ClassCastException if the view
                                    // under that id is not a TextView.
                                    if (((TextView) ViewBindings.findChildViewById(rootView, id)) != null) {
                                        id = R.id.subtitleStyleOne;
                                        if (((MaterialButton) ViewBindings.findChildViewById(rootView, id)) != null) {
                                            id = R.id.subtitleStyleTwo;
                                            if (((MaterialButton) ViewBindings.findChildViewById(rootView, id)) != null) {
                                                id = R.id.subtitleTimeMinus;
                                                if (((MaterialButton) ViewBindings.findChildViewById(rootView, id)) != null) {
                                                    id = R.id.subtitleTimePlus;
                                                    if (((MaterialButton) ViewBindings.findChildViewById(rootView, id)) != null) {
                                                        id = R.id.subtitleTimeText;
                                                        if (((TextView) ViewBindings.findChildViewById(rootView, id)) != null) {
                                                            // Reached only when all thirteen lookups return
                                                            // non-null. The FrameLayout cast throws if the root
                                                            // is another type.
                                                            return new DialogSubtitleBinding((FrameLayout) rootView);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shared failure path for every nested check, using id as last assigned.
        f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
