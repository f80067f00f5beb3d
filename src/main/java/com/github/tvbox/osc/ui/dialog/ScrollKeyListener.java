/*
 * Key listener for views in an AlertDialog that passes D-pad keys to ControllerWrapper.navigate
 * with the codes -1 or -2. In mode 0, up and down scroll the view by 48dp while it can scroll, and
 * call navigate once it reaches an edge. Left, right and center call navigate directly.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import control.ControllerWrapper;
import app.util.AppUtils;

public final class ScrollKeyListener implements View.OnKeyListener {

  public final int mode;
  public final AlertDialog dialog;

  public ScrollKeyListener(AlertDialog dialog, int mode) {
    this.mode = mode;
    this.dialog = dialog;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    switch (mode) {
      case 0:
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
          return false;
        }
        boolean isUp = keyCode == KeyEvent.KEYCODE_DPAD_UP;
        // Any key other than up maps to direction 1, but only up and down use it.
        int direction = isUp ? -1 : 1;
        switch (keyCode) {
          case KeyEvent.KEYCODE_DPAD_UP:
          case KeyEvent.KEYCODE_DPAD_DOWN:
            if (v.canScrollVertically(direction)) {
              int scrollAmount = AppUtils.dpToPx(48) * direction;
              v.scrollBy(0, scrollAmount);
            } else {
              ControllerWrapper.navigate(dialog, -1);
            }
            return true;
          case KeyEvent.KEYCODE_DPAD_LEFT:
          case KeyEvent.KEYCODE_DPAD_RIGHT:
          case KeyEvent.KEYCODE_DPAD_CENTER:
            ControllerWrapper.navigate(dialog, keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -2 : -1);
            return true;
          default:
            return false;
        }
      default:
        // Every mode other than 0 acts only on a down key-down and returns what navigate returns;
        // every other key is left unconsumed.
        return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? ControllerWrapper.navigate(dialog, -1) : false;
    }
  }
}
