/*
 * Binds the epglist_item layout, a LinearLayout row. bind confirms five children in turn: the
 * shiyi TextView, the touch LinearLayout, a MarqueeTextView for the name, a TextView for the time
 * and an AudioWaveView. It wraps the root once all are present. None of the five is stored, so
 * code that needs them has to look them up again from getRoot().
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.tv.widget.AudioWaveView;
import com.github.tvbox.osc.ui.tv.widget.MarqueeTextView;

public final class EpglistItemBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  public EpglistItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EpglistItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpglistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.epglist_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpglistItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.shiyi;
      TextView shiyi = ViewBindings.findChildViewById(rootView, id);
      if (shiyi == null) {
        break missingId;
      }

      id = R.id.touch;
      LinearLayout touch = ViewBindings.findChildViewById(rootView, id);
      if (touch == null) {
        break missingId;
      }

      id = R.id.tv_epg_name;
      // MarqueeTextView and AudioWaveView are app widgets from ui.tv.widget; because of the typed
      // assignment, the views with these IDs must be those classes or their subclasses.
      MarqueeTextView tvEpgName = ViewBindings.findChildViewById(rootView, id);
      if (tvEpgName == null) {
        break missingId;
      }

      id = R.id.tv_epg_time;
      TextView tvEpgTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEpgTime == null) {
        break missingId;
      }

      id = R.id.wqddg_AudioWaveView;
      AudioWaveView wqddgAudioWaveView = ViewBindings.findChildViewById(rootView, id);
      if (wqddgAudioWaveView == null) {
        break missingId;
      }

      return new EpglistItemBinding((LinearLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the resource name; it ends in id/tv_epg_time when
    // that view is the first one missing. After f3.g the method returns null.
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
