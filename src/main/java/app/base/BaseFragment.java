package app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.u_2;

import binding.ViewBindingHolder;

/**
 * 全部Fragment的基类
 * <p>
 * 提供：
 * 1. ViewBinding 统一创建
 * 2. 懒加载机制
 * 3. M() 时释放资源
 */
public abstract class BaseFragment extends u_2 {

    /**
     * 创建ViewBinding
     */
    public abstract ViewBindingHolder createBinding(LayoutInflater inflater, ViewGroup container);

    /**
     * 懒加载初始化
     */
    public void lazyLoad() {
    }

    /**
     * 释放资源，由 M() 调用
     */
    public void releaseResources() {
    }

    public boolean dataLoaded;

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container) {
        ViewBindingHolder binding = createBinding(inflater, container);
        return binding.getRoot();
    }

    @Override
    public void I() {
        N = true;
        if (R && !dataLoaded) {
            lazyLoad();
            dataLoaded = true;
        }
    }

    @Override
    public final void M() {
        releaseResources();
    }

    @Override
    public void V(boolean visible) {
        // Loads when visible is true and i is at least 7. dataLoaded is set only after lazyLoad
        // returns, so an exception leaves it false and the load can run again.
        super.V(visible);
        // 可见且状态值不低于 7 时懒加载
        if (visible && i >= 7 && !dataLoaded) {
            lazyLoad();
            dataLoaded = true;
        }
    }

}
