/*
 * Binds the fragment_history_collect layout and, unlike the simpler bindings, keeps its children.
 * bind finds iv_clear, tab_layout and view_pager and passes them, with the root LinearLayout, to
 * the constructor, which stores them in final fields. inflate and bind are the entry points; the
 * constructor performs no checks of its own.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.github.tvbox.osc.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentHistoryCollectBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  /**
   * Set once from the value that bind found; since bind returns early when a lookup fails, a
   * binding it creates always has a non-null value here.
   */
  @NonNull public final ImageView ivClear;

  @NonNull public final TabLayout tabLayout;

  @NonNull public final ViewPager viewPager;

  public FragmentHistoryCollectBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClear,
      @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.ivClear = ivClear;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryCollectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_history_collect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryCollectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Resource IDs are snake_case while the fields are camelCase: iv_clear maps to ivClear,
      // tab_layout to tabLayout, and view_pager to viewPager.
      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Passes the found views in constructor parameter order, which is also the alphabetical
      // order of their IDs.
      return new FragmentHistoryCollectBinding((LinearLayout) rootView, ivClear, tabLayout,
          viewPager);
    }
    // Only reachable through a break; the success path has already returned.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
