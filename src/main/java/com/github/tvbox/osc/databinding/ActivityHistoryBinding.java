/*
 * Binds the activity_history layout, which holds a grid and a title bar. inflate creates the tree,
 * and bind finds both views under the root, grid first, before wrapping them with the root. If
 * either id is not found, its resource name is reported instead.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.hjq.bar.TitleBar;

/**
 * 点播播放记录界面ViewBinding
 */
public final class ActivityHistoryBinding implements ViewBinding {
  /**
   * The root handed to bind is cast to LinearLayout, so the layout's top element must be of that
   * type.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView mGridView;

  @NonNull
  public final TitleBar titleBar;

  public ActivityHistoryBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView mGridView,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.mGridView = mGridView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params without the view being attached. The view is added by hand
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    int id;
    // The lookups stop at the first null. If mGridView is not found, id still holds
    // R.id.mGridView, title_bar is never searched, and the message names mGridView.
    missingId: {
      id = R.id.mGridView;
      RecyclerView mGridView = ViewBindings.findChildViewById(rootView, id);
      if (mGridView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityHistoryBinding((LinearLayout) rootView, mGridView, titleBar);
    }
    // Reached only by a break. id names the view that was not found, and its resource name goes
    // into the message for f3.g before bind returns null.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
