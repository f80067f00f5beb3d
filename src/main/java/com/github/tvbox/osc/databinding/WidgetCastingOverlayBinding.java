/*
 * Validates an already inflated casting overlay. bind requires two MaterialButton children and
 * then two TextView children under the given ids, in that order, and only then wraps the view.
 * This binding has no inflate methods and keeps the root as a plain View with no cast.
 */
package com.github.tvbox.osc.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.base.f3;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.tvbox.osc.R;
import com.google.android.material.button.MaterialButton;

public final class WidgetCastingOverlayBinding implements ViewBinding {
    public final View rootView;

    public WidgetCastingOverlayBinding(View view) {
        this.rootView = view;
    }

    /**
     * Because the lookup searches only inside a ViewGroup's children, a root that is not a
     * ViewGroup fails the first test, and the message names btn_overlay_play_pause.
     */
    public static WidgetCastingOverlayBinding bind(View view) {
        // id holds the view currently being checked so the failure message can name it
        int id = R.id.btn_overlay_play_pause;
        if ((MaterialButton) ViewBindings.findChildViewById(view, id) != null) {
            id = R.id.btn_overlay_stop;
            if ((MaterialButton) ViewBindings.findChildViewById(view, id) != null) {
                id = R.id.tv_overlay_subtitle;
                if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                    id = R.id.tv_overlay_title;
                    if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                        return new WidgetCastingOverlayBinding(view);
                    }
                }
            }
        }
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
