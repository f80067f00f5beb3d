/*
 * ObjectAdapter backed by the list c. Each mutator changes c first and then sends the matching
 * range notification, so observers that call size() or get() see the new contents.
 */
package androidx.leanback.widget;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 以 ArrayList 保存条目的 ObjectAdapter：c 为条目列表
 */
public class a_2 extends ObjectAdapter {

    public final ArrayList c = new ArrayList();

    public a_2() {
    }

    public a_2(Presenter presenter) {
        super(presenter);
    }

    public a_2(PresenterSelector selector) {
        super(selector);
    }

    @Override
    public int size() {
        return c.size();
    }

    @Override
    public Object get(int position) {
        return c.get(position);
    }

    /** 末尾添加一项 */
    public void b(Object item) {
        c.add(item);
        // The new item sits at size minus 1, so adding to a list of 3 notifies one insert at 3.
        notifyItemRangeInserted(c.size() - 1, 1);
    }

    /** 通知一段条目已变 */
    public void e(int start, int count) {
        notifyItemRangeChanged(start, count);
    }

    /** 从 start 起移除 count 项 */
    public int f(int start, int count) {
        // Clamps count to the items left after start. With start 5, count 10 and 8 items, 3 are
        // removed; a start at or past the end gives 0 and sends no notification.
        int removed = Math.min(count, c.size() - start);
        if (removed <= 0) {
            return 0;
        }
        c.subList(start, start + removed).clear();
        notifyItemRangeRemoved(start, removed);
        return removed;
    }

    /** 末尾添加多项 */
    public void g(Collection items) {
        int start = c.size();
        c.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /** 在 index 处插入一项 */
    public void a(int index, Object item) {
        // index must lie between 0 and size, or add throws before anything is notified.
        c.add(index, item);
        notifyItemRangeInserted(index, 1);
    }

    /** 在 index 处插入多项 */
    public void c(int index, Collection items) {
        c.addAll(index, items);
        notifyItemRangeInserted(index, items.size());
    }

    /** 清空 */
    public void d() {
        int size = c.size();
        // Clearing an empty list sends no notification.
        if (size == 0) return;
        c.clear();
        notifyItemRangeRemoved(0, size);
    }
}
