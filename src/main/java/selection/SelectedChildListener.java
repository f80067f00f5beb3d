/*
 * Keeps VodActivity's pager in step with its category row: when a row item becomes selected, the
 * pager turns to the page at the same position, so the row and the pages must share one order.
 */
package selection;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.VodActivity;
import com.github.tvbox.osc.ui.custom.CustomViewPager;

/**
 * Kind 4: selecting a type in VodActivity's category row turns the pager to that type's page.
 */
public final class SelectedChildListener extends OnChildViewHolderSelectedListener {
    public final int kind;
    public final VodActivity activity;

    public SelectedChildListener(int kind, VodActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        CustomViewPager pager = (CustomViewPager) activity.binding.m_3;
        // A negative position means nothing is selected and is ignored; the current page is not
        // set again, so reselecting the same item causes no page change.
        if (position >= 0 && pager.getCurrentItem() != position) pager.setCurrentItem(position);
    }
}
