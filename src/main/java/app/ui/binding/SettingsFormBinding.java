/*
 * Puts the views of three settings layouts under one type, with layoutKind (0, 1 or 2) recording
 * whether the root was a NestedScrollView, a LinearLayout or a ScrollView. The constructors put
 * very different classes into the same named fields, so names such as leftList or iconImage do not
 * tell what a field holds. Fields are therefore declared only as View or TextView. Callers must
 * check layoutKind before narrowing any field, and getRoot uses it to cast rootLayout back to the
 * class its constructor stored.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.leanback.widget.VerticalGridView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

import viewbinding.ViewBindingHolder;

/**
 * Binding shared by three layouts; layoutKind tells which root type was used.
 */
public final class SettingsFormBinding implements ViewBindingHolder {

    /**
     * Each constructor sets this once; getRoot switches on it to choose the cast.
     */
    public final int layoutKind;
    /**
     * Typed ViewGroup because that is the closest type shared by NestedScrollView, LinearLayout
     * and ScrollView.
     */
    public final ViewGroup rootLayout;

    public final TextView headerText;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView infoText;
    /**
     * formLayout is a TextView, a LinearLayout or a TextInputEditText, and toggleLayout is a
     * TextView, a LinearLayout or any View. extraLayout is a TextView, a LinearLayout or a
     * MaterialButton. In each list the three classes follow kind order 0, 1 and 2.
     */
    public final View formLayout;
    public final View toggleLayout;
    /**
     * In kind 2, primaryText, secondaryText and footerText are MaterialButtons and switchView is a
     * SwitchMaterial, all of which are TextView subclasses. In kinds 0 and 1 they are plain
     * TextViews.
     */
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView switchView;
    /**
     * inputField is a TextView in kind 0, an EditText in kind 1 and a MaterialButton in kind 2.
     */
    public final TextView inputField;
    public final View extraLayout;
    public final TextView footerText;

    /**
     * leftList and rightList are VerticalGridViews only in kind 1; kind 0 passes TextViews here
     * and kind 2 MaterialButtons.
     */
    public final View leftList;
    public final View rightList;

    /**
     * iconImage is a TextView in kind 0, an ImageView in kind 1 and a TextInputEditText in kind 2.
     */
    public final View iconImage;

    // ── NestedScrollView root ──
    public SettingsFormBinding(@NonNull NestedScrollView rootLayout,
                                 @NonNull TextView headerText,
                                 @NonNull TextView titleText,
                                 @NonNull TextView subtitleText,
                                 @NonNull TextView infoText,
                                 @NonNull TextView primaryText,
                                 @NonNull TextView secondaryText,
                                 @NonNull TextView switchView,
                                 @NonNull TextView footerText,
                                 @NonNull TextView leftList,
                                 @NonNull TextView rightList,
                                 @NonNull TextView iconImage,
                                 @NonNull TextView formLayout,
                                 @NonNull TextView toggleLayout,
                                 @NonNull TextView inputField,
                                 @NonNull TextView extraLayout) {
        // Kind 0 takes fifteen TextViews after the root. The compiler treats them as
        // interchangeable, so position alone decides which field each fills.
        this.layoutKind = 0;
        this.rootLayout = rootLayout;
        this.headerText = headerText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.infoText = infoText;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.switchView = switchView;
        this.footerText = footerText;
        this.leftList = leftList;
        this.rightList = rightList;
        this.iconImage = iconImage;
        this.formLayout = formLayout;
        this.toggleLayout = toggleLayout;
        this.inputField = inputField;
        this.extraLayout = extraLayout;
    }

    // ── LinearLayout root ──
    public SettingsFormBinding(@NonNull LinearLayout rootLayout,
                                 @NonNull VerticalGridView leftList,
                                 @NonNull TextView headerText,
                                 @NonNull VerticalGridView rightList,
                                 @NonNull TextView titleText,
                                 @NonNull TextView subtitleText,
                                 @NonNull ImageView iconImage,
                                 @NonNull TextView infoText,
                                 @NonNull LinearLayout formLayout,
                                 @NonNull LinearLayout toggleLayout,
                                 @NonNull TextView primaryText,
                                 @NonNull TextView secondaryText,
                                 @NonNull TextView switchView,
                                 @NonNull EditText inputField,
                                 @NonNull LinearLayout extraLayout,
                                 @NonNull TextView footerText) {
        // Kind 1 lists its parameters in a different order from kind 0, starting with leftList,
        // headerText and rightList, so calls cannot be copied between constructors.
        this.layoutKind = 1;
        this.rootLayout = rootLayout;
        this.leftList = leftList;
        this.headerText = headerText;
        this.rightList = rightList;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.infoText = infoText;
        this.formLayout = formLayout;
        this.toggleLayout = toggleLayout;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.switchView = switchView;
        this.inputField = inputField;
        this.extraLayout = extraLayout;
        this.footerText = footerText;
    }

    // ── ScrollView root ──
    public SettingsFormBinding(@NonNull ScrollView rootLayout,
                                 @NonNull MaterialButton primaryText,
                                 @NonNull TextView headerText,
                                 @NonNull MaterialButton secondaryText,
                                 @NonNull SwitchMaterial switchView,
                                 @NonNull MaterialButton footerText,
                                 @NonNull TextView titleText,
                                 @NonNull MaterialButton leftList,
                                 @NonNull MaterialButton rightList,
                                 @NonNull TextInputEditText iconImage,
                                 @NonNull TextInputEditText formLayout,
                                 @NonNull TextView subtitleText,
                                 @NonNull View toggleLayout,
                                 @NonNull TextView infoText,
                                 @NonNull MaterialButton inputField,
                                 @NonNull MaterialButton extraLayout) {
        // Kind 2 starts with a MaterialButton bound to primaryText, and its toggleLayout accepts
        // any View.
        this.layoutKind = 2;
        this.rootLayout = rootLayout;
        this.primaryText = primaryText;
        this.headerText = headerText;
        this.secondaryText = secondaryText;
        this.switchView = switchView;
        this.footerText = footerText;
        this.titleText = titleText;
        this.leftList = leftList;
        this.rightList = rightList;
        this.iconImage = iconImage;
        this.formLayout = formLayout;
        this.subtitleText = subtitleText;
        this.toggleLayout = toggleLayout;
        this.infoText = infoText;
        this.inputField = inputField;
        this.extraLayout = extraLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Each case casts back to the class its constructor stored. NestedScrollView does not
        // extend ScrollView, so applying the ScrollView cast to kind 0 would throw
        // ClassCastException. The line after the switch is reached only for values outside 0 to 2,
        // and no constructor sets such a value.
        switch (layoutKind) {
            case 0: return (NestedScrollView) rootLayout;
            case 1: return (LinearLayout) rootLayout;
            case 2: return (ScrollView) rootLayout;
        }
        return (ScrollView) rootLayout;
    }
}
