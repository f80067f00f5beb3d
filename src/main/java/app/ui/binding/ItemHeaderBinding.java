/*
 * Keeps the root LinearLayout, a title, an icon and a subtitle of one header item, plus an int
 * layout number. Two constructors fill the same fields; one fixes the number at 0, and the other
 * takes it from the caller.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import viewbinding.ViewBindingHolder;

/**
 * Binding with a LinearLayout root, an image and two texts.
 * getRoot() returns the root LinearLayout for every layoutKind.
 */
public final class ItemHeaderBinding implements ViewBindingHolder {

    public final int layoutKind;
    public final LinearLayout rootLayout;
    public final TextView titleText;
    public final ImageView iconImage;
    public final TextView subtitleText;

    /**
     * This constructor always sets layoutKind to 0 and takes the title before the icon.
     */
    public ItemHeaderBinding(@NonNull LinearLayout rootLayout,
                             @NonNull TextView titleText,
                             @NonNull ImageView iconImage,
                             @NonNull TextView subtitleText) {
        this.layoutKind = 0;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
    }

    // Layout variant is supplied by the caller
    public ItemHeaderBinding(@NonNull LinearLayout rootLayout,
                             @NonNull ImageView iconImage,
                             @NonNull TextView titleText,
                             @NonNull TextView subtitleText,
                             int layoutKind) {
        // The two constructors differ both in parameter order (image first here, title first in
        // the other) and in the trailing int. Overload choice therefore rests on argument types.
        // titleText and subtitleText are both TextViews, so swapping them compiles.
        this.layoutKind = layoutKind;
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }
}
