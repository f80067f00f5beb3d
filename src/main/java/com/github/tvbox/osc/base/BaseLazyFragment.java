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
 * 旧版页面的 Fragment 基类：布局由 getLayoutResID 给出，init 在页面第一次可见（onResume）时才执行一次。
 */
public abstract class BaseLazyFragment extends Fragment {

    public Activity mActivity;
    public Context mContext;
    public View rootView;
    /** init has run for the current view. */
    public boolean initialized;

    public abstract int getLayoutResID();

    public abstract void init();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResID(), container, false);
        initialized = false;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!initialized && rootView != null) {
            initialized = true;
            init();
        }
    }

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
