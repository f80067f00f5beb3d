package app.ui.binding;

import android.view.View;

import viewbinding.ViewBindingHolder;

/**
 * The sub-binding of the side bar layout included in the video screen (VideoPlayBinding.includeSideBar).
 */
public final class IncludeSideBarBinding implements ViewBindingHolder {
    public final View rootView;

    public IncludeSideBarBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}
