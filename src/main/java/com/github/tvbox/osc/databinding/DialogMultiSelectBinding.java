/*
 * Inflates dialog_multi_select and verifies seven required descendants before wrapping the
 * FrameLayout root. The descendants are two TextView buttons, a ConstraintLayout, an ImageView, a
 * RecyclerView and two more TextViews. bind is the single point where the layout is checked; both
 * inflate overloads reach it with the freshly inflated root. The returned binding holds the root
 * alone. A failed lookup sends the failing id's resource name to f3.g and yields null if control
 * returns.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class DialogMultiSelectBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Wraps the root without checking its children.
   */
  public DialogMultiSelectBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultiSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultiSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachment off still gives correct layout params; the manual
    // addView below attaches only when asked, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_multi_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultiSelectBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out so its id can be reported.
    int id;
    missingId: {
      // The seven lookups run in the order shown and stop at the first miss: with btn_cancel and
      // btn_ok present but cl_root absent, id holds R.id.cl_root at the break and that name is
      // reported.
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.cl_root;
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_multi_hint;
      TextView tvMultiHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMultiHint == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root of any other type; the looked-up views are
      // not kept.
      return new DialogMultiSelectBinding((FrameLayout) rootView);
    }
    // The resource name comes back in package:type/entry form for the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
