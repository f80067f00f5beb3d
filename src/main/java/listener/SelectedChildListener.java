package listener;

import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.custom.CustomVerticalGridView;

/**
 * Kind 5: the headers of a CustomVerticalGridView show while its first row is selected and hide
 * once a down key moves the selection past it.
 */
public final class SelectedChildListener extends OnChildViewHolderSelectedListener {
    public final int kind;
    public final CustomVerticalGridView grid;

    public SelectedChildListener(int kind, CustomVerticalGridView grid) {
        this.kind = kind;
        this.grid = grid;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        if (grid.headerViews == null) return;
        if (position == 0) {
            grid.showHeaders();
        } else if (grid.isKeyDown) {
            for (View v : grid.headerViews) v.setVisibility(View.GONE);
        }
    }
}
