/*
 * Inflates dialog_live_password and checks for two required descendants, an EditText and a
 * TextView, before wrapping the FrameLayout root. inflate hands the new root to bind. bind passes
 * the first missing id's name to f3.g and otherwise returns a binding that keeps only the root.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class DialogLivePasswordBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Takes the root directly; nothing here verifies that input or inputSubmit exist.
   */
  public DialogLivePasswordBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLivePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLivePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching separately keeps the returned view
    // the layout root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_live_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLivePasswordBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out so its id can be reported.
    int id;
    missingId: {
      // input is checked before inputSubmit, so if both are absent the name reported is the one
      // for R.id.input.
      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.inputSubmit;
      TextView inputSubmit = ViewBindings.findChildViewById(rootView, id);
      if (inputSubmit == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException.
      return new DialogLivePasswordBinding((FrameLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
