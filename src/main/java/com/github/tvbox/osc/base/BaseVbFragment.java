package com.github.tvbox.osc.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.ui.custom.ProgressLayout;

import java.lang.reflect.ParameterizedType;

/**
 * 旧版 ViewBinding Fragment 基类。The binding named by the subclass's type argument is inflated
 * (its static inflate(LayoutInflater, ViewGroup, boolean)) inside a ProgressLayout, which shows it
 * or an empty notice; init() runs once the view exists.
 */
public abstract class BaseVbFragment<VB extends ViewBinding> extends Fragment {

    /** Public: ListCommitCallback scrolls the history grid through it. */
    public VB binding;
    protected Context mContext;
    private ProgressLayout stateLayout;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Class<?> vbClass = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        stateLayout = new ProgressLayout(inflater.getContext(), null);
        try {
            binding = (VB) vbClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class).invoke(null, inflater, stateLayout, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot inflate " + vbClass.getName(), e);
        }
        stateLayout.addView(binding.getRoot());
        return stateLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /** Sets up the views; called once the binding is inflated. */
    protected void init() {
    }

    /** The grids' common setup: no change animations (lists are replaced on every resume). */
    protected void setupRecycler(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(null);
    }

    /** Hides the content behind the empty notice. */
    public void showEmpty() {
        stateLayout.showEmpty();
    }

    public void showContent() {
        stateLayout.setState(ProgressLayout.CONTENT);
    }

    public void hideEmpty() {
        showContent();
    }
}
