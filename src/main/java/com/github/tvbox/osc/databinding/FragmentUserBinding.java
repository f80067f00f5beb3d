/*
 * Inflates the fragment_user layout, or takes an existing view, and builds a binding only after
 * confirming that nine required child views sit under a SwipeRefreshLayout root. Both inflate
 * overloads end in bind. bind looks up each ID in a fixed order inside a labelled block, and the
 * first lookup that returns null breaks out with id still holding the failing ID. That ID's
 * resource name goes into a message passed to f3.g, and bind then returns null. A successful
 * binding keeps only the root view.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class FragmentUserBinding implements ViewBinding {
  /**
   * The inflated root, handed back by getRoot as a plain View.
   */
  public final SwipeRefreshLayout rootView;

  public FragmentUserBinding(SwipeRefreshLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no parent to build layout params from and nothing is
   * attached.
   */
  public static FragmentUserBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentUserBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached; parent is passed only so its layout params can be
    // generated. When attachToParent is true, addView attaches the root, and parent must then be
    // non-null or a NullPointerException follows.
    View root = inflater.inflate(R.layout.fragment_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentUserBinding bind(View rootView) {
    // id is set before each lookup so that a break names the view that was not found. For example,
    // if rvSiteRec is absent, id equals R.id.rvSiteRec and scrollView and the later IDs are never
    // searched.
    int id;
    missingId: {
      id = R.id.doubanSectionContainer;
      LinearLayout doubanSectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (doubanSectionContainer == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.rvSiteRec;
      RecyclerView rvSiteRec = ViewBindings.findChildViewById(rootView, id);
      if (rvSiteRec == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sectionContainer;
      LinearLayout sectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (sectionContainer == null) {
        break missingId;
      }

      id = R.id.sectionHistory;
      LinearLayout sectionHistory = ViewBindings.findChildViewById(rootView, id);
      if (sectionHistory == null) {
        break missingId;
      }

      id = R.id.sectionSiteRec;
      LinearLayout sectionSiteRec = ViewBindings.findChildViewById(rootView, id);
      if (sectionSiteRec == null) {
        break missingId;
      }

      // The cast sits between the lookups, so a root of another type throws ClassCastException
      // only after the first seven IDs were found.
      SwipeRefreshLayout swipeRefreshRoot = (SwipeRefreshLayout) rootView;

      id = R.id.tvHistoryEmpty;
      TextView tvHistoryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryEmpty == null) {
        break missingId;
      }

      id = R.id.tvHistoryMore;
      TextView tvHistoryMore = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryMore == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded.
      return new FragmentUserBinding(swipeRefreshRoot);
    }
    // Converts the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    // Returned only if f3.g returns normally, so callers must check for null.
    return null;
  }
}
