/*
 * Binds the video detail overlay, a LinearLayout root that holds a poster card and image, five
 * star icons, three LinearLayout groups, six button TextViews and text fields such as name, site,
 * type, score, description and synopsis. bind walks 25 required ids in a fixed order, with one
 * nested check per id, and wraps the root only if every lookup succeeds. inflate builds the layout
 * from its resource and passes the result to the same bind, so both paths apply the same checks.
 * Only the root is kept; each view found during the checks is dropped after its test.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.f3;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;

public final class OverlayVideoDetailBinding implements ViewBinding {
    public final LinearLayout root;

    public OverlayVideoDetailBinding(LinearLayout root) {
        this.root = root;
    }

    /**
     * Before each lookup, id is set to the child being tested, so a failure leaves it naming the
     * first missing view. For example, if everything up to iv_star3 exists but iv_star4 is
     * missing, the chain falls through with id equal to iv_star4 and the message names it, while
     * iv_star5 and every later id are never looked up.
     */
    public static OverlayVideoDetailBinding bind(View view) {
        // A constraint Barrier is a View with its own id, so it must be present in the tree like
        // any drawn child for binding to succeed.
        int id = R.id.barrier_below_narrow;
        if (((Barrier) ViewBindings.findChildViewById(view, id)) != null) {
            id = R.id.btn_cast;
            // Each result is cast to the type the layout is expected to hold. A view with the
            // right id but an unrelated type throws ClassCastException here instead of failing the
            // null test.
            if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                id = R.id.btn_download;
                if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                    id = R.id.btn_parse;
                    if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                        id = R.id.btn_player;
                        if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                            id = R.id.btn_quicksearch;
                            if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                                id = R.id.btn_setting;
                                if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                                    // The poster card and the poster image are required as two
                                    // separate ids, so both must be present.
                                    id = R.id.card_poster;
                                    if (((CardView) ViewBindings.findChildViewById(view, id)) != null) {
                                        id = R.id.iv_poster;
                                        if (((ImageView) ViewBindings.findChildViewById(view, id)) != null) {
                                            // The five star icons are checked one by one from
                                            // star1 to star5, and a gap stops the chain at that
                                            // star.
                                            id = R.id.iv_star1;
                                            if (((ImageView) ViewBindings.findChildViewById(view, id)) != null) {
                                                id = R.id.iv_star2;
                                                if (((ImageView) ViewBindings.findChildViewById(view, id)) != null) {
                                                    id = R.id.iv_star3;
                                                    if (((ImageView) ViewBindings.findChildViewById(view, id)) != null) {
                                                        id = R.id.iv_star4;
                                                        if (((ImageView) ViewBindings.findChildViewById(view, id)) != null) {
                                                            id = R.id.iv_star5;
                                                            if (((ImageView) ViewBindings.findChildViewById(view, id)) != null) {
                                                                // The operation bar, star row and score group must
                                                                // be LinearLayouts for these casts to pass.
                                                                id = R.id.ll_operation_bar;
                                                                if (((LinearLayout) ViewBindings.findChildViewById(view, id)) != null) {
                                                                    id = R.id.ll_star_row;
                                                                    if (((LinearLayout) ViewBindings.findChildViewById(view, id)) != null) {
                                                                        id = R.id.score_group;
                                                                        if (((LinearLayout) ViewBindings.findChildViewById(view, id)) != null) {
                                                                            // The remaining eight ids are TextViews, checked in
                                                                            // the order collect, desc, desc_full, name, score,
                                                                            // site, synopsis, type.
                                                                            id = R.id.tv_collect;
                                                                            if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                                                                                id = R.id.tv_desc;
                                                                                if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                                                                                    id = R.id.tv_desc_full;
                                                                                    if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                                                                                        id = R.id.tv_name;
                                                                                        if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                                                                                            id = R.id.tv_score;
                                                                                            if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                                                                                                id = R.id.tv_site;
                                                                                                if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                                                                                                    id = R.id.tv_synopsis;
                                                                                                    if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                                                                                                        id = R.id.tv_type;
                                                                                                        if (((TextView) ViewBindings.findChildViewById(view, id)) != null) {
                                                                                                            // The root itself must be a LinearLayout, or this
                                                                                                            // cast throws ClassCastException.
                                                                                                            return new OverlayVideoDetailBinding((LinearLayout) view);
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the 25 lookups returned null; bind returns null if this call
        // returns.
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }

    public static OverlayVideoDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OverlayVideoDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With false passed, the parent only supplies layout params; the manual addView below does
        // any attaching.
        View view = inflater.inflate(R.layout.overlay_video_detail, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent throws NullPointerException here.
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
