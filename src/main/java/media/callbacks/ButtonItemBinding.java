package media.callbacks;

import android.view.View;

/**
 * Views of a home-button row (kind 3): the row root, the saved-state checkbox, the move-down
 * (start) and move-up (end) icons, the clickable item layout and the name text.
 */
public final class ButtonItemBinding {
    public final View root;
    public final View checkBox;
    public final View startButton;
    public final View itemLayout;
    public final View nameText;
    public final View endButton;
    public final int kind;

    public ButtonItemBinding(View root, View checkBox, View startButton, View itemLayout, View nameText,
                             View endButton, int kind) {
        this.root = root;
        this.checkBox = checkBox;
        this.startButton = startButton;
        this.itemLayout = itemLayout;
        this.nameText = nameText;
        this.endButton = endButton;
        this.kind = kind;
    }
}
