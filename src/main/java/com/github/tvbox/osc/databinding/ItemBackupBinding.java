/*
 * Wraps the item_backup layout, whose root must be a CardView, after checking that btnDel, tvMeta
 * and tvName exist beneath it. inflate hands off to bind. bind stops at the first missing ID,
 * builds a message from that ID's resource name for f3.g and returns null. Otherwise it returns a
 * binding that holds just the root.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.base.f3;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemBackupBinding implements ViewBinding {
  public final CardView rootView;

  public ItemBackupBinding(CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the view gets no parent-derived layout params and is not attached.
   */
  public static ItemBackupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemBackupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so the parent only supplies layout params; addView then
    // attaches the view, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemBackupBinding bind(View rootView) {
    // Holds the ID under test, so after a break it names the missing view. For example, if btnDel
    // was found but tvMeta was not, id equals R.id.tvMeta.
    int id;
    missingId: {
      id = R.id.btnDel;
      AppCompatImageView btnDel = ViewBindings.findChildViewById(rootView, id);
      if (btnDel == null) {
        break missingId;
      }

      id = R.id.tvMeta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here, after all three children
      // were found.
      CardView cardViewRoot = (CardView) rootView;

      return new ItemBackupBinding(cardViewRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
