/*
 * Binds the views of the activity_collect layout to typed fields. inflate builds the view tree and
 * passes its root to bind. bind looks up the grid, the title bar and the tip text by id under that
 * root, in a fixed order, and wraps them with the root. The first id that cannot be found stops
 * the lookups and is reported by its resource name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.hjq.bar.TitleBar;

/**
 * ActivityCollectBinding (com.github.tvbox.osc.databinding) 是通过 ViewBinding 自动生成的类
 * 用于直接对应 activity_collect.xml 中的视图节点ID
 */
public final class ActivityCollectBinding implements ViewBinding {
  /**
   * bind casts the view it is given to LinearLayout, so the layout's top element must be a
   * LinearLayout or the cast throws ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView mGridView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView topTip;

  public ActivityCollectBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView mGridView,
      @NonNull TitleBar titleBar, @NonNull TextView topTip) {
    this.rootView = rootView;
    this.mGridView = mGridView;
    this.titleBar = titleBar;
    this.topTip = topTip;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false so the parent can shape the layout params,
    // while attaching is done separately below. A true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_collect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before the lookup, so a break leaves id naming the first view
    // not found. For example, if mGridView exists but title_bar does not, the message names
    // title_bar and top_tip is never searched.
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

      id = R.id.top_tip;
      TextView topTip = ViewBindings.findChildViewById(rootView, id);
      if (topTip == null) {
        break missingId;
      }

      return new ActivityCollectBinding((LinearLayout) rootView, mGridView, titleBar, topTip);
    }
    // The only way to reach this line is a break out of the block. The id's full resource name
    // goes into the message handed to f3.g, and the method returns null once that call returns.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
