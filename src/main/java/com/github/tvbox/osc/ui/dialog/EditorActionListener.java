/*
 * Forwards an IME action from a text field to its screen, with mode picking the target's type.
 * Modes 0 and 2 to 5 click a dialog's confirm view when the action is done. Mode 1 runs a search
 * on the search action, and any other mode calls SearchActivity.search on done. Every mode except
 * 1 reports the event as handled.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.github.tvbox.osc.ui.activity.SearchActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Decides both the cast applied to target and which action id triggers the work.
     */
    public final int mode;
    public final Object target;

    public EditorActionListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                // This mode returns true even for other action ids, so they are consumed.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    ((TextView) ((ConfigDialog) obj).binding.actionButton).performClick();
                }
                return true;
            case 1:
                MatchCacheEntry matchCacheEntry = (MatchCacheEntry) obj;
                // Only this mode returns false for other actions, leaving them to default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    matchCacheEntry.search();
                    return true;
                }
                return false;
            case 2:
                // 6 is the value of EditorInfo.IME_ACTION_DONE, which case 0 names. So modes 2 to
                // 5 and the default react to the same key as mode 0.
                if (i == 6) {
                    ((SubtitleDialog) obj).binding.confirmView.performClick();
                }
                return true;
            case 3:
                if (i == 6) {
                    ((TextView) ((TextEditDialog) obj).binding.tertiary).performClick();
                }
                return true;
            case 4:
                if (i == 6) {
                    ((ProxyDialog) obj).binding.confirmView.performClick();
                }
                return true;
            case 5:
                if (i == 6) {
                    ((InputDialog) obj).binding.confirmView.performClick();
                }
                return true;
            default:
                int code = SearchActivity.REQUEST_CODE;
                // The default mode searches directly instead of clicking a button.
                if (i == 6) {
                    ((SearchActivity) obj).search();
                }
                return true;
        }
    }
}
