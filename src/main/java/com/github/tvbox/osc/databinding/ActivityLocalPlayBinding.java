/*
 * Binds the activity_local_play layout, whose only required child is the video player view. bind
 * finds that view under the root and wraps the pair. If it is not there, the player id's resource
 * name is reported.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.player.MyVideoView;

/**
 * 本地播放界面ViewBinding
 */
public final class ActivityLocalPlayBinding implements ViewBinding {
  /**
   * The root given to bind is cast to RelativeLayout, so the layout must have one at its top.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Declared as the project's MyVideoView type, so the element with id player must be that class
   * or a subclass of it.
   */
  @NonNull
  public final MyVideoView player;

  public ActivityLocalPlayBinding(@NonNull RelativeLayout rootView,
      @NonNull MyVideoView player) {
    this.rootView = rootView;
    this.player = player;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocalPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The root is attached below only when asked, and
    // that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_local_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocalPlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // There is only one lookup, so a failed bind always names the player id.
      id = R.id.player;
      MyVideoView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      return new ActivityLocalPlayBinding((RelativeLayout) rootView, player);
    }
    // Only reached by the break above. The resource name of player is passed in the message to
    // f3.g, and null is returned.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
