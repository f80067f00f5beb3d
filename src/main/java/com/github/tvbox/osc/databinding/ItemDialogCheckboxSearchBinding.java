/*
 * Inflates item_dialog_checkbox_search and returns a binding over its FrameLayout root only if the
 * oneSearchSource MaterialCheckBox is found beneath it. When that view is missing, bind passes a
 * message naming the ID to f3.g and returns null.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class ItemDialogCheckboxSearchBinding implements ViewBinding {
  public final FrameLayout rootView;

  public ItemDialogCheckboxSearchBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * A null parent means no parent-derived layout params and no attachment.
   */
  public static ItemDialogCheckboxSearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemDialogCheckboxSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; a true attachToParent adds the root through addView, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.item_dialog_checkbox_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemDialogCheckboxSearchBinding bind(View rootView) {
    // With one required child, the break can only leave id equal to R.id.oneSearchSource.
    int id;
    missingId: {
      id = R.id.oneSearchSource;
      MaterialCheckBox oneSearchSource = ViewBindings.findChildViewById(rootView, id);
      if (oneSearchSource == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout; this check runs only
      // after the checkbox was found.
      FrameLayout frameRoot = (FrameLayout) rootView;

      return new ItemDialogCheckboxSearchBinding(frameRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
