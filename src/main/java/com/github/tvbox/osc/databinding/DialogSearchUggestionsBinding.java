/*
 * Inflates dialog_search_uggestions and checks for its one required TagFlowLayout, fl_suggest,
 * before wrapping the LinearLayout root. inflate passes the root to bind. With a single view to
 * check, bind reports a missing id inline through f3.g instead of using a labelled block, and
 * otherwise returns a binding that keeps only the root.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public final class DialogSearchUggestionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Accepts the root directly without checking for fl_suggest.
   */
  public DialogSearchUggestionsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchUggestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchUggestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attachToParent true needs a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.dialog_search_uggestions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchUggestionsBinding bind(@NonNull View rootView) {
    // Only one id is required, so id never changes and the reported name is always the one for
    // fl_suggest.
    int id = R.id.fl_suggest;
    TagFlowLayout flSuggest = ViewBindings.findChildViewById(rootView, id);
    if (flSuggest == null) {
      String missingId = rootView.getResources().getResourceName(id);
      f3.g("Missing required view with ID: ".concat(missingId));
      return null;
    }

    // The cast throws ClassCastException if the root is not a LinearLayout; flSuggest is not kept
    // on the binding.
    return new DialogSearchUggestionsBinding((LinearLayout) rootView);
  }
}
