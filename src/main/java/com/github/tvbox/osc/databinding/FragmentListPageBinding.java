/*
 * Binds the fragment_list_page layout: bind requires a RecyclerView mGridView and a TextView
 * top_tip, then returns a holder that stores both along with the root LinearLayout. inflate
 * produces the view tree and always delegates to bind, so both entry points apply the same checks.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class FragmentListPageBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final RecyclerView mGridView;

  @NonNull public final TextView topTip;

  public FragmentListPageBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView mGridView,
      @NonNull TextView topTip) {
    this.rootView = rootView;
    this.mGridView = mGridView;
    this.topTip = topTip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_list_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // mGridView is searched first, so if both views are missing the message names mGridView.
      id = R.id.mGridView;
      RecyclerView mGridView = ViewBindings.findChildViewById(rootView, id);
      if (mGridView == null) {
        break missingId;
      }

      id = R.id.top_tip;
      TextView topTip = ViewBindings.findChildViewById(rootView, id);
      if (topTip == null) {
        break missingId;
      }

      // The constructor receives the locals that were just checked, so a binding from bind has
      // non-null mGridView and topTip.
      return new FragmentListPageBinding((LinearLayout) rootView, mGridView, topTip);
    }
    // With two required views, id here is either R.id.mGridView or R.id.top_tip.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
