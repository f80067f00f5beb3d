/*
 * Shows toast messages from Toast.messages as a vertical stack of small monospace rows, one
 * TextView per message key. refresh copies the shared map under its lock, filters it, then reuses,
 * inserts or recycles rows so the children follow the map's order. Removed rows go to a pool of at
 * most eight views, and obtainView draws from that pool. Rows tagged with a long[] show time are
 * aged out by expireOldViews, which fades expired rows and posts expiryRunnable for the earliest
 * remaining deadline. Attaching registers the view in Toast.observers and starts both passes;
 * detaching unregisters it and cancels the pending post.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.tvbox.osc.App;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.ui.actions.SwitchRunnable;
import app.ui.actions.UiUpdateTask;

import app.util.ToastObserver;
import app.util.Toast;

public final class InfoOverlayView extends LinearLayout implements ToastObserver {
    /**
     * refreshCurrent refreshes the view held here; while this is null that call does nothing.
     */
    public static InfoOverlayView instance;
    /**
     * Takes effect only at the next refresh; changing it does not redraw rows by itself.
     */
    public static boolean recoveryMode;

    public final Drawable.ConstantState background;
    public final int margin;
    public final int maxWidth;
    public final int paddingHorizontal;
    public final int paddingVertical;
    public final ArrayDeque recycledViews = new ArrayDeque();

    /**
     * True while expiryRunnable is posted, so an attach or an expiry pass does not post it twice;
     * cleared at the start of each pass and on detach.
     */
    public boolean expiryScheduled;

    public final SwitchRunnable expiryRunnable = new SwitchRunnable(13, this);

    // Children tagged with a long[] hold their show time; they fade out 4 s later.
    public static void expireOldViews(InfoOverlayView overlay) {
        overlay.expiryScheduled = false;
        long now = SystemClock.uptimeMillis();
        long nextDelay = 0;

        for (int i = 0; i < overlay.getChildCount(); i++) {
            Object tag = overlay.getChildAt(i).getTag();
            if (tag instanceof long[]) {
                // Remaining lifetime: a row shown at 1000 ms uptime and checked at 2500 has 4000 -
                // 1500 = 2500 ms left.
                long deadline = 4000L - (now - ((long[]) tag)[0]);
                if (deadline <= 0) {
                    // fadeOut clears the tag, so a later pass does not count this row again.
                    overlay.fadeOut(overlay.getChildAt(i));
                } else if (nextDelay == 0) {
                    nextDelay = deadline;
                } else {
                    nextDelay = Math.min(nextDelay, deadline);
                }
            }
        }

        if (nextDelay > 0) {
            // Adds 16 ms so the post lands just after the earliest deadline; 2500 ms left becomes
            // a 2516 ms delay.
            nextDelay += 16;
            if (!overlay.expiryScheduled) {
                overlay.expiryScheduled = true;
                overlay.postDelayed(overlay.expiryRunnable, nextDelay);
            }
        }

    }

    public InfoOverlayView(Context context) {
        super(context, null);
        setOrientation(VERTICAL);
        setGravity(Gravity.START);
        setClickable(false);
        // The overlay and its rows are hidden from accessibility services.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#9921252B"));
        drawable.setStroke(1, Color.parseColor("#3DFFFFFF"));
        drawable.setCornerRadius(dpToPx(14));
        // Only the constant state is kept, so each row can get its own drawable from it.
        background = drawable.getConstantState();
        paddingHorizontal = dpToPx(12);
        paddingVertical = dpToPx(6);
        margin = dpToPx(3);
        maxWidth = dpToPx(300);
    }

    public static void refreshCurrent() {
        InfoOverlayView current = instance;
        if (current != null) {
            current.refresh();
        }

    }

    public final void updateVisibility() {
        boolean visible = true;
        if (getChildCount() <= 0) {
            visible = false;
        } else if (getContext() instanceof LayoutInflaterHelper && !((LayoutInflaterHelper) getContext()).shouldShowOverlay()) {
            visible = false;
        }

        // 0 and 8 are View.VISIBLE and View.GONE; the overlay is gone when it has no rows or a
        // LayoutInflaterHelper context says not to show it.
        this.setVisibility(visible ? 0 : 8);
    }

    public final int dpToPx(int dp) {
        // Unit 1 is dip and the float result is truncated, so 14 dp at density 1.5 gives 21 px and
        // 3 dp gives 4 px from 4.5.
        return (int) TypedValue.applyDimension(1, dp, this.getResources().getDisplayMetrics());
    }

    public final void fadeOut(View view) {
        view.animate().cancel();
        // With a null tag the row is skipped both by refresh, which matches only String tags, and
        // by expiry, which looks only at long[] tags.
        view.setTag(null);
        view.animate().alpha(0.0F).translationY((float) (-this.dpToPx(20))).setDuration(280L).withEndAction(new UiUpdateTask(this, view, 19)).start();
    }

    public final TextView obtainView() {
        // The most recently recycled view comes out first; only new views are styled, since pooled
        // ones keep their text settings, background and layout params.
        TextView view = (TextView) this.recycledViews.poll();
        if (view == null) {
            view = new TextView(this.getContext());
            // Unit 2 is sp, so the text follows the user's font scale.
            view.setTextSize(2, 12.0f);
            view.setTypeface(Typeface.MONOSPACE);
            view.setTextColor(Color.parseColor("#EAF2FF"));
            view.setMaxWidth(this.maxWidth);
            view.setMaxLines(2);
            view.setEllipsize(TextUtils.TruncateAt.END);
            int padH = this.paddingHorizontal;
            int padV = this.paddingVertical;
            view.setPadding(padH, padV, padH, padV);
            view.setBackground(this.background.newDrawable(this.getResources()));
            view.setClickable(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMargins(0, this.margin, 0, this.margin);
            view.setLayoutParams(params);
        }

        // A pooled row still carries its old key tag; clearing it stops it from matching a key
        // before the caller sets a new one.
        view.setTag(null);
        return view;
    }

    public final void recycleView(View child) {
        // Layout params are read before removal and put back before pooling.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
        this.removeView(child);
        child.animate().cancel();
        // Undoes a fade, so a reused row starts fully opaque and in place.
        child.setAlpha(1.0F);
        child.setTranslationY(0.0F);
        ArrayDeque pool = this.recycledViews;
        // Once eight views are pooled, further removed rows are dropped.
        if (pool.size() < 8) {
            child.setLayoutParams(params);
            pool.push((TextView) child);
        }

    }

    public final void refresh() {

        LinkedHashMap currentToasts;
        LinkedHashMap source = Toast.messages;
        // The copy is taken under the map's own lock, so the loop below works on a snapshot while
        // other threads may change Toast.messages.
        synchronized (source) {
            currentToasts = new LinkedHashMap(source);
        }

        // While App reports foreground, the python and speed messages are not shown.
        if (App.isForeground()) {
            currentToasts.remove("python");
            currentToasts.remove("speed");
        }

        // In recovery mode only the playback recovery message is shown.
        if (recoveryMode) {
            currentToasts.keySet().retainAll(Collections.singleton("playback_recovery"));
        }

        int index = 0;
        for (Map.Entry entry : (Set<Map.Entry>) currentToasts.entrySet()) {
            String key = (String) entry.getKey();
            TextView toastView = null;

            for (int i = 0; i < this.getChildCount(); ++i) {
                View child = this.getChildAt(i);
                if (key.equals(child.getTag())) {
                    toastView = (TextView) child;
                    break;
                }
            }

            if (toastView == null) {
                toastView = this.obtainView();
                toastView.setText((CharSequence) entry.getValue());
                toastView.setTag(entry.getKey());
                // Inserting at the entry's position, capped at the child count, keeps new rows in
                // map order; existing rows are not moved.
                this.addView(toastView, Math.min(index, this.getChildCount()));
            } else if (!((String) entry.getValue()).contentEquals(toastView.getText())) {
                toastView.setText((CharSequence) entry.getValue());
            }

            ++index;
        }

        // Walks backwards so a removal does not shift rows not yet checked; rows with long[] or
        // null tags are left alone.
        for (int i = this.getChildCount() - 1; i >= 0; --i) {
            Object tag = this.getChildAt(i).getTag();
            if ((tag instanceof String) && !currentToasts.containsKey(tag)) {
                this.recycleView(this.getChildAt(i));
            }
        }

        this.updateVisibility();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Toast.observers.add(this);
        this.refresh();
        // Starts an expiry pass only if none is already posted.
        if (!this.expiryScheduled) {
            expireOldViews(this);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        Toast.observers.remove(this);
        // Drops the pending post and clears the flag, so the next attach starts a fresh pass.
        this.removeCallbacks(this.expiryRunnable);
        this.expiryScheduled = false;
        super.onDetachedFromWindow();
    }
}
