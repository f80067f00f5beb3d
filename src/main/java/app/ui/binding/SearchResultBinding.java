/*
 * Gives two search result item layouts one type, with layoutKind (0 or 1) marking which
 * constructor filled it. The layouts bind different classes to the same field names, so several
 * fields are plain View. Even names such as progressBar or categoryImage do not match what kind 0
 * stores in them. Callers must branch on layoutKind before casting a View field, while getRoot
 * returns the FrameLayout either way.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import viewbinding.ViewBindingHolder;

/**
 * Binding shared by two layouts with a FrameLayout root; layoutKind tells
 * which constructor built it.
 */
public final class SearchResultBinding implements ViewBindingHolder {

    /**
     * Fixed at 0 or 1 by the constructor; getRoot returns rootLayout for both values and for any
     * other.
     */
    public final int layoutKind;
    public final FrameLayout rootLayout;

    public final ImageView posterImage;
    public final TextView titleText;
    public final TextView yearText;
    public final LinearLayout infoLayout;
    /**
     * categoryImage is a TextView in kind 0 and an ImageView in kind 1, which is why it is typed
     * View.
     */
    public final View categoryImage;
    public final TextView genreText;
    public final LinearLayout tagLayout;
    public final ImageView badgeImage;
    public final TextView durationText;
    /**
     * Classes by kind (0, then 1): progressBar is a TextView or a LinearProgressIndicator, and
     * detailLayout a ProgressBar or a LinearLayout. actionIcon is a TextView or an ImageView, and
     * ratingLayout a TextView or a LinearLayout. detailImage is a VerticalGridView or an
     * ImageView, and optionLayout a TextView or a RelativeLayout. actionLayout is a TextView or a
     * LinearLayout, and progressIndicator a RecyclerView or a LinearProgressIndicator.
     */
    public final View progressBar;
    public final View detailLayout;
    public final View actionIcon;
    public final View ratingLayout;
    public final TextView castText;
    public final TextView descText;
    public final View detailImage;
    public final View optionLayout;
    public final View actionLayout;
    public final View progressIndicator;

    /**
     * Kind 0 takes twenty views, twelve of them TextViews, so position alone decides which field
     * each of those TextViews fills.
     */
    public SearchResultBinding(@NonNull FrameLayout rootLayout,
                               @NonNull ImageView posterImage,
                               @NonNull TextView titleText,
                               @NonNull LinearLayout infoLayout,
                               @NonNull TextView yearText,
                               @NonNull LinearLayout tagLayout,
                               @NonNull TextView genreText,
                               @NonNull TextView durationText,
                               @NonNull ProgressBar detailLayout,
                               @NonNull VerticalGridView detailImage,
                               @NonNull TextView castText,
                               @NonNull TextView descText,
                               @NonNull TextView progressBar,
                               @NonNull TextView ratingLayout,
                               @NonNull TextView optionLayout,
                               @NonNull ImageView badgeImage,
                               @NonNull TextView categoryImage,
                               @NonNull TextView actionLayout,
                               @NonNull RecyclerView progressIndicator,
                               @NonNull TextView actionIcon) {
        this.layoutKind = 0;
        this.rootLayout = rootLayout;
        this.posterImage = posterImage;
        this.titleText = titleText;
        this.infoLayout = infoLayout;
        this.yearText = yearText;
        this.tagLayout = tagLayout;
        this.genreText = genreText;
        this.durationText = durationText;
        this.detailLayout = detailLayout;
        this.detailImage = detailImage;
        this.castText = castText;
        this.descText = descText;
        this.progressBar = progressBar;
        this.ratingLayout = ratingLayout;
        this.optionLayout = optionLayout;
        this.badgeImage = badgeImage;
        this.categoryImage = categoryImage;
        this.actionLayout = actionLayout;
        this.progressIndicator = progressIndicator;
        this.actionIcon = actionIcon;
    }

    /**
     * Kind 1 also takes twenty views but in another order, with six TextViews and two
     * LinearProgressIndicators. The indicators share a type, so swapping progressBar and
     * progressIndicator compiles.
     */
    public SearchResultBinding(@NonNull FrameLayout rootLayout,
                               @NonNull ImageView posterImage,
                               @NonNull LinearLayout infoLayout,
                               @NonNull ImageView badgeImage,
                               @NonNull LinearProgressIndicator progressBar,
                               @NonNull LinearLayout tagLayout,
                               @NonNull LinearLayout ratingLayout,
                               @NonNull TextView titleText,
                               @NonNull TextView yearText,
                               @NonNull RelativeLayout optionLayout,
                               @NonNull ImageView categoryImage,
                               @NonNull LinearLayout actionLayout,
                               @NonNull TextView genreText,
                               @NonNull ImageView actionIcon,
                               @NonNull TextView durationText,
                               @NonNull TextView castText,
                               @NonNull TextView descText,
                               @NonNull LinearLayout detailLayout,
                               @NonNull ImageView detailImage,
                               @NonNull LinearProgressIndicator progressIndicator) {
        this.layoutKind = 1;
        this.rootLayout = rootLayout;
        this.posterImage = posterImage;
        this.titleText = titleText;
        this.yearText = yearText;
        this.infoLayout = infoLayout;
        this.categoryImage = categoryImage;
        this.genreText = genreText;
        this.tagLayout = tagLayout;
        this.badgeImage = badgeImage;
        this.durationText = durationText;
        this.progressBar = progressBar;
        this.detailLayout = detailLayout;
        this.castText = castText;
        this.descText = descText;
        this.actionLayout = actionLayout;
        this.actionIcon = actionIcon;
        this.ratingLayout = ratingLayout;
        this.optionLayout = optionLayout;
        this.detailImage = detailImage;
        this.progressIndicator = progressIndicator;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Both cases and the fall-through give rootLayout, and no cast is needed because the field
        // is already a FrameLayout.
        switch (layoutKind) {
            case 0: return rootLayout;
            case 1: return rootLayout;
        }
        return rootLayout;
    }
}
