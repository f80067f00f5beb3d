/*
 * Puts the views of three player control layouts behind one type, with layoutKind recording which
 * constructor ran (0, 1 or 2). Each constructor writes into the same shared fields even though the
 * view classes differ by layout, so many fields are typed only as View. Callers must check
 * layoutKind before casting one to a narrower type. getRoot also reads layoutKind: it returns the
 * stored rootView for kinds 0 and 2, and headerLayout for kind 1.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.ui.custom.CustomHorizontalGridView;
import com.github.tvbox.osc.ui.custom.CustomSeekView;
import com.github.tvbox.osc.ui.custom.CustomTitleView;
import com.github.tvbox.osc.ui.custom.CustomUpDownView;
import com.github.tvbox.osc.ui.custom.CustomViewPager;
import com.google.android.material.button.MaterialButton;

import viewbinding.ViewBindingHolder;

/**
 * Binding shared by three layouts; layoutKind tells which constructor built it
 * and so which view is the root.
 */
public final class PlayerControlBinding implements ViewBindingHolder {

    /**
     * Each constructor sets this to a constant, and it never changes afterwards; getRoot switches
     * on it.
     */
    public final int layoutKind;
    /**
     * This is typed View because kind 1 stores a TextView here while kinds 0 and 2 store a
     * FrameLayout. For kind 1 it is not the view getRoot returns.
     */
    public final View rootView;

    /**
     * From here on, field names are shared across kinds but view classes are not. For example,
     * captionText is a CustomViewPager in kind 0, a CustomUpDownView in kind 1 and a TextView in
     * kind 2, so go by layoutKind rather than by the name.
     */
    public final LinearLayout headerLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * Declared as TextView so it can hold the MaterialButton of kind 0 as well as the TextViews of
     * kinds 1 and 2, since MaterialButton is a Button and therefore a TextView.
     */
    public final TextView actionButton;
    public final View iconImage;
    public final View thumbImage;
    public final View captionText;
    public final View hintText;
    public final View footerLayout;
    public final View bannerView;
    /**
     * Kind 0 passes a CustomTitleView here, which this TextView field can only accept because that
     * class is a TextView subclass.
     */
    public final TextView badgeText;

    public final View panelLayout;

    public final View labelText;

    /**
     * Kind 0 has a FrameLayout root. Parameter order differs in each of the three constructors,
     * and many parameters share a type, so a call must follow this exact list.
     */
    public PlayerControlBinding(@NonNull FrameLayout rootView,
                                  @NonNull LinearLayout headerLayout,
                                  @NonNull TextView titleText,
                                  @NonNull LinearLayout footerLayout,
                                  @NonNull TextView subtitleText,
                                  @NonNull MaterialButton actionButton,
                                  @NonNull ImageView iconImage,
                                  @NonNull ImageView thumbImage,
                                  @NonNull CustomViewPager captionText,
                                  @NonNull CustomHorizontalGridView hintText,
                                  @NonNull ImageView bannerView,
                                  @NonNull ImageView labelText,
                                  @NonNull CustomTitleView badgeText,
                                  @NonNull LinearLayout panelLayout) {
        this.layoutKind = 0;
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.iconImage = iconImage;
        this.thumbImage = thumbImage;
        this.captionText = captionText;
        this.hintText = hintText;
        this.bannerView = bannerView;
        this.labelText = labelText;
        this.badgeText = badgeText;
        this.panelLayout = panelLayout;
    }

    /**
     * Kind 1 takes no FrameLayout at all. The view named rootView is a TextView, and headerLayout,
     * passed first, is what getRoot returns for this kind.
     */
    public PlayerControlBinding(@NonNull LinearLayout headerLayout,
                                  @NonNull TextView titleText,
                                  @NonNull TextView subtitleText,
                                  @NonNull TextView rootView,
                                  @NonNull TextView footerLayout,
                                  @NonNull TextView panelLayout,
                                  @NonNull TextView actionButton,
                                  @NonNull TextView iconImage,
                                  @NonNull TextView thumbImage,
                                  @NonNull TextView bannerView,
                                  @NonNull CustomSeekView labelText,
                                  @NonNull CustomUpDownView captionText,
                                  @NonNull CustomUpDownView hintText,
                                  @NonNull TextView badgeText) {
        this.layoutKind = 1;
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerLayout = footerLayout;
        this.panelLayout = panelLayout;
        this.actionButton = actionButton;
        this.iconImage = iconImage;
        this.thumbImage = thumbImage;
        this.bannerView = bannerView;
        this.labelText = labelText;
        this.captionText = captionText;
        this.hintText = hintText;
        this.badgeText = badgeText;
    }

    /**
     * Kind 2 again has a FrameLayout root; here bannerView is a RelativeLayout and labelText a
     * TextView.
     */
    public PlayerControlBinding(@NonNull FrameLayout rootView,
                                  @NonNull ImageView iconImage,
                                  @NonNull LinearLayout headerLayout,
                                  @NonNull TextView titleText,
                                  @NonNull LinearLayout footerLayout,
                                  @NonNull TextView subtitleText,
                                  @NonNull TextView actionButton,
                                  @NonNull RelativeLayout bannerView,
                                  @NonNull LinearLayout panelLayout,
                                  @NonNull TextView labelText,
                                  @NonNull ImageView thumbImage,
                                  @NonNull TextView captionText,
                                  @NonNull TextView hintText,
                                  @NonNull TextView badgeText) {
        this.layoutKind = 2;
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.bannerView = bannerView;
        this.panelLayout = panelLayout;
        this.labelText = labelText;
        this.thumbImage = thumbImage;
        this.captionText = captionText;
        this.hintText = hintText;
        this.badgeText = badgeText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // The per-kind switch matters here. For kind 1, rootView holds a TextView, so the
        // FrameLayout cast used for the other kinds would throw ClassCastException. Kind 2 falls
        // through to the line after the switch, which casts the FrameLayout its constructor
        // stored.
        switch (layoutKind) {
            case 0: return (FrameLayout) rootView;
            case 1: return headerLayout;
        }
        return (FrameLayout) rootView;
    }
}
