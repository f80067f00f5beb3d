/*
 * Pager adapter that builds one TypeFragment per category, with kind choosing the host. Kind 0
 * reads categories from HomeActivity.typeAdapter.c and puts a HomeFragment at position 0. Other
 * kinds read VodActivity.categoryAdapter.c and take the site key from the intent. The page count
 * and each page's category come from the same list, so positions line up. When a different page
 * object arrives, a category with filters gets filtering turned on in its fragment.
 */
package app.ui.actions;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.V_2;
import androidx.fragment.app.u_2;

import app.async.AppHolder;
import app.async.VodConfig;
import app.base.BaseActivity;
import app.ui.collect.HomeFragment;
import app.ui.collect.TypeFragment;
import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.activity.VodActivity;

import java.util.List;

// 分类分页适配器：kind 0 用于首页（第一页为 HomeFragment），其他用于 VodActivity
public final class HomePagerAdapter extends V_2 {

    public HomePagerAdapter(BaseActivity activity, FragmentManager fm, int kind) {
        super(fm);
        this.kind = kind;
        // Cast to HomeActivity or VodActivity according to kind, so kind 0 needs a HomeActivity
        // and every other kind a VodActivity.
        this.target = activity;
    }

    private final void ignoreItem(ViewGroup container, int position, u_2 object) {}

    @Override
    public final u_2 l(int position) {
        int i = this.kind;
        BaseActivity context = this.target;
        switch (i) {
            case 0:
                // For kind 0, position 0 always returns a new HomeFragment; the list entry at
                // index 0 is not read here.
                if (position == 0) return new HomeFragment();
                com.github.tvbox.osc.bean.Class type = (com.github.tvbox.osc.bean.Class) ((HomeActivity) context).typeAdapter.c.get(position);
                List qualityLabels = VodConfig.qualityLabels;
                // Home category pages use the active site's key. A typeFlag of "1" passes true,
                // and any other value, null included, passes false.
                return TypeFragment.newInstance(AppHolder.shared.getActiveSite().getKey(), type.getTypeId(), type.getStyle(), type.getExtend(false), "1".equals(type.getTypeFlag()));
            default:
                VodActivity vodActivity = (VodActivity) context;
                com.github.tvbox.osc.bean.Class type2 = (com.github.tvbox.osc.bean.Class) vodActivity.categoryAdapter.c.get(position);
                // VodActivity pages use the intent extra "key" as the site key instead of the
                // active site.
                return TypeFragment.newInstance(vodActivity.getIntent().getStringExtra("key"), type2.getTypeId(), type2.getStyle(), type2.getExtend(false), "1".equals(type2.getTypeFlag()));
        }
    }

    // 切换到新页时，若该分类有筛选项则展开筛选并刷新对应的分类标签
    @Override
    public final void i(ViewGroup container, int position, u_2 object) {
        int i = this.kind;
        BaseActivity context = this.target;
        switch (i) {
            case 0:
                // currentItem starts null, so the first call runs the filter setup. Later calls
                // repeat it only when the page object changes.
                if (this.currentItem != object) {
                    this.currentItem = object;
                    HomeActivity activity = (HomeActivity) context;
                    com.github.tvbox.osc.bean.Class type = (com.github.tvbox.osc.bean.Class) activity.typeAdapter.c.get(position);
                    if (type.getFilter() != null) {
                        type.setFilter(Boolean.TRUE);
                        ((TypeFragment) object).toggleFilter(true);
                        // The same position is then passed to typeAdapter.e with a count of 1.
                        activity.typeAdapter.e(position, 1);
                    }
                }
                // The super call runs on every invocation, including repeats for the same page.
                super.i(container, position, object);
                return;
            default:
                if (this.currentItem != object) {
                    this.currentItem = object;
                    VodActivity activity2 = (VodActivity) context;
                    com.github.tvbox.osc.bean.Class type2 = (com.github.tvbox.osc.bean.Class) activity2.categoryAdapter.c.get(position);
                    if (type2.getFilter() != null) {
                        type2.setFilter(Boolean.TRUE);
                        ((TypeFragment) object).toggleFilter(true);
                        activity2.categoryAdapter.e(position, 1);
                    }
                }
                super.i(container, position, object);
                return;
        }
    }

    // 首页第一页位置不变，其余页每次重建
    @Override
    public int d(u_2 object) {
        int i = this.kind;
        switch (i) {
            case 0:
                if (object instanceof HomeFragment) {
                    return -1;
                }
                return -2;
            default:
                // Other kinds keep the superclass behaviour for this method.
                return super.d(object);
        }
    }

    @Override
    public final void a(ViewGroup container, int position, u_2 object) {
        int i = this.kind;
        switch (i) {
            case 0:
                // For kind 0, a HomeFragment is never handed to super.a. Every other kind returns
                // without calling super.a at all.
                if (object instanceof HomeFragment) {
                    return;
                }
                super.a(container, position, object);
                return;
            default:
                return;
        }
    }

    @Override
    public final int c() {
        int i = this.kind;
        BaseActivity context = this.target;
        switch (i) {
            case 0:
                // The count is the size of typeAdapter.c, so its first entry occupies the
                // HomeFragment slot.
                return ((HomeActivity) context).typeAdapter.c.size();
            default:
                return ((VodActivity) context).categoryAdapter.c.size();
        }
    }

    /**
     * The last page object seen by i.
     */
    public Object currentItem;
    public final int kind;
    public final BaseActivity target;
}
