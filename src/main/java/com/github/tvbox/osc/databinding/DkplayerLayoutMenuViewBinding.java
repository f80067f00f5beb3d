/*
 * Binds the dkplayer_layout_menu_view layout, whose root is a FrameLayout. bind requires three
 * AppCompatImageView children (cast, expand, setting) and a LinearLayout container. A missing one
 * diverts to the error path, which passes its resource name to f3.g and returns null. On success
 * only the root is retained.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class DkplayerLayoutMenuViewBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  public DkplayerLayoutMenuViewBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DkplayerLayoutMenuViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DkplayerLayoutMenuViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout parameters from that
    // parent without adding it, leaving the optional addView as the only attach step.
    View root = inflater.inflate(R.layout.dkplayer_layout_menu_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DkplayerLayoutMenuViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cast;
      AppCompatImageView cast = ViewBindings.findChildViewById(rootView, id);
      if (cast == null) {
        break missingId;
      }

      // Lookups follow alphabetical ID order, so container is checked between cast and expand; the
      // view must be a LinearLayout for this assignment to succeed.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.expand;
      AppCompatImageView expand = ViewBindings.findChildViewById(rootView, id);
      if (expand == null) {
        break missingId;
      }

      id = R.id.setting;
      AppCompatImageView setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      // Views passed directly to bind must have a FrameLayout root, or this cast throws
      // ClassCastException after every child check has passed.
      return new DkplayerLayoutMenuViewBinding((FrameLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
