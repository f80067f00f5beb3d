/*
 * Wraps a single-TextView item layout and can inflate it itself. inflate builds the view from a
 * layout resource, checks it and casts it to TextView. It then stores that one view as both of its
 * text fields, with layout number 13. getRoot returns the same TextView for any number.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import viewbinding.ViewBindingHolder;

public final class ItemTextBinding implements ViewBindingHolder {

    // Layout variant this binding was built for; every variant uses rootText as root.
    public final int layoutKind;
    /**
     * rootText and textCopy are separate fields, but inflate passes the same TextView for both, so
     * on that path they point to one view.
     */
    public final TextView rootText;
    public final TextView textCopy;

    public ItemTextBinding(@NonNull TextView rootText, @NonNull TextView textCopy, int layoutKind) {
        this.layoutKind = layoutKind;
        this.rootText = rootText;
        this.textCopy = textCopy;
    }

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout params and the caller
     * must add getRoot() to a parent itself. A null result is turned into a NullPointerException,
     * and a root that is not a TextView fails the cast with a ClassCastException.
     */
    public static ItemTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(2131624015, parent, false);
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        TextView rootText = (TextView) root;
        // This passes 13 as layoutKind; getRoot returns rootText for that value and for every
        // other one.
        return new ItemTextBinding(rootText, rootText, 13);
    }

    @Override
    @NonNull
    public final View getRoot() {
        switch (layoutKind) {
            case 0: return rootText;
            case 1: return rootText;
            case 2: return rootText;
            case 3: return rootText;
            case 4: return rootText;
            case 5: return rootText;
            case 6: return rootText;
            case 7: return rootText;
            case 8: return rootText;
            case 9: return rootText;
            case 10: return rootText;
            case 11: return rootText;
            case 12: return rootText;
            case 13: return rootText;
            case 14: return rootText;
            case 15: return rootText;
            case 16: return rootText;
        }
        return rootText;
    }
}
