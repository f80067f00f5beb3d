/*
 * Binds the fragment_home layout and exposes seven of its children as fields alongside the root
 * LinearLayout. bind looks up eight IDs in alphabetical order. topLayout is one of the required
 * IDs, but unlike the rest it is not passed to the constructor, so it is checked for presence
 * only. Any absent view stops the sequence and sends its name to f3.g.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.github.tvbox.osc.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  /**
   * Holds the view with ID contentLayout; like every field here it is assigned only in the
   * constructor and cannot be replaced afterwards.
   */
  @NonNull public final LinearLayout contentLayout;

  @NonNull public final ImageView ivHistory;

  @NonNull public final ViewPager mViewPager;

  @NonNull public final LinearLayout nameContainer;

  @NonNull public final TextView search;

  /**
   * Typed as DslTabLayout from the angcyo tablayout library, while FragmentHistoryCollectBinding
   * types the same R.id.tab_layout as the Material TabLayout; each binding follows its own layout.
   */
  @NonNull public final DslTabLayout tabLayout;

  @NonNull public final TextView tvName;

  public FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull ImageView ivHistory, @NonNull ViewPager mViewPager,
      @NonNull LinearLayout nameContainer, @NonNull TextView search,
      @NonNull DslTabLayout tabLayout, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.ivHistory = ivHistory;
    this.mViewPager = mViewPager;
    this.nameContainer = nameContainer;
    this.search = search;
    this.tabLayout = tabLayout;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.iv_history;
      ImageView ivHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivHistory == null) {
        break missingId;
      }

      id = R.id.mViewPager;
      ViewPager mViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mViewPager == null) {
        break missingId;
      }

      id = R.id.nameContainer;
      LinearLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.search;
      TextView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // A view with ID tab_layout that is not a DslTabLayout causes a ClassCastException on this
      // assignment rather than the missing-view message.
      id = R.id.tab_layout;
      DslTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // topLayout must exist for binding to succeed even though the result has no field for it; a
      // layout without it takes the missing-view path with id set to R.id.topLayout.
      id = R.id.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Seven child references are passed by position; swapping two of the same type, such as
      // contentLayout and nameContainer, would still compile but bind the wrong views.
      return new FragmentHomeBinding((LinearLayout) rootView, contentLayout, ivHistory, mViewPager,
          nameContainer, search, tabLayout, tvName);
    }
    // id still holds whichever of the eight IDs failed; for example, it is R.id.search if
    // contentLayout through nameContainer were found but search was not.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
