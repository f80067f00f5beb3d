package androidx.base;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.github.tvbox.osc.bean.Parse;
import com.github.tvbox.osc.bean.ParseBean;
import com.github.tvbox.osc.player.controller.VodController;

/**
 * Item clicks of the older overlay's lists. Kind 12: a parse picked in the parse row becomes the
 * active one and is handed to the screen.
 */
public final class kc implements BaseQuickAdapter.OnItemClickListener<Parse> {
    public final VodController owner;
    public final int kind;

    public kc(VodController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(@NonNull BaseQuickAdapter<Parse, ?> adapter, @NonNull View view, int position) {
        if (kind != 12) return;
        Parse parse = adapter.getItem(position);
        if (parse == null) return;
        for (Parse item : adapter.getItems()) item.setActivated(parse);
        adapter.notifyDataSetChanged();
        if (owner.controlListener != null) owner.controlListener.onParseSelected(new ParseBean(parse));
    }
}
