/*
 * Inflates the dialog_last_viewed layout and confirms that six required descendants exist before
 * wrapping its FrameLayout root. Both inflate overloads lead into bind, which runs the lookups in
 * a fixed order and stops at the first absent view. The returned binding keeps only the root, so
 * callers reach children through getRoot. When a lookup fails, the resource name of the failed id
 * is handed to f3.g, and null is returned if control comes back from that call.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class DialogLastViewedBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Stores the root as given with no child checks; use bind when the layout's descendants must be
   * verified.
   */
  public DialogLastViewedBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLastViewedBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the inflated root gets no layout params
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLastViewedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps inflate returning the layout root rather than the parent, while a
    // non-null parent still supplies layout params; attachment is done by hand below. Passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_last_viewed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLastViewedBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out so its id can be reported.
    int id;
    missingId: {
      // Lookups run in this order, so the first missing one is the one reported: with barBgCard
      // present but btnPlay absent, id holds R.id.btnPlay when the break fires.
      id = R.id.barBgCard;
      CardView barBgCard = ViewBindings.findChildViewById(rootView, id);
      if (barBgCard == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.ivBarBg;
      ImageView ivBarBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBarBg == null) {
        break missingId;
      }

      id = R.id.rootBar;
      ConstraintLayout rootBar = ViewBindings.findChildViewById(rootView, id);
      if (rootBar == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.vodPic;
      ImageView vodPic = ViewBindings.findChildViewById(rootView, id);
      if (vodPic == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a FrameLayout; the six
      // views found above serve only as a presence check.
      return new DialogLastViewedBinding((FrameLayout) rootView);
    }
    // getResourceName gives the package:type/entry form of the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
