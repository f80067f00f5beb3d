/*
 * Wraps the root of the view_skeleton_home_row layout without checking any children. inflate
 * creates it unattached, adds it to the parent only when asked, and bind just null-checks the root
 * before casting it to LinearLayout.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.base.f3;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

public final class ViewSkeletonHomeRowBinding implements ViewBinding {
    public final LinearLayout rootView;

    public ViewSkeletonHomeRowBinding(LinearLayout linearLayout) {
        this.rootView = linearLayout;
    }

    public static ViewSkeletonHomeRowBinding bind(View view) {
        // A root of any other class throws ClassCastException at the cast. A null view sends the
        // text "rootView" to f3.g, after which bind has return null.
        if (view != null) {
            return new ViewSkeletonHomeRowBinding((LinearLayout) view);
        }
        f3.g("rootView");
        return null;
    }

    public static ViewSkeletonHomeRowBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }

    public static ViewSkeletonHomeRowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.view_skeleton_home_row, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
