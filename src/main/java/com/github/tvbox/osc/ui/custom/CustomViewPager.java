/*
 * A ViewPager for D-pad navigation that turns left and right focus moves at a page's edge into
 * instant page changes. moveFocus asks FocusFinder for the next focusable descendant and compares
 * left edges, measured with getRelativeRect into the shared focusRect. If the candidate is not
 * really on the requested side, it changes page instead of moving focus. At the first or last page
 * the focused view plays the edge_shake animation. Every handled move plays the directional click
 * sound.
 */
package com.github.tvbox.osc.ui.custom;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.github.tvbox.osc.App;

public class CustomViewPager extends ViewPager {

    /**
     * This scratch rectangle is reused by both getRelativeRect calls in moveFocus; each left value
     * is copied to an int before the next call overwrites it.
     */
    public final Rect focusRect = new Rect();
    /**
     * Loaded once at construction through App.instance, so the application object must exist
     * before this view is inflated; both edges share this one animation.
     */
    public final Animation edgeAnimation = AnimationUtils.loadAnimation(App.instance, com.github.tvbox.osc.R.anim.edge_shake);
    public int noScrollItem = -1;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        // Every page change through this method skips the smooth-scroll animation, including the
        // changes made by goToNextPage.
        super.setCurrentItem(item, false);
    }

    public final boolean moveFocus(int direction) {
        // A focused view that is the pager itself, or is not among its descendants, counts as no
        // focus, so FocusFinder searches from the pager as a whole.
        View currentFocused = findFocus();
        if (currentFocused == this) {
            currentFocused = null;
        } else if (currentFocused != null) {
            boolean isChild = false;
            for (ViewParent parent = currentFocused.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
                if (parent == this) {
                    isChild = true;
                    break;
                }
            }
            if (!isChild) {
                currentFocused = null;
            }
        }

        boolean handled;
        View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        if (nextFocused != null && nextFocused != currentFocused) {
            // FocusFinder can return a view that is not actually to the left. For example, with
            // the current view's left at 300 and the candidate's at 500, the condition holds and
            // the pager steps back one page instead of moving focus. With no current view,
            // currLeft is 0 and the candidate is simply focused.
            if (direction == View.FOCUS_LEFT) {
                int nextLeft = getRelativeRect(focusRect, nextFocused).left;
                int currLeft = getRelativeRect(focusRect, currentFocused).left;
                if (currentFocused != null && nextLeft >= currLeft) {
                    if (getCurrentItem() > 0) {
                        int currentItem = getCurrentItem() - 1;
                        super.setCurrentItem(currentItem, false);
                        handled = true;
                    } else {
                        handled = false;
                    }
                } else {
                    handled = nextFocused.requestFocus();
                }
            } else if (direction == View.FOCUS_RIGHT) {
                int nextLeft = getRelativeRect(focusRect, nextFocused).left;
                int currLeft = getRelativeRect(focusRect, currentFocused).left;
                // This mirrors the left case: a candidate whose left edge is not greater than the
                // current one means the right edge of the page was reached, so the next page is
                // tried.
                if (currentFocused != null && nextLeft <= currLeft) {
                    handled = goToNextPage();
                } else {
                    handled = nextFocused.requestFocus();
                }
            } else {
                handled = false;
            }
        } else if (direction == View.FOCUS_LEFT) {
            int currentItem = getCurrentItem();
            if (currentItem == 0) {
                // Already on the first page: shake the focused view
                if (currentFocused != null) {
                    currentFocused.clearAnimation();
                    currentFocused.startAnimation(edgeAnimation);
                }
                // The move counts as handled even though nothing moved, so the key is not passed
                // on and the click sound still plays.
                handled = true;
            } else if (getCurrentItem() > 0) {
                int newCurrentItem = getCurrentItem() - 1;
                super.setCurrentItem(newCurrentItem, false);
                handled = true;
            } else {
                handled = false;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            PagerAdapter adapter = getAdapter();
            // A null adapter still goes to goToNextPage, which then returns false; an adapter with
            // 5 pages on index 4 takes the shake branch.
            if (adapter == null || getCurrentItem() != adapter.getCount() - 1) {
                handled = goToNextPage();
            } else {
                // Already on the last page: shake the focused view
                if (currentFocused != null) {
                    currentFocused.clearAnimation();
                    currentFocused.startAnimation(edgeAnimation);
                }
                handled = true;
            }
        } else {
            handled = false;
        }

        if (handled) {
            playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
        }
        return handled;
    }

    /**
     * Offsets are accumulated up the parent chain until this pager is reached. For example, a
     * child at left 20 inside a container at left 100 gives 120. If the pager is not an ancestor,
     * the walk continues to the root. A null out gets a new Rect, and a null descendant yields all
     * zeros; moveFocus reads only the left edge.
     */
    public final Rect getRelativeRect(Rect out, View descendant) {
        if (out == null) {
            out = new Rect();
        }

        if (descendant == null) {
            out.set(0, 0, 0, 0);
            return out;
        }

        out.left = descendant.getLeft();
        out.right = descendant.getRight();
        out.top = descendant.getTop();
        out.bottom = descendant.getBottom();

        ViewParent parent = descendant.getParent();
        while (parent instanceof ViewGroup) {
            if (parent == this) {
                break;
            }

            ViewGroup parentGroup = (ViewGroup) parent;

            out.left += parentGroup.getLeft();
            out.right += parentGroup.getRight();
            out.top += parentGroup.getTop();
            out.bottom += parentGroup.getBottom();

            parent = parentGroup.getParent();
        }

        return out;
    }

    public final boolean goToNextPage() {
        PagerAdapter adapter = getAdapter();
        // The page advances only while it is not the last one: with 5 pages, index 3 moves to 4,
        // but index 4 returns false.
        if (adapter != null && getCurrentItem() < adapter.getCount() - 1) {
            setCurrentItem(getCurrentItem() + 1);
            return true;
        }
        return false;
    }

    public void setNoScrollItem(int noScrollItem) {
        this.noScrollItem = noScrollItem;
    }
}
