package sources;

import android.app.Activity;

import selector.SelectorDialog;

/**
 * 配置选择: the config history of one kind (mode 0 VOD, 1 live) through SelectorDialog; the pick
 * goes to the activity as its ConfigListener.
 */
public final class SourceDialog {
    public final Activity activity;
    private int mode;

    public SourceDialog(Activity activity) {
        this.activity = activity;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void open() {
        SelectorDialog dialog = new SelectorDialog(activity);
        dialog.mode = mode;
        dialog.show();
    }
}
