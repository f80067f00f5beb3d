/*
 * Bridges FragmentStatePagerAdapter to short-named methods. Each final override casts the Object
 * it receives to u_2 and forwards it, so subclasses must supply l and c and may override d, a and
 * i instead of the framework methods.
 */
package androidx.fragment.app;

import android.view.ViewGroup;

/**
 * FragmentStatePagerAdapter in the short names its subclasses use: l 页面, c 页数, d 页位置,
 * a 销毁页, i 当前页, e 取页（必要时创建）, f 数据已变.
 */
public abstract class V_2 extends FragmentStatePagerAdapter {

    public V_2(FragmentManager fm) {
        // With this behavior only the current page's fragment reaches resumed; the other pages
        // stay started at most.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public abstract u_2 l(int position);

    public abstract int c();

    public int d(u_2 object) {
        return super.getItemPosition(object);
    }

    public void a(ViewGroup container, int position, u_2 object) {
        super.destroyItem(container, position, object);
    }

    public void i(ViewGroup container, int position, u_2 object) {
        super.setPrimaryItem(container, position, object);
    }

    public final Object e(ViewGroup container, int position) {
        return instantiateItem(container, position);
    }

    public final void f() {
        notifyDataSetChanged();
    }

    @Override
    public final Fragment getItem(int position) {
        return l(position);
    }

    @Override
    public final int getCount() {
        return c();
    }

    @Override
    public final int getItemPosition(Object object) {
        // The cast throws if the pager passes an object that is not a u_2. The default d returns
        // the framework's POSITION_UNCHANGED.
        return d((u_2) object);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, (u_2) object);
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        i(container, position, (u_2) object);
    }
}
