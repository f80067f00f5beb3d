/*
 * Binds the dialog_cast layout. bind expects a close ImageView, a refresh MaterialButton and a
 * RecyclerView. It also expects three LinearLayout state panels (empty, error, loading) and three
 * TextViews (error detail, subtitle, title). The nine lookups run as nested null checks in that
 * order, and only a fully populated tree yields a binding around the LinearLayout root. inflate
 * creates the hierarchy and feeds it to bind, so both paths share one validation.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.google.android.material.button.MaterialButton;

public final class DialogCastBinding implements ViewBinding {
    public final LinearLayout rootView;

    public DialogCastBinding(LinearLayout linearLayout) {
        this.rootView = linearLayout;
    }

    /**
     * Nine required children are checked in sequence, and i is reassigned before each lookup, so
     * on failure it names the first missing one. For example, if the three state panels are found
     * but tv_error_detail is absent, the report names tv_error_detail and the subtitle and title
     * are never looked up.
     */
    public static DialogCastBinding bind(View view) {
        int i = R.id.btn_close;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = R.id.btn_refresh;
            MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
            if (materialButton != null) {
                i = R.id.rv;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                if (recyclerView != null) {
                    i = R.id.state_empty;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                    if (linearLayout != null) {
                        i = R.id.state_error;
                        LinearLayout errorState = (LinearLayout) ViewBindings.findChildViewById(view, i);
                        if (errorState != null) {
                            i = R.id.state_loading;
                            LinearLayout loadingState = (LinearLayout) ViewBindings.findChildViewById(view, i);
                            if (loadingState != null) {
                                i = R.id.tv_error_detail;
                                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                if (textView != null) {
                                    i = R.id.tv_subtitle;
                                    TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (subtitleText != null) {
                                        i = R.id.tv_title;
                                        TextView titleText = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (titleText != null) {
                                            // The root cast comes last, after every child is
                                            // confirmed. A root of another type therefore throws
                                            // ClassCastException only for an otherwise complete
                                            // layout.
                                            return new DialogCastBinding((LinearLayout) view);
                                        }
                                    }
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

    public static DialogCastBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true the parent must be non-null, because addView is called on it
     * directly.
     */
    public static DialogCastBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_cast, parent, false);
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
