/*
 * Binds the activity_official_channel layout. inflate builds the tree from the layout resource and
 * passes it to bind, which finds the copy and open buttons, the QR code image, the title bar and
 * the URL text by id. bind stores these with the root in final fields. A missing child stops bind
 * at that child, and its resource name goes to Errors.fail. getRoot returns the root LinearLayout.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.base.Errors;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.hjq.bar.TitleBar;

public final class ActivityOfficialChannelBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView btnCopy;

    public final TextView btnOpen;

    public final AppCompatImageView ivQrcode;

    public final TitleBar titleBar;

    public final TextView tvUrl;

    public ActivityOfficialChannelBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView, @NonNull TextView textView2, @NonNull AppCompatImageView appCompatImageView, @NonNull TitleBar titleBar, @NonNull TextView textView3) {
        this.rootView = linearLayout;
        this.btnCopy = textView;
        this.btnOpen = textView2;
        this.ivQrcode = appCompatImageView;
        this.titleBar = titleBar;
        this.tvUrl = textView3;
    }

    @NonNull
    public static ActivityOfficialChannelBinding bind(@NonNull View view) {
        // Lookups run in the order btnCopy, btnOpen, ivQrcode, titleBar, tvUrl; i is updated
        // before each one, so a null result leaves i on the missing id, e.g. R.id.ivQrcode if the
        // image is absent.
        int i = R.id.btnCopy;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = R.id.btnOpen;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView2 != null) {
                i = R.id.ivQrcode;
                AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                if (appCompatImageView != null) {
                    i = R.id.titleBar;
                    TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(view, i);
                    if (titleBar != null) {
                        i = R.id.tvUrl;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView3 != null) {
                            // Casting view to LinearLayout requires the layout's root to be a
                            // LinearLayout; any other root type throws ClassCastException here,
                            // after every lookup has succeeded.
                            return new ActivityOfficialChannelBinding((LinearLayout) view, textView, textView2, appCompatImageView, titleBar, textView3);
                        }
                    }
                }
            }
        }
        // getResourceName converts the numeric id left in i into a readable name for the message.
        Errors.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        return null;
    }

    @NonNull
    public static ActivityOfficialChannelBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflating without attaching makes the return value the new root rather than the parent;
        // z then decides whether it is added to viewGroup.
        View inflate = layoutInflater.inflate(R.layout.activity_official_channel, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ActivityOfficialChannelBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
