/*
 * Keeps fixed references to the views of a scrolling detail screen whose rows mix LinearLayouts,
 * ImageViews and TextViews. The constructor takes 31 views in declaration order and stores each
 * unchanged in a final field. getRoot returns the outer NestedScrollView. The binding creates and
 * alters nothing; it only lets callers reach each view directly.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import viewbinding.ViewBindingHolder;

/**
 * Binding rooted at a NestedScrollView holding rows of layouts, images and texts.
 */
public final class DetailInfoBinding implements ViewBindingHolder {

    public final NestedScrollView rootView;
    /**
     * headerLayout and titleText form the top block; there is no subtitle field.
     */
    public final LinearLayout headerLayout;
    public final TextView titleText;
    /**
     * Only row 1 has a rowNText field. The other text views are numbered text1 to text9, and the
     * images icon1 to icon6, each in its own sequence rather than by row number.
     */
    public final LinearLayout row1Layout;
    public final TextView row1Text;
    public final LinearLayout row2Layout;
    public final LinearLayout row3Layout;
    public final LinearLayout row4Layout;
    /**
     * In declaration order, the icons come in pairs, each followed by one text: icon1 and icon2 by
     * text1, icon3 and icon4 by text3, and icon5 and icon6 by text9.
     */
    public final ImageView icon1;
    public final ImageView icon2;
    public final TextView text1;
    public final LinearLayout row5Layout;
    public final TextView text2;
    public final LinearLayout row6Layout;
    public final ImageView icon3;
    public final ImageView icon4;
    public final TextView text3;
    public final LinearLayout row7Layout;
    public final LinearLayout row8Layout;
    public final TextView text4;
    public final LinearLayout row9Layout;
    public final TextView text5;
    public final LinearLayout row10Layout;
    public final TextView text6;
    public final LinearLayout row11Layout;
    /**
     * text7 and text8 sit next to each other with no layout between them, unlike the other texts.
     */
    public final TextView text7;
    public final TextView text8;
    public final LinearLayout row12Layout;
    public final ImageView icon5;
    public final ImageView icon6;
    public final TextView text9;

    /**
     * The 31 parameters follow field order. Swapping an ImageView with a TextView fails to
     * compile, but swapping two views of the same type compiles and silently binds the wrong one.
     */
    public DetailInfoBinding(@NonNull NestedScrollView rootView,
                             @NonNull LinearLayout headerLayout,
                             @NonNull TextView titleText,
                             @NonNull LinearLayout row1Layout,
                             @NonNull TextView row1Text,
                             @NonNull LinearLayout row2Layout,
                             @NonNull LinearLayout row3Layout,
                             @NonNull LinearLayout row4Layout,
                             @NonNull ImageView icon1,
                             @NonNull ImageView icon2,
                             @NonNull TextView text1,
                             @NonNull LinearLayout row5Layout,
                             @NonNull TextView text2,
                             @NonNull LinearLayout row6Layout,
                             @NonNull ImageView icon3,
                             @NonNull ImageView icon4,
                             @NonNull TextView text3,
                             @NonNull LinearLayout row7Layout,
                             @NonNull LinearLayout row8Layout,
                             @NonNull TextView text4,
                             @NonNull LinearLayout row9Layout,
                             @NonNull TextView text5,
                             @NonNull LinearLayout row10Layout,
                             @NonNull TextView text6,
                             @NonNull LinearLayout row11Layout,
                             @NonNull TextView text7,
                             @NonNull TextView text8,
                             @NonNull LinearLayout row12Layout,
                             @NonNull ImageView icon5,
                             @NonNull ImageView icon6,
                             @NonNull TextView text9) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.row1Layout = row1Layout;
        this.row1Text = row1Text;
        this.row2Layout = row2Layout;
        this.row3Layout = row3Layout;
        this.row4Layout = row4Layout;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.text1 = text1;
        this.row5Layout = row5Layout;
        this.text2 = text2;
        this.row6Layout = row6Layout;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.text3 = text3;
        this.row7Layout = row7Layout;
        this.row8Layout = row8Layout;
        this.text4 = text4;
        this.row9Layout = row9Layout;
        this.text5 = text5;
        this.row10Layout = row10Layout;
        this.text6 = text6;
        this.row11Layout = row11Layout;
        this.text7 = text7;
        this.text8 = text8;
        this.row12Layout = row12Layout;
        this.icon5 = icon5;
        this.icon6 = icon6;
        this.text9 = text9;
    }

    /**
     * The result is the NestedScrollView; the header, rows, icons and texts are all reached
     * through their own fields.
     */
    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
