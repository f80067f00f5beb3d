package app.ui.actions;

import androidx.viewpager.widget.ViewPager;

import com.github.tvbox.osc.ui.activity.VodActivity;
import com.github.tvbox.osc.ui.custom.CustomHorizontalGridView;

/**
 * Kind 2: a page change in VodActivity selects the page's type in the category row.
 */
public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final VodActivity activity;
    public final int kind;

    public PageChangeListener(VodActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPageSelected(int position) {
        ((CustomHorizontalGridView) activity.binding.n).setSelectedPosition(position);
    }
}
