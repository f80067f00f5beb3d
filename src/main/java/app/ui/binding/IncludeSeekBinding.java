package app.ui.binding;

import android.view.View;

import viewbinding.ViewBindingHolder;

/**
 * The sub-binding of the seek bar layout included in the video screen (VideoPlayBinding.includeSeek).
 */
public final class IncludeSeekBinding implements ViewBindingHolder {
    public final View rootView;

    public IncludeSeekBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}
