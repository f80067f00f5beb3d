/*
 * Starts a speed test from a button click. It disables the button and replaces its text and every
 * result view's text with an ellipsis as a progress marker. It then runs a SpeedTestTask in the
 * background with the same button, URL, views and results list. The button is passed to the task,
 * and this class never re-enables it.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.App;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SpeedTestClickListener implements View.OnClickListener {

    public final SourceStatusDialog owner;
    public final MaterialButton button;
    public final List resultViews;
    public final String url;
    public final List results;

    public SpeedTestClickListener(SourceStatusDialog owner, MaterialButton button, String url, ArrayList resultViews, ArrayList results) {
        this.owner = owner;
        this.button = button;
        this.resultViews = resultViews;
        this.url = url;
        this.results = results;
    }

    @Override
    public final void onClick(View v) {
        SourceStatusDialog target = owner;

        MaterialButton targetButton = button;
        // Disabling stops this button from starting a second test while one is pending.
        targetButton.setEnabled(false);
        targetButton.setText("测速\u2026");

        List textViews = resultViews;
        Iterator hintIter = textViews.iterator();
        // Each result view is reset so that old values are not shown during the new test.
        while (hintIter.hasNext()) {
            TextView hint = (TextView)hintIter.next();
            hint.setText("\u2026");
        }

        App.runOnBackground(new SpeedTestTask(
                target, url, targetButton,
                (ArrayList)textViews,
                (ArrayList)results));
    }
}
