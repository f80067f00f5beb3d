/*
 * Binds the activity_movie_folders layout to typed fields: inflate builds the view tree from the
 * layout resource and hands it to bind. bind finds each required child by id and stores it,
 * together with the root, in final fields. The children are checked in a fixed order: menu row,
 * list, title bar, then the three text actions. bind stops at the first child that is missing and
 * reports its resource name.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.Errors;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.hjq.bar.TitleBar;

public final class ActivityMovieFoldersBinding implements ViewBinding {
    /**
     * Root of the inflated tree; bind casts the view it receives to LinearLayout, so the layout's
     * top element has to be one.
     */
    public final LinearLayout rootView;

    public final LinearLayout llMenu;

    public final RecyclerView rv;

    public final TitleBar titleBar;

    public final TextView tvAllCheck;

    public final TextView tvCancelAllChecked;

    public final TextView tvDelete;

    public ActivityMovieFoldersBinding(@NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3) {
        this.rootView = linearLayout;
        this.llMenu = linearLayout2;
        this.rv = recyclerView;
        this.titleBar = titleBar;
        this.tvAllCheck = textView;
        this.tvCancelAllChecked = textView2;
        this.tvDelete = textView3;
    }

    @NonNull
    public static ActivityMovieFoldersBinding bind(@NonNull View view) {
        // i is set to each child's id before that child is looked up, so when a lookup returns
        // null, i still names that child; e.g. if the title bar is absent, i is R.id.title_bar
        // when the failure line runs.
        int i = R.id.ll_menu;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (linearLayout != null) {
            i = R.id.rv;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
            if (recyclerView != null) {
                i = R.id.title_bar;
                TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(view, i);
                if (titleBar != null) {
                    i = R.id.tv_all_check;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView != null) {
                        i = R.id.tv_cancel_all_checked;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView2 != null) {
                            i = R.id.tv_delete;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView3 != null) {
                                // The root cast happens only here, after all six children were
                                // found.
                                return new ActivityMovieFoldersBinding((LinearLayout) view, linearLayout, recyclerView, titleBar, textView, textView2, textView3);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id left in i
        // into its full resource name for the message.
        Errors.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        return null;
    }

    @NonNull
    public static ActivityMovieFoldersBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so the parent only supplies layout parameters and the returned
        // view is the new root itself, which bind needs; attaching, when z is true, is done by the
        // explicit addView.
        View inflate = layoutInflater.inflate(R.layout.activity_movie_folders, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ActivityMovieFoldersBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent, so the root is neither attached nor given parent layout
        // parameters.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
