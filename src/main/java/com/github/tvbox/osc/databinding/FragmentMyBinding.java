/*
 * Binds the fragment_my layout, whose root is a NestedScrollView. bind checks eleven IDs in
 * alphabetical order and stops at the first absent one. Ten of the found views become final
 * fields, while iv_app_icon is only required to exist and is then dropped. The constructor just
 * copies its eleven arguments, so all validation lives in bind.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class FragmentMyBinding implements ViewBinding {
  /**
   * The root is typed NestedScrollView, so bind's final cast throws ClassCastException for any
   * other root type.
   */
  @NonNull public final NestedScrollView rootView;

  @NonNull public final LinearLayout addrPlay;

  @NonNull public final LinearLayout llAbout;

  @NonNull public final LinearLayout llOfficialChannel;

  @NonNull public final LinearLayout llSubscription;

  @NonNull public final LinearLayout llTheme;

  @NonNull public final LinearLayout llThreadCount;

  @NonNull public final LinearLayout llWallpaper;

  /**
   * Typed LinearLayout, the type bind requires for R.id.tvLocal; tvSetting below is likewise a
   * LinearLayout.
   */
  @NonNull public final LinearLayout tvLocal;

  @NonNull public final LinearLayout tvSetting;

  /**
   * The only TextView among the child fields; bind finds it under the ID tv_version.
   */
  @NonNull public final TextView tvVersion;

  public FragmentMyBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout addrPlay,
      @NonNull LinearLayout llAbout, @NonNull LinearLayout llOfficialChannel,
      @NonNull LinearLayout llSubscription, @NonNull LinearLayout llTheme,
      @NonNull LinearLayout llThreadCount, @NonNull LinearLayout llWallpaper,
      @NonNull LinearLayout tvLocal, @NonNull LinearLayout tvSetting, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.addrPlay = addrPlay;
    this.llAbout = llAbout;
    this.llOfficialChannel = llOfficialChannel;
    this.llSubscription = llSubscription;
    this.llTheme = llTheme;
    this.llThreadCount = llThreadCount;
    this.llWallpaper = llWallpaper;
    this.tvLocal = tvLocal;
    this.tvSetting = tvSetting;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, and addView adds it only when attachToParent is true; in
    // both cases bind then runs on the same root.
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addrPlay;
      LinearLayout addrPlay = ViewBindings.findChildViewById(rootView, id);
      if (addrPlay == null) {
        break missingId;
      }

      // Required but not kept: a failed lookup here aborts binding like the others, yet the found
      // ImageView is never passed to the constructor.
      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.llAbout;
      LinearLayout llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.llOfficialChannel;
      LinearLayout llOfficialChannel = ViewBindings.findChildViewById(rootView, id);
      if (llOfficialChannel == null) {
        break missingId;
      }

      id = R.id.llSubscription;
      LinearLayout llSubscription = ViewBindings.findChildViewById(rootView, id);
      if (llSubscription == null) {
        break missingId;
      }

      id = R.id.llTheme;
      LinearLayout llTheme = ViewBindings.findChildViewById(rootView, id);
      if (llTheme == null) {
        break missingId;
      }

      id = R.id.llThreadCount;
      LinearLayout llThreadCount = ViewBindings.findChildViewById(rootView, id);
      if (llThreadCount == null) {
        break missingId;
      }

      id = R.id.llWallpaper;
      LinearLayout llWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (llWallpaper == null) {
        break missingId;
      }

      id = R.id.tvLocal;
      LinearLayout tvLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvLocal == null) {
        break missingId;
      }

      id = R.id.tvSetting;
      LinearLayout tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Nine LinearLayout arguments are passed in a row, so their order must match the
      // constructor's parameter order exactly; the compiler cannot catch a swap among them.
      return new FragmentMyBinding((NestedScrollView) rootView, addrPlay, llAbout,
          llOfficialChannel, llSubscription, llTheme, llThreadCount, llWallpaper, tvLocal, tvSetting,
          tvVersion);
    }
    // Any of the eleven IDs can arrive here; a layout missing only llWallpaper passes seven checks
    // and exits with id set to R.id.llWallpaper.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
