/*
 * Inflates item_grid_filter, or binds a given view, and checks that a filterName TextView and an
 * mFilterKv RecyclerView exist under a LinearLayout root before wrapping that root in a binding.
 * If either is missing, the ID left in id is named in a message to f3.g, and null is returned.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemGridFilterBinding implements ViewBinding {
  public final LinearLayout rootView;

  public ItemGridFilterBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * No parent is supplied, so nothing is attached and no parent layout params are generated.
   */
  public static ItemGridFilterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemGridFilterBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation is detached; with attachToParent true, addView attaches the root, and parent must
    // be non-null.
    View root = inflater.inflate(R.layout.item_grid_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemGridFilterBinding bind(View rootView) {
    // Holds the current ID, so a missing mFilterKv leaves id equal to R.id.mFilterKv.
    int id;
    missingId: {
      id = R.id.filterName;
      TextView filterName = ViewBindings.findChildViewById(rootView, id);
      if (filterName == null) {
        break missingId;
      }

      id = R.id.mFilterKv;
      RecyclerView mFilterKv = ViewBindings.findChildViewById(rootView, id);
      if (mFilterKv == null) {
        break missingId;
      }

      // Throws ClassCastException for a root that is not a LinearLayout, after both children were
      // found.
      LinearLayout linearRoot = (LinearLayout) rootView;

      return new ItemGridFilterBinding(linearRoot);
    }
    // Runs only after a break; the null that follows must be checked by callers.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
