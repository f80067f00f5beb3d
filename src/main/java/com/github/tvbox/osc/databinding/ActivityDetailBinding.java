/*
 * Binds the views of the activity_detail layout. bind looks up fourteen ids under the root in a
 * fixed order and stops at the first one it cannot find. Eleven of the found views become fields
 * beside the root. bg_image and detailContent must be present but are not kept. The
 * video_detail_info view is handed to OverlayVideoDetailBinding.bind. When an id is not found, its
 * resource name is built into a message and passed to f3.g.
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
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

/**
 * ActivityDetailBinding (com.github.tvbox.osc.databinding) 是通过 ViewBinding 自动生成的类
 * 用于直接对应 activity_detail.xml 中的视图节点ID
 */
public final class ActivityDetailBinding implements ViewBinding {
  /**
   * The view passed to bind is cast to FrameLayout only after every lookup has succeeded. A root
   * of any other type therefore throws ClassCastException at construction rather than being
   * reported by id.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final NestedScrollView detailScroll;

  @NonNull
  public final ImageView ivPrivateBrowsing;

  @NonNull
  public final LinearLayout llLayout;

  @NonNull
  public final LinearLayout mEmptyPlaylist;

  @NonNull
  public final RecyclerView mGridView;

  @NonNull
  public final RecyclerView mGridViewFlag;

  @NonNull
  public final LinearLayout parseRoot;

  @NonNull
  public final FragmentContainerView previewPlayer;

  @NonNull
  public final RecyclerView rvParse;

  @NonNull
  public final RecyclerView rvRange;

  @NonNull
  public final TextView tvReverseSeries;

  /**
   * Receives the views bind has already found, in field order, and checks none of them itself. A
   * direct caller must supply matching views and must not pass null.
   */
  public ActivityDetailBinding(@NonNull FrameLayout rootView,
      @NonNull NestedScrollView detailScroll, @NonNull ImageView ivPrivateBrowsing,
      @NonNull LinearLayout llLayout, @NonNull LinearLayout mEmptyPlaylist,
      @NonNull RecyclerView mGridView, @NonNull RecyclerView mGridViewFlag,
      @NonNull LinearLayout parseRoot, @NonNull FragmentContainerView previewPlayer,
      @NonNull RecyclerView rvParse, @NonNull RecyclerView rvRange, @NonNull TextView tvReverseSeries) {
    this.rootView = rootView;
    this.detailScroll = detailScroll;
    this.ivPrivateBrowsing = ivPrivateBrowsing;
    this.llLayout = llLayout;
    this.mEmptyPlaylist = mEmptyPlaylist;
    this.mGridView = mGridView;
    this.mGridViewFlag = mGridViewFlag;
    this.parseRoot = parseRoot;
    this.previewPlayer = previewPlayer;
    this.rvParse = rvParse;
    this.rvRange = rvRange;
    this.tvReverseSeries = tvReverseSeries;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout params come from the parent, but the view is attached by hand afterwards and only
    // when the flag asks for it. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block runs the lookups in sequence. Any null result breaks out with id still
    // holding that lookup's id. For example, if detailScroll exists but iv_private_browsing does
    // not, iv_private_browsing is reported and no later id is searched.
    missingId: {
      // bg_image and detailContent must exist for bind to succeed, but no field refers to them
      // afterwards.
      id = R.id.bg_image;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.detailContent;
      LinearLayout detailContent = ViewBindings.findChildViewById(rootView, id);
      if (detailContent == null) {
        break missingId;
      }

      id = R.id.detailScroll;
      NestedScrollView detailScroll = ViewBindings.findChildViewById(rootView, id);
      if (detailScroll == null) {
        break missingId;
      }

      id = R.id.iv_private_browsing;
      ImageView ivPrivateBrowsing = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivateBrowsing == null) {
        break missingId;
      }

      id = R.id.llLayout;
      LinearLayout llLayout = ViewBindings.findChildViewById(rootView, id);
      if (llLayout == null) {
        break missingId;
      }

      id = R.id.mEmptyPlaylist;
      LinearLayout mEmptyPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (mEmptyPlaylist == null) {
        break missingId;
      }

      id = R.id.mGridView;
      RecyclerView mGridView = ViewBindings.findChildViewById(rootView, id);
      if (mGridView == null) {
        break missingId;
      }

      id = R.id.mGridViewFlag;
      RecyclerView mGridViewFlag = ViewBindings.findChildViewById(rootView, id);
      if (mGridViewFlag == null) {
        break missingId;
      }

      id = R.id.parse_root;
      LinearLayout parseRoot = ViewBindings.findChildViewById(rootView, id);
      if (parseRoot == null) {
        break missingId;
      }

      id = R.id.previewPlayer;
      FragmentContainerView previewPlayer = ViewBindings.findChildViewById(rootView, id);
      if (previewPlayer == null) {
        break missingId;
      }

      id = R.id.rv_parse;
      RecyclerView rvParse = ViewBindings.findChildViewById(rootView, id);
      if (rvParse == null) {
        break missingId;
      }

      id = R.id.rvRange;
      RecyclerView rvRange = ViewBindings.findChildViewById(rootView, id);
      if (rvRange == null) {
        break missingId;
      }

      id = R.id.tvReverseSeries;
      TextView tvReverseSeries = ViewBindings.findChildViewById(rootView, id);
      if (tvReverseSeries == null) {
        break missingId;
      }

      // This view is found as a plain View and given to OverlayVideoDetailBinding.bind before the
      // outer binding is built. The returned value is not stored in any field here.
      id = R.id.video_detail_info;
      View videoDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (videoDetailInfo == null) {
        break missingId;
      }
      OverlayVideoDetailBinding.bind(videoDetailInfo);

      return new ActivityDetailBinding((FrameLayout) rootView, detailScroll, ivPrivateBrowsing,
          llLayout, mEmptyPlaylist, mGridView, mGridViewFlag, parseRoot, previewPlayer, rvParse,
          rvRange, tvReverseSeries);
    }
    // id holds the first id whose lookup returned null, and its full resource name is joined onto
    // the fixed text. After f3.g returns, bind returns null instead of a binding.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
