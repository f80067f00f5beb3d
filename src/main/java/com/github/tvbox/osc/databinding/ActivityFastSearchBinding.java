/*
 * Binds the views of the activity_fast_search layout: the search box, the history and suggestion
 * tag flows, the hot-search list, the result and filter grids, and the tab layout. inflate creates
 * the tree and calls bind, which looks up nineteen ids in a fixed order and stops at the first
 * absent one. Seventeen of the found views become fields beside the root. llSearchBar and llWord
 * are only required to exist. A failed lookup reports the resource name of the id that was not
 * found.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.angcyo.tablayout.DslTabLayout;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.widget.ClearEditText;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * 搜索结果界面ViewBinding
 */
public final class ActivityFastSearchBinding implements ViewBinding {
  /**
   * bind casts the view it receives to LinearLayout, so the layout's outermost element has to be
   * one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ClearEditText etSearch;

  @NonNull
  public final TagFlowLayout flHistory;

  @NonNull
  public final TagFlowLayout flSuggestion;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout llHistory;

  @NonNull
  public final LinearLayout llHotAndHistory;

  @NonNull
  public final LinearLayout llLayout;

  /**
   * Unlike most containers here, this field is typed as a RelativeLayout and llSearchSuggest as a
   * ScrollView. The lookup infers the target type from the variable, so a layout element of
   * another class throws ClassCastException inside bind.
   */
  @NonNull
  public final RelativeLayout llSearchResult;

  @NonNull
  public final ScrollView llSearchSuggest;

  @NonNull
  public final LinearLayout llSuggestion;

  @NonNull
  public final RecyclerView mGridView;

  @NonNull
  public final RecyclerView mGridViewFilter;

  @NonNull
  public final RecyclerView rvHotSearch;

  @NonNull
  public final DslTabLayout tabLayout;

  @NonNull
  public final TextView tvClearHistory;

  /**
   * The parameter order is the same as the field order and the argument order at the end of bind.
   * A change to one of them must be made to all three, or views of the same type can end up in the
   * wrong field.
   */
  public ActivityFastSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ClearEditText etSearch, @NonNull TagFlowLayout flHistory,
      @NonNull TagFlowLayout flSuggestion, @NonNull ImageView ivBack,
      @NonNull ImageView ivFilter, @NonNull ImageView ivSearch, @NonNull LinearLayout llHistory,
      @NonNull LinearLayout llHotAndHistory, @NonNull LinearLayout llLayout,
      @NonNull RelativeLayout llSearchResult, @NonNull ScrollView llSearchSuggest,
      @NonNull LinearLayout llSuggestion, @NonNull RecyclerView mGridView,
      @NonNull RecyclerView mGridViewFilter, @NonNull RecyclerView rvHotSearch,
      @NonNull DslTabLayout tabLayout, @NonNull TextView tvClearHistory) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.flHistory = flHistory;
    this.flSuggestion = flSuggestion;
    this.ivBack = ivBack;
    this.ivFilter = ivFilter;
    this.ivSearch = ivSearch;
    this.llHistory = llHistory;
    this.llHotAndHistory = llHotAndHistory;
    this.llLayout = llLayout;
    this.llSearchResult = llSearchResult;
    this.llSearchSuggest = llSearchSuggest;
    this.llSuggestion = llSuggestion;
    this.mGridView = mGridView;
    this.mGridViewFilter = mGridViewFilter;
    this.rvHotSearch = rvHotSearch;
    this.tabLayout = tabLayout;
    this.tvClearHistory = tvClearHistory;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFastSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFastSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The root is added to it below when
    // attachToParent is true, and that step throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_fast_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFastSearchBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the id being searched. A null result breaks out of the
    // block, so id always names the first view not found. For example, if et_search and fl_history
    // are found but fl_suggestion is not, the message names fl_suggestion.
    missingId: {
      id = R.id.et_search;
      ClearEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fl_history;
      TagFlowLayout flHistory = ViewBindings.findChildViewById(rootView, id);
      if (flHistory == null) {
        break missingId;
      }

      id = R.id.fl_suggestion;
      TagFlowLayout flSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (flSuggestion == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ll_history;
      LinearLayout llHistory = ViewBindings.findChildViewById(rootView, id);
      if (llHistory == null) {
        break missingId;
      }

      id = R.id.ll_hot_and_history;
      LinearLayout llHotAndHistory = ViewBindings.findChildViewById(rootView, id);
      if (llHotAndHistory == null) {
        break missingId;
      }

      id = R.id.llLayout;
      LinearLayout llLayout = ViewBindings.findChildViewById(rootView, id);
      if (llLayout == null) {
        break missingId;
      }

      // llSearchBar and llWord take part in the presence check like every other id, but neither is
      // passed to the constructor.
      id = R.id.llSearchBar;
      LinearLayout llSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (llSearchBar == null) {
        break missingId;
      }

      id = R.id.llSearchResult;
      RelativeLayout llSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (llSearchResult == null) {
        break missingId;
      }

      id = R.id.llSearchSuggest;
      ScrollView llSearchSuggest = ViewBindings.findChildViewById(rootView, id);
      if (llSearchSuggest == null) {
        break missingId;
      }

      id = R.id.ll_suggestion;
      LinearLayout llSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (llSuggestion == null) {
        break missingId;
      }

      id = R.id.llWord;
      LinearLayout llWord = ViewBindings.findChildViewById(rootView, id);
      if (llWord == null) {
        break missingId;
      }

      id = R.id.mGridView;
      RecyclerView mGridView = ViewBindings.findChildViewById(rootView, id);
      if (mGridView == null) {
        break missingId;
      }

      id = R.id.mGridViewFilter;
      RecyclerView mGridViewFilter = ViewBindings.findChildViewById(rootView, id);
      if (mGridViewFilter == null) {
        break missingId;
      }

      id = R.id.rv_hot_search;
      RecyclerView rvHotSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvHotSearch == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      DslTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_clear_history;
      TextView tvClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvClearHistory == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. The two views that were only
      // checked are left out, and the root is cast here after all nineteen lookups have passed.
      return new ActivityFastSearchBinding((LinearLayout) rootView, etSearch, flHistory,
          flSuggestion, ivBack, ivFilter, ivSearch, llHistory, llHotAndHistory, llLayout,
          llSearchResult, llSearchSuggest, llSuggestion, mGridView, mGridViewFilter, rvHotSearch,
          tabLayout, tvClearHistory);
    }
    // The full resource name of the id left in id is joined to the fixed text and given to f3.g.
    // If that call returns, bind returns null.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
