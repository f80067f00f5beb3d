/*
 * Keeps the root LinearLayout and the single TextView of one link item, along with a
 * caller-supplied layout number, so code can reach the text without searching the view tree.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import viewbinding.ViewBindingHolder;

/**
 * Binding with a LinearLayout root and one TextView.
 * getRoot() returns the root LinearLayout for every layoutKind.
 */
public final class ItemLinkBinding implements ViewBindingHolder {

    public final int layoutKind;
    public final LinearLayout rootLayout;
    public final TextView linkText;

    public ItemLinkBinding(@NonNull LinearLayout rootLayout,
                           @NonNull TextView linkText,
                           int layoutKind) {
        this.layoutKind = layoutKind;
        this.rootLayout = rootLayout;
        this.linkText = linkText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Every branch returns rootLayout, and so does the fall-through for values other than 0, 1
        // and 2, so layoutKind never changes the result.
        switch (layoutKind) {
            case 0: return rootLayout;
            case 1: return rootLayout;
            case 2: return rootLayout;
        }
        return rootLayout;
    }
}
