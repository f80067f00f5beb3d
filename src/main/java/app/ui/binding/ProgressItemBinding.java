/*
 * Gives three item layouts one type by filling the same fields from different view classes. The
 * title, subtitle, info, status and value views are TextViews in every kind. seekView, upDownView1
 * and upDownView2 hold unrelated classes per kind, so they are typed View and need a cast chosen
 * by layoutKind. getRoot needs no such choice, because every kind has a LinearLayout root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.custom.CustomSeekView;
import com.github.tvbox.osc.ui.custom.CustomUpDownView;
import com.google.android.material.slider.Slider;

import viewbinding.ViewBindingHolder;

/**
 * Binding shared by three layouts with a LinearLayout root; layoutKind tells
 * which constructor built it.
 */
public final class ProgressItemBinding implements ViewBindingHolder {

    /**
     * Set to 0, 1 or 2 by the constructor that was used. getRoot does not read it, but it is the
     * only field that tells which classes the View-typed fields hold.
     */
    public final int layoutKind;
    public final LinearLayout rootLayout;

    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView infoText;
    public final TextView statusText;
    public final TextView valueText;
    /**
     * seekView is a RecyclerView in kind 0, a Slider in kind 1 and a CustomSeekView in kind 2.
     * upDownView1 is an ImageView, a Slider or a CustomUpDownView, and upDownView2 is a
     * ProgressBar, a Slider or a CustomUpDownView, in the same kind order. Check layoutKind before
     * casting any of them.
     */
    public final View seekView;
    public final View upDownView1;
    public final View upDownView2;

    /**
     * All three constructors start with the root, title and subtitle; after that their orders
     * differ, so the remaining arguments must follow each list exactly.
     */
    public ProgressItemBinding(@NonNull LinearLayout rootLayout,
                               @NonNull TextView titleText,
                               @NonNull TextView subtitleText,
                               @NonNull RecyclerView seekView,
                               @NonNull TextView infoText,
                               @NonNull ImageView upDownView1,
                               @NonNull ProgressBar upDownView2,
                               @NonNull TextView statusText,
                               @NonNull TextView valueText) {
        this.layoutKind = 0;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.seekView = seekView;
        this.infoText = infoText;
        this.upDownView1 = upDownView1;
        this.upDownView2 = upDownView2;
        this.statusText = statusText;
        this.valueText = valueText;
    }

    /**
     * Kind 1 takes three Sliders. Since they share a type, swapping them compiles and silently
     * exchanges seekView, upDownView1 and upDownView2.
     */
    public ProgressItemBinding(@NonNull LinearLayout rootLayout,
                               @NonNull TextView titleText,
                               @NonNull TextView subtitleText,
                               @NonNull Slider seekView,
                               @NonNull TextView infoText,
                               @NonNull TextView statusText,
                               @NonNull Slider upDownView1,
                               @NonNull TextView valueText,
                               @NonNull Slider upDownView2) {
        this.layoutKind = 1;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.seekView = seekView;
        this.infoText = infoText;
        this.statusText = statusText;
        this.upDownView1 = upDownView1;
        this.valueText = valueText;
        this.upDownView2 = upDownView2;
    }

    /**
     * In kind 2 the two CustomUpDownView arguments also share a type, so their order alone decides
     * which becomes upDownView1.
     */
    public ProgressItemBinding(@NonNull LinearLayout rootLayout,
                               @NonNull TextView titleText,
                               @NonNull TextView subtitleText,
                               @NonNull TextView infoText,
                               @NonNull TextView statusText,
                               @NonNull CustomSeekView seekView,
                               @NonNull CustomUpDownView upDownView1,
                               @NonNull CustomUpDownView upDownView2,
                               @NonNull TextView valueText) {
        this.layoutKind = 2;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.seekView = seekView;
        this.infoText = infoText;
        this.statusText = statusText;
        this.upDownView1 = upDownView1;
        this.upDownView2 = upDownView2;
        this.valueText = valueText;
    }

    /**
     * The result is rootLayout for every kind, with no switch or cast, because the field is
     * already a LinearLayout.
     */
    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }
}
