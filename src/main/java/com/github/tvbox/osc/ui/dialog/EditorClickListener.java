/*
 * Click handler for a config editor whose parts sit in a ComponentHolder: binding.quaternary is
 * the AtomicFile, binding.tertiary the AlertDialog, and the tertiary of binding.secondary the text
 * field. Mode 0 writes the field's text to the file. Every other mode replaces the field's text
 * with MpvConfig's default template for the clicked view's context.
 */
package com.github.tvbox.osc.ui.dialog;

import android.util.AtomicFile;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.github.tvbox.osc.R;
import app.misc.ComponentHolder;
import tv.danmaku.ijk.media.player.ui.MpvConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Shared OnClickListener implementation.
 * Handles two modes:
 * mode 0: save (file writing + toast + dismiss)
 * other modes: put the loaded config text back into the editor
 */
public final class EditorClickListener implements View.OnClickListener {

  public final int mode;
  public final ComponentHolder binding;

  public EditorClickListener(ComponentHolder binding, int mode) {
    this.mode = mode;
    this.binding = binding;
  }

  @Override
  public void onClick(View v) {
    switch (mode) {
      case 0: {
        AtomicFile atomicFile = (AtomicFile) binding.quaternary;
        FileOutputStream outputStream = null;
        try {
          // With AtomicFile, finishWrite commits the new contents and failWrite discards them, so
          // a failed save keeps the previous file.
          outputStream = atomicFile.startWrite();
          String content = ((AppCompatEditText) ((ComponentHolder) binding.secondary).tertiary).getText().toString();
          outputStream.write(content.getBytes(StandardCharsets.UTF_8));
          atomicFile.finishWrite(outputStream);
          DialogUtils.showToastResource(R.string.config_saved);
          ((AlertDialog) binding.tertiary).dismiss();
        } catch (IOException e) {
          // If startWrite itself threw, there is no stream to discard. In that case only the
          // failure toast is shown, and the dialog stays open.
          if (outputStream != null) atomicFile.failWrite(outputStream);
          DialogUtils.showToastResource(R.string.config_save_failed);
        }
        break;
      }
      default: {
        String defaultConfig = MpvConfig.defaultTemplate(v.getContext());
        ((AppCompatEditText) ((ComponentHolder) binding.secondary).tertiary).setText(defaultConfig);
        break;
      }
    }
  }
}
