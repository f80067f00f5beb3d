package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import host.HostActivity;

/**
 * Fragment 的简写接口：D 建视图，I 恢复，M 销毁视图，V 可见性变化；
 * i 为生命周期状态（7 为已恢复），R 为对用户可见，N 表示 I() 已被调用。
 */
public class u_2 extends Fragment {

    public int i = -1;
    public boolean R = true;
    public boolean N;
    /** 已加入 FragmentManager（mAdded） */
    public boolean v;
    /** 保留实例（mRetainInstance） */
    public boolean L;
    /** Fragment 的 who 标识 */
    public String p_2 = mWho;
    /** 子 FragmentManager：c 为其 fragment 仓库 */
    public final Child E = new Child();

    /** 按 who 查找 fragment 的仓库（app.misc.ComponentHolder 的 findFragmentByWho 即此） */
    public interface Store {
        u_2 findFragmentByWho(String who);
    }

    /** 子 FragmentManager；未挂接仓库时没有子 fragment */
    public static final class Child {
        public Store c = who -> null;
    }

    public View D(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void I() {
        N = true;
    }

    public void M() {
    }

    public void V(boolean visible) {
        R = visible;
    }

    /** 宿主 Activity */
    public final HostActivity i() {
        return (HostActivity) requireActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        i = 2;
        return D(inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        i = 7;
        N = false;
        I();
    }

    @Override
    public void onPause() {
        super.onPause();
        i = 5;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        i = 1;
        M();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        V(isVisibleToUser);
    }

    /** 参数（mArguments）；未设置时为空 Bundle */
    public Bundle q = new Bundle();

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        q = args == null ? new Bundle() : args;
    }
}
