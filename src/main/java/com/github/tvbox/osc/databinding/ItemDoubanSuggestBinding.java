/*
 * Inflates item_douban_suggest, or binds an existing view, and returns a binding over its
 * LinearLayout root only once ivThumb, tvName and tvRating have all been found. Lookups run in
 * that order. The first miss breaks out with its ID in id, and that ID's resource name is placed
 * in a message for f3.g before bind returns null.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemDoubanSuggestBinding implements ViewBinding {
  public final LinearLayout rootView;

  public ItemDoubanSuggestBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * A null parent means the view gets no parent-derived layout params and is not attached.
   */
  public static ItemDoubanSuggestBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemDoubanSuggestBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation is detached; addView attaches only when asked, and that path requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_douban_suggest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemDoubanSuggestBinding bind(View rootView) {
    // Holds the current lookup's ID. For example, with ivThumb and tvName present but tvRating
    // absent, id ends as R.id.tvRating.
    int id;
    missingId: {
      id = R.id.ivThumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      // Any root that is not a LinearLayout throws ClassCastException here, after all three
      // lookups passed.
      LinearLayout linearRoot = (LinearLayout) rootView;

      return new ItemDoubanSuggestBinding(linearRoot);
    }
    // Reached only on a break. The null return after f3.g is the caller's to handle.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
