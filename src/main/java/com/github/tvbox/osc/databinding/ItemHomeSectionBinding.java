/*
 * Inflates item_home_section, or binds a given view, and checks four children under a LinearLayout
 * root in order: rvSection, skeletonRow, tvSectionPlaceholder and tvSectionTitle. skeletonRow is
 * also handed to ViewSkeletonHomeRowBinding.bind as a nested layout root. The first missing ID
 * ends the search; its resource name goes in a message to f3.g, and bind returns null.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class ItemHomeSectionBinding implements ViewBinding {
  public final LinearLayout rootView;

  public ItemHomeSectionBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * A null parent means no attachment and no parent-derived layout params.
   */
  public static ItemHomeSectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemHomeSectionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; addView attaches the view when asked, and that path requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_home_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemHomeSectionBinding bind(View rootView) {
    // Set before each search. For example, if rvSection exists but skeletonRow does not, id is
    // R.id.skeletonRow and the nested bind never runs.
    int id;
    missingId: {
      id = R.id.rvSection;
      RecyclerView rvSection = ViewBindings.findChildViewById(rootView, id);
      if (rvSection == null) {
        break missingId;
      }

      id = R.id.skeletonRow;
      View skeletonRow = ViewBindings.findChildViewById(rootView, id);
      if (skeletonRow == null) {
        break missingId;
      }
      // The found skeletonRow becomes the root passed to ViewSkeletonHomeRowBinding.bind, so the
      // nested layout's own lookups run before the remaining IDs here are searched.
      ViewSkeletonHomeRowBinding skeletonRowBinding = ViewSkeletonHomeRowBinding.bind(skeletonRow);

      id = R.id.tvSectionPlaceholder;
      TextView tvSectionPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvSectionTitle;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups pass; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout linearRoot = (LinearLayout) rootView;

      return new ItemHomeSectionBinding(linearRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    f3.g("Missing required view with ID: ".concat(missingId));
    // Reached only if f3.g returns after a miss, so callers must handle null.
    return null;
  }
}
