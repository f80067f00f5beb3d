/*
 * The layout is inflated when the view is created, but the subclass's init waits for the first
 * resume of that view. The public initialized flag, cleared when the view is destroyed, decides
 * between init and onFragmentResume.
 */
package com.github.tvbox.osc.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * 旧版页面的懒加载 Fragment 基类：视图由 getLayoutResID 填充，init 在第一次可见（onResume）时
 * 运行一次，之后每次回到前台调用 onFragmentResume。视图重建后 init 再运行。
 */
public abstract class BaseLazyFragment extends Fragment {

    public Context mContext;
    public Activity mActivity;
    public View mRootView;
    /** Set once init has run on the current view. */
    public boolean initialized; // public: DetailActivity reads it

    public abstract int getLayoutResID();

    public abstract void init();

    /** Called on every resume after the first one. */
    public void onFragmentResume() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity is captured once, at attach.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutResID(), container, false);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!initialized) {
            // The flag is set before init runs, so init always counts as done for this view.
            initialized = true;
            init();
        } else {
            onFragmentResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag makes a recreated view run init again on its next resume.
        initialized = false;
    }

    public <T extends View> T findViewById(int id) {
        // This gives null until onCreateView has set mRootView.
        return mRootView == null ? null : mRootView.findViewById(id);
    }
}
