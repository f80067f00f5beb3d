/*
 * Key listener for views inside an AlertDialog that moves focus with the remote's D-pad. Only
 * key-down events act, and nothing is handled when no target view was given.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;
import java.util.stream.IntStream;

/**
 * DPAD focus navigation: up/down moves focus to the target view, left/right moves
 * focus from the given dialog button to the next visible, enabled one.
 */
public final class DpadFocusListener implements View.OnKeyListener {
  public final View target;
  public final int slot;
  public final AlertDialog dialog;

  public DpadFocusListener(View target, int slot, AlertDialog dialog) {
    this.target = target;
    this.slot = slot;
    this.dialog = dialog;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Returning false leaves key-up events, and every key when target is null, to normal handling.
    if (event.getAction() != KeyEvent.ACTION_DOWN || target == null) return false;
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_UP:
      case KeyEvent.KEYCODE_DPAD_DOWN:
        return target.requestFocus();
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        int[] dialogButtons = new int[]{
            DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE,
            DialogInterface.BUTTON_POSITIVE
        };
        // Finds slot's position in the order neutral, negative, positive; a slot that is none of
        // these three leaves left and right unhandled.
        int currentIndex = IntStream.range(0, dialogButtons.length)
            .filter(i -> dialogButtons[i] == slot)
            .findFirst()
            .orElse(-1);
        if (currentIndex == -1) {
          return false;
        }
        // Example: from BUTTON_NEGATIVE (index 1), left tries index 0 (neutral) and right tries
        // index 2 (positive). Absent, hidden or disabled buttons are skipped, and the search keeps
        // going in the same direction.
        int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1;
        for (
            int index = currentIndex + step;
            index >= 0 && index < dialogButtons.length;
            index += step
        ) {
          View button = dialog.getButton(dialogButtons[index]);
          if (!Objects.isNull(button) &&
              button.getVisibility() == View.VISIBLE && button.isEnabled()) {
            return button.requestFocus();
          }
        }
        // When no usable button lies in that direction the key is still consumed, so the default
        // focus search does not run.
        return true;
      default:
        return false;
    }
  }
}
