/*
 * Posted task that moves focus to the first row of one of the SettingsGridDialog grids. Kind 0
 * targets the primary grid and kinds 1 and 2 the secondary grid. Any other kind first selects row
 * 0 of the primary grid and then posts kind 0 after 50 ms.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;

import androidx.leanback.widget.VerticalGridView;

public final class FocusRunnable implements Runnable {
    public final int kind;
    public final SettingsGridDialog owner;

    public FocusRunnable(SettingsGridDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                VerticalGridView grid = (VerticalGridView) owner.binding.primaryGrid;
                // findViewByPosition returns null when row 0 has no attached view, for example in
                // an empty or not yet laid-out grid; focus is then left unchanged.
                View v = grid.getLayoutManager().findViewByPosition(0);
                if (v != null) {
                    v.requestFocus();
                    return;
                }
                return;
            }
            case 1: {
                VerticalGridView grid = (VerticalGridView) owner.binding.secondaryGrid;
                View v = grid.getLayoutManager().findViewByPosition(0);
                if (v != null) {
                    v.requestFocus();
                    return;
                }
                return;
            }
            case 2: {
                VerticalGridView grid = (VerticalGridView) owner.binding.secondaryGrid;
                View v = grid.getLayoutManager().findViewByPosition(0);
                if (v != null) {
                    v.requestFocus();
                    return;
                }
                return;
            }
            default: {
                VerticalGridView grid = (VerticalGridView) owner.binding.primaryGrid;
                grid.setSelectedPosition(0);
                VerticalGridView grid2 = (VerticalGridView) owner.binding.primaryGrid;
                FocusRunnable child = new FocusRunnable(owner, 0);
                // The delay gives the grid time to lay out the selected row before kind 0 looks it
                // up.
                grid2.postDelayed(child, 50L);
                return;
            }
        }
    }
}
