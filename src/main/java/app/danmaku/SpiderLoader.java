package app.danmaku;

import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import binding.ViewBindingHolder;

/**
 * A holder of up to three parts, shared by several small helpers: for a screen (an activity,
 * fragment or dialog's host) it hands out the screen's view models; for a small layout it keeps
 * the root (primary) and two child views (secondary, tertiary).
 */
public final class SpiderLoader implements ViewBindingHolder {
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final int kind;

    /** The view models of the given owner. */
    public SpiderLoader(ViewModelStoreOwner owner) {
        this.primary = owner;
        this.secondary = null;
        this.tertiary = null;
        this.kind = 0;
    }

    /** A layout's root and two of its views. */
    public SpiderLoader(View root, Object secondary, Object tertiary, int kind, boolean unused) {
        this.primary = root;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.kind = kind;
    }

    /** The layout's root view. */
    @Override
    public View getRoot() {
        return (View) primary;
    }

    /** The owner's view model of the given class, created on first use and kept with the owner. */
    public ViewModel getViewModel(Class<? extends ViewModel> modelClass) {
        return new ViewModelProvider((ViewModelStoreOwner) primary).get(modelClass);
    }
}
