/*
 * Moves a button one place in the persisted sort order: kind 0 moves it down and any other kind
 * moves it up. Each move edits a fresh sorted list, saves it, re-reads it into the adapter, saves
 * the matching buttons again, sets the adapter's two focus positions and redraws every row.
 */
package com.github.tvbox.osc.ui.adapter;

import android.view.View;

import com.github.tvbox.osc.bean.Button;

import java.util.List;

public final class ButtonMoveListener implements View.OnClickListener {
    public final ButtonAdapter owner;
    public final int index;
    public final int kind;

    public ButtonMoveListener(ButtonAdapter owner, Button button, int index, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ButtonAdapter buttonAdapter = this.owner;
                // The last row cannot move down, so the click does nothing there.
                if (this.index != buttonAdapter.buttons.size() - 1) {
                    List<Button> list = Button.sortedAll();
                    // Moves the entry by removing it and reinserting it one slot later; [A,B,C]
                    // with index 0 becomes [B,A,C].
                    Button remove = list.get(this.index);
                    list.remove(this.index);
                    int i2 = this.index + 1;
                    list.add(i2, remove);
                    Button.saveSorted(Button.getMap(list));
                    buttonAdapter.buttons = Button.sortedAll();
                    ButtonAdapter.saveMatchingButtons(Button.getButtonsMap(), buttonAdapter.buttons);
                    // A downward move records the new index as the secondary focus position and
                    // clears the primary to -1; the upward branch does the reverse.
                    buttonAdapter.secondaryFocusPosition = i2;
                    buttonAdapter.primaryFocusPosition = -1;
                    buttonAdapter.notifyItemRangeChanged(0, buttonAdapter.buttons.size());
                    return;
                }
                return;
            default:
                ButtonAdapter buttonAdapter2 = this.owner;
                buttonAdapter2.getClass();
                // The first row cannot move up, so index 0 does nothing.
                if (this.index != 0) {
                    List<Button> list2 = Button.sortedAll();
                    Button remove2 = list2.get(this.index);
                    list2.remove(this.index);
                    // [A,B,C] with index 2 removes C and inserts it at 1, giving [A,C,B].
                    int i3 = this.index - 1;
                    list2.add(i3, remove2);
                    Button.saveSorted(Button.getMap(list2));
                    buttonAdapter2.buttons = Button.sortedAll();
                    ButtonAdapter.saveMatchingButtons(Button.getButtonsMap(), buttonAdapter2.buttons);
                    buttonAdapter2.primaryFocusPosition = i3;
                    buttonAdapter2.secondaryFocusPosition = -1;
                    buttonAdapter2.notifyItemRangeChanged(0, buttonAdapter2.buttons.size());
                    return;
                }
                return;
        }
    }
}
