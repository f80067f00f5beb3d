/*
 * Runs the show and hide animations of a control overlay inside root. The constructor looks up the
 * child views and builds five 250 ms AnimatorSets. Each set fades a value, slides progressView and
 * bottomControls vertically, or does both. It also builds two overlay ValueAnimators.
 * visibilityState records the current stage: show() picks an animator from it, setState() applies
 * it to root's visibility and notifies root.visibilityListeners, and scheduleHide() cancels
 * pending runnables on root before posting new delayed ones.
 */
package app.settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ControlsAnimator {
    public final ViewGroup controlsBackground;
    public final View centerControls;
    public final ViewGroup topBar;
    public final ViewGroup timeBar;
    public final ViewGroup bottomControls;
    public final ViewGroup basicControls;
    public final View progressView;
    public final ViewGroup minimalControls;
    public final ViewGroup extraButtons;
    public final ViewGroup overflowPanel;
    public final View expandButton;
    public final AnimatorSet partialHideAnimator;
    public final AnimatorSet completeHideAnimator;
    public final AnimatorSet fullHideAnimator;
    public final AnimatorSet partialShowAnimator;
    public final AnimatorSet fullShowAnimator;
    public final ValueAnimator overlayShowAnimator;
    public final ValueAnimator overlayHideAnimator;
    public final NetworkState root;
    public final ControlsRunnable hideNowRunnable = new ControlsRunnable(this, 4);
    public final ControlsRunnable fadeOutRunnable = new ControlsRunnable(this, 3);
    public final ControlsRunnable toggleRunnable = new ControlsRunnable(this, 0);
    public final ControlsRunnable autoHideRunnableAlt = new ControlsRunnable(this, 6);
    public final ControlsRunnable autoHideRunnable = new ControlsRunnable(this, 5);
    public final StringListTypeToken visibilityHandler = new StringListTypeToken(1, this);
    public boolean autoHide = true;
    /**
     * show() and scheduleHide() branch on this value, and it changes only through setState().
     * Values 1 to 4 each select a different path in show(), and 3 makes scheduleHide do nothing at
     * all.
     */
    public int visibilityState = 0;
    /**
     * When true, setManagedVisible shows any view that passes isHideableControl as INVISIBLE
     * instead of VISIBLE.
     */
    public boolean hideOverlays = false;
    /**
     * Set by show() while visibilityState is 3; show() itself never reads or clears it.
     */
    public boolean showRequested;
    /**
     * Views currently shown through setManagedVisible; isManaged checks membership with equals on
     * this raw list.
     */
    public final ArrayList managedViews = new ArrayList();

    public ControlsAnimator(NetworkState root) {
        this.root = root;
        // findViewById returns null for an id missing from root's layout; setOverlayProgress and
        // getWidthWithMargins allow for that.
        this.controlsBackground = (ViewGroup) root.findViewById(2131427730);
        this.centerControls = root.findViewById(2131427692);
        this.topBar = (ViewGroup) root.findViewById(2131427687);
        this.timeBar = (ViewGroup) root.findViewById(2131427704);
        this.bottomControls = (ViewGroup) root.findViewById(2131427685);
        this.basicControls = (ViewGroup) root.findViewById(2131427729);
        this.progressView = root.findViewById(2131427716);
        this.minimalControls = (ViewGroup) root.findViewById(2131427684);
        this.extraButtons = (ViewGroup) root.findViewById(2131427695);
        this.overflowPanel = (ViewGroup) root.findViewById(2131427696);
        this.expandButton = root.findViewById(2131427708);
        View collapseButton = root.findViewById(2131427707);
        // The click listeners are attached only when both buttons exist; if only one exists, it
        // gets no listener.
        if (this.expandButton != null && collapseButton != null) {
            this.expandButton.setOnClickListener(new ConfigClickListener(4, this));
            collapseButton.setOnClickListener(new ConfigClickListener(4, this));
        }
        // One fadeOut is played by both partialHideAnimator and fullHideAnimator, and one fadeIn
        // by both show sets, so each update listener serves a pair of sets. Each set's 250 ms
        // duration overrides the child's own duration.
        ValueAnimator fadeOut = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeOut.setInterpolator(new LinearInterpolator());
        fadeOut.addUpdateListener(new ControlsUpdateListener(this, 3));
        fadeOut.addListener(new ControlsAnimatorListener(this, 0));
        ValueAnimator fadeIn = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeIn.setInterpolator(new LinearInterpolator());
        fadeIn.addUpdateListener(new ControlsUpdateListener(this, 0));
        fadeIn.addListener(new ControlsAnimatorListener(this, 1));
        Resources res = root.getResources();
        // Positive translationY moves the views down. With dimensions of 100 px and 40 px, offset
        // is 60: partial hide slides from 0 to 60, complete hide from 60 to 100, full hide from 0
        // to 100, and the show sets run these in reverse.
        float offset = res.getDimension(2131165355) - res.getDimension(2131165360);
        float height = res.getDimension(2131165355);
        AnimatorSet hide = new AnimatorSet();
        this.partialHideAnimator = hide;
        hide.setDuration(250L);
        hide.addListener(new RootAnimatorListener(this, root, 0));
        hide.play(fadeOut).with(translationAnimator(this.progressView, 0.0f, offset)).with(translationAnimator(this.bottomControls, 0.0f, offset));
        AnimatorSet show = new AnimatorSet();
        this.completeHideAnimator = show;
        show.setDuration(250L);
        show.addListener(new RootAnimatorListener(this, root, 1));
        show.play(translationAnimator(this.progressView, offset, height)).with(translationAnimator(this.bottomControls, offset, height));
        AnimatorSet hideAnim = new AnimatorSet();
        this.fullHideAnimator = hideAnim;
        hideAnim.setDuration(250L);
        hideAnim.addListener(new RootAnimatorListener(this, root, 2));
        hideAnim.play(fadeOut).with(translationAnimator(this.progressView, 0.0f, height)).with(translationAnimator(this.bottomControls, 0.0f, height));
        AnimatorSet up = new AnimatorSet();
        this.partialShowAnimator = up;
        up.setDuration(250L);
        up.addListener(new ControlsAnimatorListener(this, 2));
        up.play(fadeIn).with(translationAnimator(this.progressView, offset, 0.0f)).with(translationAnimator(this.bottomControls, offset, 0.0f));
        AnimatorSet down = new AnimatorSet();
        this.fullShowAnimator = down;
        down.setDuration(250L);
        down.addListener(new ControlsAnimatorListener(this, 3));
        down.play(fadeIn).with(translationAnimator(this.progressView, height, 0.0f)).with(translationAnimator(this.bottomControls, height, 0.0f));
        ValueAnimator overlayShow = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.overlayShowAnimator = overlayShow;
        overlayShow.setDuration(250L);
        overlayShow.addUpdateListener(new ControlsUpdateListener(this, 1));
        overlayShow.addListener(new ControlsAnimatorListener(this, 4));
        ValueAnimator overlayHide = ValueAnimator.ofFloat(1.0f, 0.0f);
        this.overlayHideAnimator = overlayHide;
        overlayHide.setDuration(250L);
        overlayHide.addUpdateListener(new ControlsUpdateListener(this, 2));
        overlayHide.addListener(new ControlsAnimatorListener(this, 5));
    }

    /**
     * Returns the laid-out width plus the horizontal margins; for example, width 120 with margins
     * of 8 and 8 gives 136. A null view gives 0, and layout params without margins add nothing.
     */
    public static int getWidthWithMargins(View view) {
        if (view == null) {
            return 0;
        }
        int width = view.getWidth();
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            return width + margins.leftMargin + margins.rightMargin;
        }
        return width;
    }

    public static ObjectAnimator translationAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "translationY", new float[]{from, to});
    }

    /**
     * Matches the view id against a fixed set; setManagedVisible uses it to decide which shown
     * views become INVISIBLE while hideOverlays is set.
     */
    public static boolean isHideableControl(View view) {
        int id = view.getId();
        return id == 2131427685
                || id == 2131427703
                || id == 2131427715
                || id == 2131427706
                || id == 2131427719
                || id == 2131427720
                || id == 2131427697
                || id == 2131427698;
    }

    /**
     * progress runs from 0 to 1. At 0.25 with a 400 px wide overflowPanel, the panel shifts 300 px
     * right (cast to int) and both control groups get alpha 0.75. At 1 the panel sits at 0 and the
     * groups are fully transparent.
     */
    public final void setOverlayProgress(float progress) {
        View view = this.overflowPanel;
        if (view != null) {
            view.setTranslationX((int) ((1.0f - progress) * view.getWidth()));
        }
        View view2 = this.basicControls;
        if (view2 != null) {
            view2.setAlpha(1.0f - progress);
        }
        View view3 = this.minimalControls;
        if (view3 != null) {
            view3.setAlpha(1.0f - progress);
        }
    }

    public final boolean isManaged(View view) {
        return view != null && this.managedViews.contains(view);
    }

    /**
     * A negative delay is dropped without posting anything; zero still posts through root's queue.
     */
    public final void postDelayedSafe(Runnable runnable, long delayMillis) {
        if (delayMillis >= 0) {
            this.root.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Removes every runnable except toggleRunnable, so a later schedule replaces pending posts
     * rather than adding to them.
     */
    public final void cancelHideCallbacks() {
        NetworkState root = this.root;
        root.removeCallbacks(this.autoHideRunnableAlt);
        root.removeCallbacks(this.fadeOutRunnable);
        root.removeCallbacks(this.autoHideRunnable);
        root.removeCallbacks(this.hideNowRunnable);
    }

    public final void scheduleHide() {
        // In state 3 nothing is cancelled or posted, so runnables already queued stay in place.
        if (this.visibilityState == 3) return;
        cancelHideCallbacks();
        int timeout = this.root.getShowTimeoutMs();
        // A non-positive timeout leaves nothing queued, because the cancel above has already run.
        if (timeout <= 0) return;
        if (!this.autoHide) {
            postDelayedSafe(this.autoHideRunnableAlt, timeout);
            return;
        }
        // State 1 uses the fixed 2000 ms delay whatever the timeout. For example, with a 5000 ms
        // timeout, state 0 posts autoHideRunnable at 5000 ms, while state 1 posts hideNowRunnable
        // at 2000 ms.
        if (this.visibilityState == 1) {
            postDelayedSafe(this.hideNowRunnable, 2000);
            return;
        }
        postDelayedSafe(this.autoHideRunnable, timeout);
    }

    public final void setManagedVisible(View view, boolean is_visible) {
        if (view == null) {
            return;
        }
        // A hidden view becomes GONE, which frees its layout space, and leaves managedViews.
        // ArrayList.remove drops only one entry, so a view added twice stays managed.
        if (!is_visible) {
            view.setVisibility(8);
            this.managedViews.remove(view);
            return;
        }
        // INVISIBLE keeps a hideable view's space while hideOverlays holds; every shown view is
        // appended to managedViews, even if it is already listed.
        int visibility = 0;
        if (this.hideOverlays && isHideableControl(view)) {
            visibility = 4;
        }
        view.setVisibility(visibility);
        this.managedViews.add(view);
    }

    public final void setState(int state2) {
        int old = this.visibilityState;
        this.visibilityState = state2;
        NetworkState root = this.root;
        // Only entering state 2 makes root GONE, and only leaving it makes root VISIBLE; moves
        // between other states leave root as it is.
        if (state2 == 2) {
            root.setVisibility(8);
        } else if (old == 2) {
            root.setVisibility(0);
        }
        // Listeners are called only on a real change. The CopyOnWriteArrayList is iterated as a
        // snapshot, and every entry must be a PlayerEventListener or the cast throws
        // ClassCastException.
        if (old != state2) {
            for (GenerationTask listener : (CopyOnWriteArrayList<GenerationTask>) root.visibilityListeners) {
                root.getVisibility();
                ((PlayerEventListener) listener).playerView.updateControllerState();
            }
        }
    }

    public final void show() {
        if (!this.autoHide) {
            setState(0);
            scheduleHide();
            return;
        }
        int state2 = this.visibilityState;
        if (state2 != 1) {
            if (state2 == 2) {
                this.fullShowAnimator.start();
            } else if (state2 == 3) {
                // A hide animation is running; show once it ends
                this.showRequested = true;
            } else if (state2 == 4) {
                // State 4 returns before scheduleHide, so nothing is queued. State 0 starts no
                // animator but still reschedules.
                return;
            }
        } else {
            this.partialShowAnimator.start();
        }
        scheduleHide();
    }
}
