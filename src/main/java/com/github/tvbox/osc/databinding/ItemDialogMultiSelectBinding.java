/*
 * Inflates item_dialog_multi_select, or binds an existing view, and checks that ivCheck and then
 * tvName exist under a LinearLayout root. If both are found, bind wraps the root in a new binding.
 * If either is missing, the ID left in id is turned into a resource name for a message to f3.g,
 * and null is returned.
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

public final class ItemDialogMultiSelectBinding implements ViewBinding {
  public final LinearLayout rootView;

  public ItemDialogMultiSelectBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent, so no layout params come from a parent and nothing is attached.
   */
  public static ItemDialogMultiSelectBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemDialogMultiSelectBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does it when asked, and a null parent with
    // attachToParent true fails there.
    View root = inflater.inflate(R.layout.item_dialog_multi_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemDialogMultiSelectBinding bind(View rootView) {
    // Tracks the ID being searched. For example, if ivCheck exists but tvName does not, id ends as
    // R.id.tvName.
    int id;
    missingId: {
      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout linearRoot = (LinearLayout) rootView;

      return new ItemDialogMultiSelectBinding(linearRoot);
    }
    // Reached only when a lookup broke out. The null return after f3.g must be handled by callers.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
