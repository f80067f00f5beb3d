/*
 * Builds a binding for the item_cast_device layout by inflating it, or by taking a given view, and
 * verifying that seven child views, from icon_wrap through tv_name, exist beneath a
 * ConstraintLayout root. Both inflate overloads finish in bind. bind casts the root first and then
 * looks up each ID in order. The first null result exits the labelled block with id still set to
 * that ID, whose resource name is sent in a message to f3.g before null is returned.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.base.f3;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemCastDeviceBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public ItemCastDeviceBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no parent to derive layout params from and nothing
   * is attached.
   */
  public static ItemCastDeviceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCastDeviceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; when attachToParent is true, addView attaches the view, and parent
    // must not be null.
    View root = inflater.inflate(R.layout.item_cast_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCastDeviceBinding bind(View rootView) {
    // Assigned before each lookup. For example, if pb_casting is missing, the break leaves id
    // equal to R.id.pb_casting, and status_wrap onward is never checked.
    int id;
    missingId: {
      // Casting before any lookup means a root of the wrong type throws ClassCastException at
      // once, before any child is searched.
      ConstraintLayout constraintRoot = (ConstraintLayout) rootView;

      id = R.id.icon_wrap;
      FrameLayout iconWrap = ViewBindings.findChildViewById(rootView, id);
      if (iconWrap == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.pb_casting;
      ProgressBar pbCasting = ViewBindings.findChildViewById(rootView, id);
      if (pbCasting == null) {
        break missingId;
      }

      id = R.id.status_wrap;
      FrameLayout statusWrap = ViewBindings.findChildViewById(rootView, id);
      if (statusWrap == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when every one of the seven lookups found its view.
      return new ItemCastDeviceBinding(constraintRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    // Reached only if f3.g returns, so callers get null and must check for it.
    return null;
  }
}
