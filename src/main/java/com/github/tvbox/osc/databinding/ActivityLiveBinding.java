/*
 * Binds the activity_live layout but keeps only its root. bind searches seventeen ids in a fixed
 * order, from the cast and source icons through the channel lists, settings panels, video view and
 * labels. Each lookup serves only as a presence check, and its result is not passed on. If every
 * id is found, the binding wraps the root cast to FrameLayout. Otherwise the first id not found is
 * reported by resource name.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.tv.widget.MarqueeTextView;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * 直播界面ViewBinding
 */
public final class ActivityLiveBinding implements ViewBinding {
  /**
   * The only view this binding exposes, through this field and getRoot.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Takes just the root. None of the views that bind checks are passed in or stored.
   */
  public ActivityLiveBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against the parent for layout params and attached below only on
    // request. attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first and breaks on null, so id ends up naming the first absent view in
    // the listed order. For example, if all four icons and live_main exist but ll_epg does not,
    // ll_epg is reported.
    missingId: {
      id = R.id.ic_cast;
      ImageView icCast = ViewBindings.findChildViewById(rootView, id);
      if (icCast == null) {
        break missingId;
      }

      id = R.id.ic_next_source;
      ImageView icNextSource = ViewBindings.findChildViewById(rootView, id);
      if (icNextSource == null) {
        break missingId;
      }

      id = R.id.ic_pre_source;
      ImageView icPreSource = ViewBindings.findChildViewById(rootView, id);
      if (icPreSource == null) {
        break missingId;
      }

      id = R.id.ic_setting;
      ImageView icSetting = ViewBindings.findChildViewById(rootView, id);
      if (icSetting == null) {
        break missingId;
      }

      id = R.id.live_main;
      LinearLayout liveMain = ViewBindings.findChildViewById(rootView, id);
      if (liveMain == null) {
        break missingId;
      }

      // The cast runs after live_main is found and before ll_epg is searched. A root that is not a
      // FrameLayout therefore throws ClassCastException here even if later ids are absent, while
      // an absent earlier id is reported first.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.ll_epg;
      LinearLayout llEpg = ViewBindings.findChildViewById(rootView, id);
      if (llEpg == null) {
        break missingId;
      }

      id = R.id.mChannelGridView;
      RecyclerView mChannelGridView = ViewBindings.findChildViewById(rootView, id);
      if (mChannelGridView == null) {
        break missingId;
      }

      id = R.id.mGroupGridView;
      RecyclerView mGroupGridView = ViewBindings.findChildViewById(rootView, id);
      if (mGroupGridView == null) {
        break missingId;
      }

      id = R.id.mSettingGroupView;
      RecyclerView mSettingGroupView = ViewBindings.findChildViewById(rootView, id);
      if (mSettingGroupView == null) {
        break missingId;
      }

      id = R.id.mSettingItemView;
      RecyclerView mSettingItemView = ViewBindings.findChildViewById(rootView, id);
      if (mSettingItemView == null) {
        break missingId;
      }

      // The found view must be a VideoView from the imported player package or a subclass of it.
      // The lookup's inferred type makes any other class throw ClassCastException at this
      // assignment.
      id = R.id.mVideoView;
      VideoView mVideoView = ViewBindings.findChildViewById(rootView, id);
      if (mVideoView == null) {
        break missingId;
      }

      id = R.id.tvChannel;
      TextView tvChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannel == null) {
        break missingId;
      }

      id = R.id.tv_channel_bar_name;
      MarqueeTextView tvChannelBarName = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelBarName == null) {
        break missingId;
      }

      id = R.id.tv_channel_bottom_number;
      TextView tvChannelBottomNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelBottomNumber == null) {
        break missingId;
      }

      id = R.id.tvLeftChannnelListLayout;
      LinearLayout tvLeftChannnelListLayout = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftChannnelListLayout == null) {
        break missingId;
      }

      id = R.id.tvRightSettingLayout;
      LinearLayout tvRightSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (tvRightSettingLayout == null) {
        break missingId;
      }

      id = R.id.tv_source;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      return new ActivityLiveBinding(frameLayout);
    }
    // The id still held in id is turned into its resource name for the message given to f3.g. bind
    // returns null after that call returns.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
