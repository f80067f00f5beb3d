/*
 * Inflates item_grid_filter_value, or binds an existing view, whose root must be a ShadowLayout
 * containing a filterValue TextView. If that view is absent, bind reports its resource name
 * through f3.g and returns null. Otherwise it returns a binding holding the root.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.lihang.ShadowLayout;

public final class ItemGridFilterValueBinding implements ViewBinding {
  public final ShadowLayout rootView;

  public ItemGridFilterValueBinding(ShadowLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the view is not attached and gets no parent layout params.
   */
  public static ItemGridFilterValueBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemGridFilterValueBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does when asked, and a null parent then fails.
    View root = inflater.inflate(R.layout.item_grid_filter_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemGridFilterValueBinding bind(View rootView) {
    // With one required child, a break always leaves id equal to R.id.filterValue.
    int id;
    missingId: {
      id = R.id.filterValue;
      TextView filterValue = ViewBindings.findChildViewById(rootView, id);
      if (filterValue == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here, after filterValue was found.
      ShadowLayout shadowRoot = (ShadowLayout) rootView;

      return new ItemGridFilterValueBinding(shadowRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
