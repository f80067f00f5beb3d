/*
 * Inflates dialog_live_setting and exposes its two RecyclerViews as public fields on a binding
 * rooted in a LinearLayout. Either inflate overload ends in bind, which must find both
 * mSettingGroupView and mSettingItemView beneath the root before it builds the binding. Unlike a
 * root-only binding, callers get both lists straight from the fields. A missing list sends its
 * resource name to f3.g, followed by a null return if that call returns.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class DialogLiveSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id R.id.mSettingGroupView; the field name drops the id's m prefix.
   */
  @NonNull
  public final RecyclerView settingGroupView;

  /**
   * Filled from the view with id R.id.mSettingItemView.
   */
  @NonNull
  public final RecyclerView settingItemView;

  public DialogLiveSettingBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView settingGroupView, @NonNull RecyclerView settingItemView) {
    this.rootView = rootView;
    this.settingGroupView = settingGroupView;
    this.settingItemView = settingItemView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflated root as the return value while parent, if given, supplies
    // layout params; attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.dialog_live_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveSettingBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out so its id can be reported.
    int id;
    missingId: {
      // The group view is looked up first, so when both lists are missing the group id is the one
      // reported.
      id = R.id.mSettingGroupView;
      RecyclerView settingGroupView = ViewBindings.findChildViewById(rootView, id);
      if (settingGroupView == null) {
        break missingId;
      }

      id = R.id.mSettingItemView;
      RecyclerView settingItemView = ViewBindings.findChildViewById(rootView, id);
      if (settingItemView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's order, group then item; both are RecyclerView, so
      // a swap would still compile but cross the fields.
      return new DialogLiveSettingBinding((LinearLayout) rootView, settingGroupView, settingItemView
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
