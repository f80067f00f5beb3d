/*
 * Wraps the settings screen layout R.layout.activity_setting and holds typed references to its
 * rows, switches, title bar and value labels. Callers get an instance from inflate, which inflates
 * the layout and passes it to bind, or from bind on a view that is already inflated. bind resolves
 * its required ids under the root in a fixed order before it constructs anything, so a binding
 * built by bind holds a view for every field. The class keeps no state beyond these final
 * references, which stay fixed for the binding's lifetime.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.Preconditions;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.hjq.bar.TitleBar;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Root of the layout, filled from the view given to bind. bind casts that view to LinearLayout,
   * so the layout's top element must be a LinearLayout or binding throws ClassCastException.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * The LinearLayout rows from llAdHostBlock to llVideoPurify are each bound from the layout id of
   * the same name. Renaming an id in the layout means renaming the matching lookup here as well.
   */
  @NonNull
  public final LinearLayout llAdHostBlock;

  @NonNull
  public final LinearLayout llAutoCrossSite;

  @NonNull
  public final LinearLayout llAutoSwitchFlag;

  @NonNull
  public final LinearLayout llBackgroundPlay;

  @NonNull
  public final LinearLayout llBackup;

  @NonNull
  public final LinearLayout llClearCache;

  @NonNull
  public final LinearLayout llDanmakuAlpha;

  @NonNull
  public final LinearLayout llDanmakuGlobal;

  @NonNull
  public final LinearLayout llDanmakuLines;

  @NonNull
  public final LinearLayout llDanmakuTextScale;

  @NonNull
  public final LinearLayout llDanmakuTypes;

  @NonNull
  public final LinearLayout llDns;

  @NonNull
  public final LinearLayout llExoCachePlay;

  @NonNull
  public final LinearLayout llHistoryNum;

  @NonNull
  public final LinearLayout llHomeRec;

  @NonNull
  public final LinearLayout llIjkCachePlay;

  @NonNull
  public final LinearLayout llMediaCodec;

  @NonNull
  public final LinearLayout llPlay;

  @NonNull
  public final LinearLayout llPlayLive;

  @NonNull
  public final LinearLayout llPressSpeed;

  @NonNull
  public final LinearLayout llPrivateBrowsing;

  @NonNull
  public final LinearLayout llProxy;

  @NonNull
  public final LinearLayout llRender;

  @NonNull
  public final LinearLayout llResetApp;

  @NonNull
  public final LinearLayout llScale;

  @NonNull
  public final LinearLayout llVideoPurify;

  /**
   * The SwitchMaterial fields are bound from ids of the same name. Each lookup result is assigned
   * to a SwitchMaterial local, so a view of another class under one of these ids makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final SwitchMaterial switchAdHostBlock;

  @NonNull
  public final SwitchMaterial switchAutoCrossSite;

  @NonNull
  public final SwitchMaterial switchAutoSwitchFlag;

  @NonNull
  public final SwitchMaterial switchDanmakuGlobal;

  @NonNull
  public final SwitchMaterial switchExoCachePlay;

  @NonNull
  public final SwitchMaterial switchIjkCachePlay;

  @NonNull
  public final SwitchMaterial switchPrivateBrowsing;

  @NonNull
  public final SwitchMaterial switchVideoPurify;

  /**
   * Bound from the id title_bar. It is the one lookup in this class whose layout id differs from
   * its field name.
   */
  @NonNull
  public final TitleBar titleBar;

  /**
   * The TextView fields from tvBackgroundPlayType to tvSpeed are bound from ids of the same name,
   * and bind looks them up last.
   */
  @NonNull
  public final TextView tvBackgroundPlayType;

  @NonNull
  public final TextView tvCacheSize;

  @NonNull
  public final TextView tvDanmakuAlpha;

  @NonNull
  public final TextView tvDanmakuLines;

  @NonNull
  public final TextView tvDanmakuTextScale;

  @NonNull
  public final TextView tvDanmakuTypes;

  @NonNull
  public final TextView tvDns;

  @NonNull
  public final TextView tvHistoryNum;

  @NonNull
  public final TextView tvHomeRec;

  @NonNull
  public final TextView tvMediaCodec;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvPlayLive;

  @NonNull
  public final TextView tvProxy;

  @NonNull
  public final TextView tvRenderType;

  @NonNull
  public final TextView tvScaleType;

  @NonNull
  public final TextView tvSpeed;

  public ActivitySettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAdHostBlock, @NonNull LinearLayout llAutoCrossSite,
      @NonNull LinearLayout llAutoSwitchFlag, @NonNull LinearLayout llBackgroundPlay,
      @NonNull LinearLayout llBackup, @NonNull LinearLayout llClearCache,
      @NonNull LinearLayout llDanmakuAlpha, @NonNull LinearLayout llDanmakuGlobal,
      @NonNull LinearLayout llDanmakuLines, @NonNull LinearLayout llDanmakuTextScale,
      @NonNull LinearLayout llDanmakuTypes, @NonNull LinearLayout llDns,
      @NonNull LinearLayout llExoCachePlay, @NonNull LinearLayout llHistoryNum,
      @NonNull LinearLayout llHomeRec, @NonNull LinearLayout llIjkCachePlay,
      @NonNull LinearLayout llMediaCodec, @NonNull LinearLayout llPlay,
      @NonNull LinearLayout llPlayLive, @NonNull LinearLayout llPressSpeed,
      @NonNull LinearLayout llPrivateBrowsing, @NonNull LinearLayout llProxy,
      @NonNull LinearLayout llRender, @NonNull LinearLayout llResetApp,
      @NonNull LinearLayout llScale, @NonNull LinearLayout llVideoPurify,
      @NonNull SwitchMaterial switchAdHostBlock, @NonNull SwitchMaterial switchAutoCrossSite,
      @NonNull SwitchMaterial switchAutoSwitchFlag, @NonNull SwitchMaterial switchDanmakuGlobal,
      @NonNull SwitchMaterial switchExoCachePlay, @NonNull SwitchMaterial switchIjkCachePlay,
      @NonNull SwitchMaterial switchPrivateBrowsing, @NonNull SwitchMaterial switchVideoPurify,
      @NonNull TitleBar titleBar, @NonNull TextView tvBackgroundPlayType,
      @NonNull TextView tvCacheSize, @NonNull TextView tvDanmakuAlpha,
      @NonNull TextView tvDanmakuLines, @NonNull TextView tvDanmakuTextScale,
      @NonNull TextView tvDanmakuTypes, @NonNull TextView tvDns, @NonNull TextView tvHistoryNum,
      @NonNull TextView tvHomeRec, @NonNull TextView tvMediaCodec, @NonNull TextView tvPlay,
      @NonNull TextView tvPlayLive, @NonNull TextView tvProxy, @NonNull TextView tvRenderType,
      @NonNull TextView tvScaleType, @NonNull TextView tvSpeed) {
    this.root = rootView;
    this.llAdHostBlock = llAdHostBlock;
    this.llAutoCrossSite = llAutoCrossSite;
    this.llAutoSwitchFlag = llAutoSwitchFlag;
    this.llBackgroundPlay = llBackgroundPlay;
    this.llBackup = llBackup;
    this.llClearCache = llClearCache;
    this.llDanmakuAlpha = llDanmakuAlpha;
    this.llDanmakuGlobal = llDanmakuGlobal;
    this.llDanmakuLines = llDanmakuLines;
    this.llDanmakuTextScale = llDanmakuTextScale;
    this.llDanmakuTypes = llDanmakuTypes;
    this.llDns = llDns;
    this.llExoCachePlay = llExoCachePlay;
    this.llHistoryNum = llHistoryNum;
    this.llHomeRec = llHomeRec;
    this.llIjkCachePlay = llIjkCachePlay;
    this.llMediaCodec = llMediaCodec;
    this.llPlay = llPlay;
    this.llPlayLive = llPlayLive;
    this.llPressSpeed = llPressSpeed;
    this.llPrivateBrowsing = llPrivateBrowsing;
    this.llProxy = llProxy;
    this.llRender = llRender;
    this.llResetApp = llResetApp;
    this.llScale = llScale;
    this.llVideoPurify = llVideoPurify;
    this.switchAdHostBlock = switchAdHostBlock;
    this.switchAutoCrossSite = switchAutoCrossSite;
    this.switchAutoSwitchFlag = switchAutoSwitchFlag;
    this.switchDanmakuGlobal = switchDanmakuGlobal;
    this.switchExoCachePlay = switchExoCachePlay;
    this.switchIjkCachePlay = switchIjkCachePlay;
    this.switchPrivateBrowsing = switchPrivateBrowsing;
    this.switchVideoPurify = switchVideoPurify;
    this.titleBar = titleBar;
    this.tvBackgroundPlayType = tvBackgroundPlayType;
    this.tvCacheSize = tvCacheSize;
    this.tvDanmakuAlpha = tvDanmakuAlpha;
    this.tvDanmakuLines = tvDanmakuLines;
    this.tvDanmakuTextScale = tvDanmakuTextScale;
    this.tvDanmakuTypes = tvDanmakuTypes;
    this.tvDns = tvDns;
    this.tvHistoryNum = tvHistoryNum;
    this.tvHomeRec = tvHomeRec;
    this.tvMediaCodec = tvMediaCodec;
    this.tvPlay = tvPlay;
    this.tvPlayLive = tvPlayLive;
    this.tvProxy = tvProxy;
    this.tvRenderType = tvRenderType;
    this.tvScaleType = tvScaleType;
    this.tvSpeed = tvSpeed;
  }

  /**
   * Returns the object held in root, typed as View to satisfy the ViewBinding contract.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and no attachment. The root's layout_* attributes then have no parent
   * LayoutParams to resolve against, and the caller must add the view to a hierarchy itself.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always calls LayoutInflater with attachToRoot false, so the call returns the layout's own root
   * rather than parent, while parent still supplies LayoutParams for it. Passing attachToParent
   * true requires a non-null parent, because parent.addView is then called on it.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // Adding the view only after inflation keeps root pointing at the inflated layout, which bind
    // needs for its lookups and its LinearLayout cast.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs the id checks, so inflating a layout that lacks a required view fails here the
    // same way a direct bind call would.
    return bind(root);
  }

  /**
   * Looks up each required view under rootView by id, in the order written, and builds the binding
   * from the results. The first id that resolves to nothing stops the lookups and jumps to the
   * error path after the labeled block.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Each break missingId leaves this block and skips the return inside it, landing on the
    // failure code. Control cannot fall out of the block's end, because its last statement is that
    // return.
    missingId: {
      // findChildViewById returns null when no view with this id exists under rootView, and the
      // check below turns that into a missing-view report. For example, if llAdHostBlock is
      // absent, id still holds R.id.llAdHostBlock when the block is left, and the message names
      // it.
      id = R.id.llAdHostBlock;
      LinearLayout llAdHostBlock = ViewBindings.findChildViewById(rootView, id);
      if (llAdHostBlock == null) {
        break missingId;
      }

      // Every lookup repeats three steps: set id, find the view, break on null. Adding a required
      // view needs all three steps, plus a constructor parameter, a field and an argument in the
      // final constructor call.
      id = R.id.llAutoCrossSite;
      LinearLayout llAutoCrossSite = ViewBindings.findChildViewById(rootView, id);
      if (llAutoCrossSite == null) {
        break missingId;
      }

      id = R.id.llAutoSwitchFlag;
      LinearLayout llAutoSwitchFlag = ViewBindings.findChildViewById(rootView, id);
      if (llAutoSwitchFlag == null) {
        break missingId;
      }

      id = R.id.llBackgroundPlay;
      LinearLayout llBackgroundPlay = ViewBindings.findChildViewById(rootView, id);
      if (llBackgroundPlay == null) {
        break missingId;
      }

      id = R.id.llBackup;
      LinearLayout llBackup = ViewBindings.findChildViewById(rootView, id);
      if (llBackup == null) {
        break missingId;
      }

      id = R.id.llClearCache;
      LinearLayout llClearCache = ViewBindings.findChildViewById(rootView, id);
      if (llClearCache == null) {
        break missingId;
      }

      id = R.id.llDanmakuAlpha;
      LinearLayout llDanmakuAlpha = ViewBindings.findChildViewById(rootView, id);
      if (llDanmakuAlpha == null) {
        break missingId;
      }

      id = R.id.llDanmakuGlobal;
      LinearLayout llDanmakuGlobal = ViewBindings.findChildViewById(rootView, id);
      if (llDanmakuGlobal == null) {
        break missingId;
      }

      id = R.id.llDanmakuLines;
      LinearLayout llDanmakuLines = ViewBindings.findChildViewById(rootView, id);
      if (llDanmakuLines == null) {
        break missingId;
      }

      id = R.id.llDanmakuTextScale;
      LinearLayout llDanmakuTextScale = ViewBindings.findChildViewById(rootView, id);
      if (llDanmakuTextScale == null) {
        break missingId;
      }

      id = R.id.llDanmakuTypes;
      LinearLayout llDanmakuTypes = ViewBindings.findChildViewById(rootView, id);
      if (llDanmakuTypes == null) {
        break missingId;
      }

      id = R.id.llDns;
      LinearLayout llDns = ViewBindings.findChildViewById(rootView, id);
      if (llDns == null) {
        break missingId;
      }

      id = R.id.llExoCachePlay;
      LinearLayout llExoCachePlay = ViewBindings.findChildViewById(rootView, id);
      if (llExoCachePlay == null) {
        break missingId;
      }

      id = R.id.llHistoryNum;
      LinearLayout llHistoryNum = ViewBindings.findChildViewById(rootView, id);
      if (llHistoryNum == null) {
        break missingId;
      }

      id = R.id.llHomeRec;
      LinearLayout llHomeRec = ViewBindings.findChildViewById(rootView, id);
      if (llHomeRec == null) {
        break missingId;
      }

      id = R.id.llIjkCachePlay;
      LinearLayout llIjkCachePlay = ViewBindings.findChildViewById(rootView, id);
      if (llIjkCachePlay == null) {
        break missingId;
      }

      id = R.id.llMediaCodec;
      LinearLayout llMediaCodec = ViewBindings.findChildViewById(rootView, id);
      if (llMediaCodec == null) {
        break missingId;
      }

      id = R.id.llPlay;
      LinearLayout llPlay = ViewBindings.findChildViewById(rootView, id);
      if (llPlay == null) {
        break missingId;
      }

      id = R.id.llPlayLive;
      LinearLayout llPlayLive = ViewBindings.findChildViewById(rootView, id);
      if (llPlayLive == null) {
        break missingId;
      }

      id = R.id.llPressSpeed;
      LinearLayout llPressSpeed = ViewBindings.findChildViewById(rootView, id);
      if (llPressSpeed == null) {
        break missingId;
      }

      id = R.id.llPrivateBrowsing;
      LinearLayout llPrivateBrowsing = ViewBindings.findChildViewById(rootView, id);
      if (llPrivateBrowsing == null) {
        break missingId;
      }

      id = R.id.llProxy;
      LinearLayout llProxy = ViewBindings.findChildViewById(rootView, id);
      if (llProxy == null) {
        break missingId;
      }

      id = R.id.llRender;
      LinearLayout llRender = ViewBindings.findChildViewById(rootView, id);
      if (llRender == null) {
        break missingId;
      }

      id = R.id.llResetApp;
      LinearLayout llResetApp = ViewBindings.findChildViewById(rootView, id);
      if (llResetApp == null) {
        break missingId;
      }

      id = R.id.llScale;
      LinearLayout llScale = ViewBindings.findChildViewById(rootView, id);
      if (llScale == null) {
        break missingId;
      }

      id = R.id.llVideoPurify;
      LinearLayout llVideoPurify = ViewBindings.findChildViewById(rootView, id);
      if (llVideoPurify == null) {
        break missingId;
      }

      id = R.id.showFastSearch;
      LinearLayout showFastSearch = ViewBindings.findChildViewById(rootView, id);
      if (showFastSearch == null) {
        break missingId;
      }

      id = R.id.showFastSearchText;
      TextView showFastSearchText = ViewBindings.findChildViewById(rootView, id);
      if (showFastSearchText == null) {
        break missingId;
      }

      // The switch lookups follow the row lookups. If both a row and a switch are missing, only
      // the earlier row is reported, because the first null ends the block.
      id = R.id.switchAdHostBlock;
      SwitchMaterial switchAdHostBlock = ViewBindings.findChildViewById(rootView, id);
      if (switchAdHostBlock == null) {
        break missingId;
      }

      id = R.id.switchAutoCrossSite;
      SwitchMaterial switchAutoCrossSite = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoCrossSite == null) {
        break missingId;
      }

      id = R.id.switchAutoSwitchFlag;
      SwitchMaterial switchAutoSwitchFlag = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoSwitchFlag == null) {
        break missingId;
      }

      id = R.id.switchDanmakuGlobal;
      SwitchMaterial switchDanmakuGlobal = ViewBindings.findChildViewById(rootView, id);
      if (switchDanmakuGlobal == null) {
        break missingId;
      }

      id = R.id.switchExoCachePlay;
      SwitchMaterial switchExoCachePlay = ViewBindings.findChildViewById(rootView, id);
      if (switchExoCachePlay == null) {
        break missingId;
      }

      id = R.id.switchIjkCachePlay;
      SwitchMaterial switchIjkCachePlay = ViewBindings.findChildViewById(rootView, id);
      if (switchIjkCachePlay == null) {
        break missingId;
      }

      id = R.id.switchPrivateBrowsing;
      SwitchMaterial switchPrivateBrowsing = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivateBrowsing == null) {
        break missingId;
      }

      id = R.id.switchVideoPurify;
      SwitchMaterial switchVideoPurify = ViewBindings.findChildViewById(rootView, id);
      if (switchVideoPurify == null) {
        break missingId;
      }

      // TitleBar comes from com.hjq.bar. If the view under title_bar has a different class, the
      // implicit cast at this assignment throws before the null check runs.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The label lookups come last, so a missing label is reported only when every earlier lookup
      // in this block found its view.
      id = R.id.tvBackgroundPlayType;
      TextView tvBackgroundPlayType = ViewBindings.findChildViewById(rootView, id);
      if (tvBackgroundPlayType == null) {
        break missingId;
      }

      id = R.id.tvCacheSize;
      TextView tvCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheSize == null) {
        break missingId;
      }

      id = R.id.tvDanmakuAlpha;
      TextView tvDanmakuAlpha = ViewBindings.findChildViewById(rootView, id);
      if (tvDanmakuAlpha == null) {
        break missingId;
      }

      id = R.id.tvDanmakuLines;
      TextView tvDanmakuLines = ViewBindings.findChildViewById(rootView, id);
      if (tvDanmakuLines == null) {
        break missingId;
      }

      id = R.id.tvDanmakuTextScale;
      TextView tvDanmakuTextScale = ViewBindings.findChildViewById(rootView, id);
      if (tvDanmakuTextScale == null) {
        break missingId;
      }

      id = R.id.tvDanmakuTypes;
      TextView tvDanmakuTypes = ViewBindings.findChildViewById(rootView, id);
      if (tvDanmakuTypes == null) {
        break missingId;
      }

      id = R.id.tvDns;
      TextView tvDns = ViewBindings.findChildViewById(rootView, id);
      if (tvDns == null) {
        break missingId;
      }

      id = R.id.tvHistoryNum;
      TextView tvHistoryNum = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryNum == null) {
        break missingId;
      }

      id = R.id.tvHomeRec;
      TextView tvHomeRec = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeRec == null) {
        break missingId;
      }

      id = R.id.tvMediaCodec;
      TextView tvMediaCodec = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaCodec == null) {
        break missingId;
      }

      id = R.id.tvPlay;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.tvPlayLive;
      TextView tvPlayLive = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayLive == null) {
        break missingId;
      }

      id = R.id.tvProxy;
      TextView tvProxy = ViewBindings.findChildViewById(rootView, id);
      if (tvProxy == null) {
        break missingId;
      }

      id = R.id.tvRenderType;
      TextView tvRenderType = ViewBindings.findChildViewById(rootView, id);
      if (tvRenderType == null) {
        break missingId;
      }

      id = R.id.tvScaleType;
      TextView tvScaleType = ViewBindings.findChildViewById(rootView, id);
      if (tvScaleType == null) {
        break missingId;
      }

      // tvSpeed is the last lookup. Reaching the return below means every id above resolved to a
      // view.
      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. rootView is cast to
      // LinearLayout here, so a layout root of another type throws ClassCastException only after
      // all the lookups have succeeded.
      return new ActivitySettingBinding((LinearLayout) rootView, llAdHostBlock, llAutoCrossSite,
          llAutoSwitchFlag, llBackgroundPlay, llBackup, llClearCache, llDanmakuAlpha,
          llDanmakuGlobal, llDanmakuLines, llDanmakuTextScale, llDanmakuTypes, llDns,
          llExoCachePlay, llHistoryNum, llHomeRec, llIjkCachePlay, llMediaCodec, llPlay,
          llPlayLive, llPressSpeed, llPrivateBrowsing, llProxy, llRender, llResetApp, llScale,
          llVideoPurify, switchAdHostBlock, switchAutoCrossSite, switchAutoSwitchFlag,
          switchDanmakuGlobal, switchExoCachePlay, switchIjkCachePlay, switchPrivateBrowsing,
          switchVideoPurify, titleBar, tvBackgroundPlayType, tvCacheSize, tvDanmakuAlpha,
          tvDanmakuLines, tvDanmakuTextScale, tvDanmakuTypes, tvDns, tvHistoryNum, tvHomeRec,
          tvMediaCodec, tvPlay, tvPlayLive, tvProxy, tvRenderType, tvScaleType, tvSpeed);
    }
    // getResourceName turns the numeric id back into its full name in package:type/entry form; for
    // example, the name ends in id/tvSpeed when that label is missing. It throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name. If reportNull returns
    // instead of throwing, bind goes on to return null.
    Preconditions.reportNull("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
