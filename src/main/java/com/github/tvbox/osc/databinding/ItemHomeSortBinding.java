/*
 * Inflates item_home_sort, or binds an existing view, and returns a binding over its LinearLayout
 * root only if a tvTitle TextView is found beneath it. Otherwise bind passes a message naming
 * tvTitle's resource to f3.g and returns null.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemHomeSortBinding implements ViewBinding {
  public final LinearLayout rootView;

  public ItemHomeSortBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the view is not attached and gets no parent layout params.
   */
  public static ItemHomeSortBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemHomeSortBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached; with attachToParent true, addView attaches the root, so parent
    // must be non-null.
    View root = inflater.inflate(R.layout.item_home_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemHomeSortBinding bind(View rootView) {
    // Only one lookup runs, so a break always leaves id equal to R.id.tvTitle.
    int id;
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout; this is checked only after
      // tvTitle was found.
      LinearLayout linearRoot = (LinearLayout) rootView;

      return new ItemHomeSortBinding(linearRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
