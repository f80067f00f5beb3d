/*
 * Shows category tabs and turns a tab click into a page change: the host's pager, reached through
 * the host's binding according to kind, moves to the tab's adapter position, or on VodActivity a
 * click on the already current tab opens that type's filter instead. Tabs are plain text cells
 * built in code.
 */
package presenter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.github.tvbox.osc.bean.Class;
import com.github.tvbox.osc.ui.custom.CustomViewPager;

import app.ui.binding.ActivityHomeBinding;

import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.activity.VodActivity;

/**
 * The category row's tabs: a type's name, marked when its filter is open. A click opens that
 * type's page. Kind 5 serves VodActivity; other kinds the home screen.
 */
public final class TypeClickListener extends Presenter {
    public final int kind;
    public final Object host;

    public TypeClickListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        text.setPadding(24, 8, 24, 8);
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        Class type = (Class) item;
        TextView text = (TextView) holder.view;
        // 筛选展开时名称后加标记
        boolean filterOpen = type.getFilter() != null && type.getFilter();
        text.setText(filterOpen ? type.getTypeName() + " ▼" : type.getTypeName());
        text.setOnClickListener(v -> {
            // The host is cast on every click; kind 5 needs a VodActivity and any other kind a
            // HomeActivity, or the cast fails.
            CustomViewPager pager = kind == 5
                    ? (CustomViewPager) ((VodActivity) host).binding.m_3
                    : (CustomViewPager) ((ActivityHomeBinding) ((HomeActivity) host).binding).pager;
            ViewGroup parent = (ViewGroup) v.getParent();
            // The tab's position in the row's RecyclerView is used as the pager page, so tabs and
            // pages must be in the same order.
            int position = ((androidx.recyclerview.widget.RecyclerView) parent).getChildAdapterPosition(v);
            // 再次点击当前分类切换筛选
            if (position == pager.getCurrentItem() && kind == 5) ((VodActivity) host).onFilterClick(type);
            else pager.setCurrentItem(position);
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
        holder.view.setOnClickListener(null);
    }
}
