package com.github.tvbox.osc.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 旧版 ViewBinding Fragment 基类：绑定类取自子类声明的泛型参数（其静态 inflate），页面首次可见时
 * 依次运行 initView、init、bindClickListeners。内容上盖一层空状态提示（showEmpty / showContent）。
 */
public abstract class BaseVbFragment<VB extends ViewBinding> extends BaseLazyFragment {

    public VB binding;
    /** The host activity, set on attach. */
    public Activity activity;
    public TextView emptyView;
    /** Set once initView has run on the current view. */
    private boolean initializedView;

    @Override
    public final int getLayoutResID() {
        // The view comes from the binding, not from a layout id.
        return 0;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            Class<?> vbClass = bindingClass(getClass());
            binding = (VB) vbClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, container, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ViewBinding of " + getClass().getName(), e);
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(binding.getRoot(), new FrameLayout.LayoutParams(-1, -1));
        emptyView = new TextView(inflater.getContext());
        emptyView.setText("暂无数据");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(-1, -1));
        mRootView = root;
        return root;
    }

    /** The first class argument found walking up from the subclass: its ViewBinding type. */
    static Class<?> bindingClass(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) arg)) return (Class<?>) arg;
                }
            }
        }
        throw new IllegalStateException("BaseVbFragment must be used with a ViewBinding type");
    }

    @Override
    public void init() {
    }

    /** Runs once the binding exists, before init. */
    public void initView() {
    }

    /** Runs after init; pages wire their clicks here. */
    public void bindClickListeners() {
    }

    @Override
    public void onResume() {
        // First resume of this view: initView, then init (BaseLazyFragment), then the clicks.
        boolean first = !initializedView;
        initializedView = true;
        if (first) initView();
        super.onResume();
        if (first) bindClickListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initializedView = false;
    }

    public void showEmpty() {
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmpty() {
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }

    public void showContent() {
        hideEmpty();
    }

    /** A list page's grid: no change animation, and the focus goes to its items. */
    public void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(null);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public void setupRecycler(RecyclerView recyclerView) {
        setupRecyclerView(recyclerView);
    }
}
