/*
 * Inflates dialog_playing_control, confirms that 26 descendants exist, and exposes 25 of them as
 * public fields on a binding rooted in a LinearLayout. Both inflate overloads end in bind. bind
 * looks up each view by id in a fixed order, stops at the first one missing, and otherwise passes
 * the found views to the constructor in a matching positional order. The speed container is
 * checked but not kept. A failure hands the missing id's resource name to f3.g and returns null if
 * control comes back.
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

import com.github.tvbox.osc.R;
import com.zhy.view.flowlayout.FlowLayout;

public final class DialogPlayingControlBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot; every other field is a descendant found by bind.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from R.id.decode; like the other TextView fields, its type is fixed by the declared
   * variable in bind.
   */
  @NonNull
  public final TextView decode;

  /**
   * One of four ImageView fields, together with decreaseStart, increaseEnd and increaseStart;
   * every other child field is a TextView.
   */
  @NonNull
  public final ImageView decreaseEnd;

  @NonNull
  public final ImageView decreaseStart;

  @NonNull
  public final TextView download;

  @NonNull
  public final ImageView increaseEnd;

  @NonNull
  public final ImageView increaseStart;

  @NonNull
  public final TextView landscapePortrait;

  /**
   * Filled from R.id.play_time_end; bind converts each snake_case id into the camelCase field
   * name.
   */
  @NonNull
  public final TextView playTimeEnd;

  @NonNull
  public final TextView playTimeStart;

  @NonNull
  public final TextView player;

  @NonNull
  public final TextView refresh;

  @NonNull
  public final TextView replay;

  @NonNull
  public final TextView scale;

  /**
   * The nine speed fields map one to one onto ids of the same name, including speed1a; none of
   * them is stored by the container_speed lookup.
   */
  @NonNull
  public final TextView speed0;

  @NonNull
  public final TextView speed075;

  @NonNull
  public final TextView speed1;

  @NonNull
  public final TextView speed175;

  @NonNull
  public final TextView speed1a;

  @NonNull
  public final TextView speed2;

  @NonNull
  public final TextView speed3;

  @NonNull
  public final TextView speed4;

  @NonNull
  public final TextView speed5;

  /**
   * Filled from R.id.start_end_reset.
   */
  @NonNull
  public final TextView startEndReset;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView voice;

  /**
   * Assigns the root and 25 children; bind relies on this exact parameter order. Most parameters
   * share the TextView type, so reordering arguments would compile yet wire the wrong view to a
   * field.
   */
  public DialogPlayingControlBinding(@NonNull LinearLayout rootView, @NonNull TextView decode,
      @NonNull ImageView decreaseEnd, @NonNull ImageView decreaseStart, @NonNull TextView download,
      @NonNull ImageView increaseEnd, @NonNull ImageView increaseStart,
      @NonNull TextView landscapePortrait, @NonNull TextView playTimeEnd,
      @NonNull TextView playTimeStart, @NonNull TextView player, @NonNull TextView refresh,
      @NonNull TextView replay, @NonNull TextView scale, @NonNull TextView speed0,
      @NonNull TextView speed075, @NonNull TextView speed1, @NonNull TextView speed175,
      @NonNull TextView speed1a, @NonNull TextView speed2, @NonNull TextView speed3,
      @NonNull TextView speed4, @NonNull TextView speed5, @NonNull TextView startEndReset,
      @NonNull TextView subtitle, @NonNull TextView voice) {
    this.rootView = rootView;
    this.decode = decode;
    this.decreaseEnd = decreaseEnd;
    this.decreaseStart = decreaseStart;
    this.download = download;
    this.increaseEnd = increaseEnd;
    this.increaseStart = increaseStart;
    this.landscapePortrait = landscapePortrait;
    this.playTimeEnd = playTimeEnd;
    this.playTimeStart = playTimeStart;
    this.player = player;
    this.refresh = refresh;
    this.replay = replay;
    this.scale = scale;
    this.speed0 = speed0;
    this.speed075 = speed075;
    this.speed1 = speed1;
    this.speed175 = speed175;
    this.speed1a = speed1a;
    this.speed2 = speed2;
    this.speed3 = speed3;
    this.speed4 = speed4;
    this.speed5 = speed5;
    this.startEndReset = startEndReset;
    this.subtitle = subtitle;
    this.voice = voice;
  }

  /**
   * Returns the stored LinearLayout root typed as View, as the ViewBinding interface requires.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlayingControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlayingControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflated root as the result while parent, if given, supplies layout
    // params; attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_playing_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlayingControlBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out so its id can be reported.
    int id;
    missingId: {
      // Checked first, so a layout missing container_speed reports that id before any other; the
      // found FlowLayout is not passed to the constructor.
      id = R.id.container_speed;
      FlowLayout containerSpeed = ViewBindings.findChildViewById(rootView, id);
      if (containerSpeed == null) {
        break missingId;
      }

      // Each generic lookup is cast to its declared type on assignment, so a view of the wrong
      // class under an id throws ClassCastException instead of breaking out.
      id = R.id.decode;
      TextView decode = ViewBindings.findChildViewById(rootView, id);
      if (decode == null) {
        break missingId;
      }

      // ImageView lookups are interleaved with TextView ones in id order: decrease_end and
      // decrease_start come before download, and increase_end and increase_start come after it.
      id = R.id.decrease_end;
      ImageView decreaseEnd = ViewBindings.findChildViewById(rootView, id);
      if (decreaseEnd == null) {
        break missingId;
      }

      id = R.id.decrease_start;
      ImageView decreaseStart = ViewBindings.findChildViewById(rootView, id);
      if (decreaseStart == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.increase_end;
      ImageView increaseEnd = ViewBindings.findChildViewById(rootView, id);
      if (increaseEnd == null) {
        break missingId;
      }

      id = R.id.increase_start;
      ImageView increaseStart = ViewBindings.findChildViewById(rootView, id);
      if (increaseStart == null) {
        break missingId;
      }

      id = R.id.landscape_portrait;
      TextView landscapePortrait = ViewBindings.findChildViewById(rootView, id);
      if (landscapePortrait == null) {
        break missingId;
      }

      id = R.id.play_time_end;
      TextView playTimeEnd = ViewBindings.findChildViewById(rootView, id);
      if (playTimeEnd == null) {
        break missingId;
      }

      id = R.id.play_time_start;
      TextView playTimeStart = ViewBindings.findChildViewById(rootView, id);
      if (playTimeStart == null) {
        break missingId;
      }

      id = R.id.player;
      TextView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.refresh;
      TextView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.replay;
      TextView replay = ViewBindings.findChildViewById(rootView, id);
      if (replay == null) {
        break missingId;
      }

      id = R.id.scale;
      TextView scale = ViewBindings.findChildViewById(rootView, id);
      if (scale == null) {
        break missingId;
      }

      // Speed ids are checked in listed order: if speed075 and speed3 are both missing, id holds
      // R.id.speed075 at the break and that name is reported.
      id = R.id.speed0;
      TextView speed0 = ViewBindings.findChildViewById(rootView, id);
      if (speed0 == null) {
        break missingId;
      }

      id = R.id.speed075;
      TextView speed075 = ViewBindings.findChildViewById(rootView, id);
      if (speed075 == null) {
        break missingId;
      }

      id = R.id.speed1;
      TextView speed1 = ViewBindings.findChildViewById(rootView, id);
      if (speed1 == null) {
        break missingId;
      }

      id = R.id.speed175;
      TextView speed175 = ViewBindings.findChildViewById(rootView, id);
      if (speed175 == null) {
        break missingId;
      }

      id = R.id.speed1a;
      TextView speed1a = ViewBindings.findChildViewById(rootView, id);
      if (speed1a == null) {
        break missingId;
      }

      id = R.id.speed2;
      TextView speed2 = ViewBindings.findChildViewById(rootView, id);
      if (speed2 == null) {
        break missingId;
      }

      id = R.id.speed3;
      TextView speed3 = ViewBindings.findChildViewById(rootView, id);
      if (speed3 == null) {
        break missingId;
      }

      id = R.id.speed4;
      TextView speed4 = ViewBindings.findChildViewById(rootView, id);
      if (speed4 == null) {
        break missingId;
      }

      id = R.id.speed5;
      TextView speed5 = ViewBindings.findChildViewById(rootView, id);
      if (speed5 == null) {
        break missingId;
      }

      // The last three lookups feed the last three constructor parameters in the same order.
      id = R.id.start_end_reset;
      TextView startEndReset = ViewBindings.findChildViewById(rootView, id);
      if (startEndReset == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.voice;
      TextView voice = ViewBindings.findChildViewById(rootView, id);
      if (voice == null) {
        break missingId;
      }

      // Arguments follow the constructor order exactly, root first and then the 25 views in lookup
      // order, leaving out containerSpeed; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new DialogPlayingControlBinding((LinearLayout) rootView, decode, decreaseEnd,
          decreaseStart, download, increaseEnd, increaseStart, landscapePortrait, playTimeEnd,
          playTimeStart, player, refresh, replay, scale, speed0, speed075, speed1, speed175, speed1a,
          speed2, speed3, speed4, speed5, startEndReset, subtitle, voice);
    }
    // getResourceName gives the package:type/entry form of whichever id was being checked when the
    // break fired.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
