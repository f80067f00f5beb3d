/*
 * Inflates item_grid, or binds an existing view, and accepts it only if five child views sit under
 * a LinearLayout root: ivThumb, tvName, tvNote, tvRating and tvYear, searched in that order. The
 * first miss stops the search, its resource name is sent to f3.g in a message, and bind returns
 * null. Success yields a binding that holds just the root.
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

public final class ItemGridBinding implements ViewBinding {
  public final LinearLayout rootView;

  public ItemGridBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * A null parent leaves the view unattached and without parent-derived layout params.
   */
  public static ItemGridBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemGridBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflated detached; addView attaches it only when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemGridBinding bind(View rootView) {
    // Records the ID being searched. For example, if the first three are present and tvRating is
    // missing, id ends as R.id.tvRating and tvYear is skipped.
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

      id = R.id.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvRating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.tvYear;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // Reached only after all five lookups pass; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout linearRoot = (LinearLayout) rootView;

      return new ItemGridBinding(linearRoot);
    }
    // Converts the failing ID to package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    // Reached only if f3.g returns, so callers must handle null.
    return null;
  }
}
