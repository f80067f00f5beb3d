/*
 * Switches one FrameLayout between its own content, a loading spinner and an empty-notice text by
 * toggling child visibility in setState. The spinner and the text are built the first time they
 * are needed and then kept. showState and showEmpty only forward to setState.
 */
package com.github.tvbox.osc.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A content area that shows its children (state 1), a loading spinner over them (state 2) or
 * an empty notice (state 3).
 */
public class ProgressLayout extends FrameLayout {
    public static final int CONTENT = 1;
    public static final int PROGRESS = 2;
    public static final int EMPTY = 3;

    public int state = CONTENT;
    private ProgressBar progressView;
    private TextView emptyView;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        this.state = state;
        // Built once and appended last, so the FrameLayout draws it above the content children.
        if (state == PROGRESS && progressView == null) {
            progressView = new ProgressBar(getContext());
            addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (state == EMPTY && emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setText("暂无内容");
            addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // The spinner is visible only in PROGRESS and the empty text only in EMPTY; every other
        // child is visible unless the state is EMPTY. For example, state 2 keeps the content and
        // the spinner visible and hides the text.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown = child == progressView ? state == PROGRESS
                    : child == emptyView ? state == EMPTY : state != EMPTY;
            child.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    public void showState(int state) {
        setState(state);
    }

    public void showEmpty() {
        setState(EMPTY);
    }
}
