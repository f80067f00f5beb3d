/*
 * Builds a file picker for subtitle files. When a file is chosen, it closes the picker and passes
 * the path to PlayFragment.applySubtitlePath. Nothing happens when the fragment is not attached to
 * an activity.
 */
package com.github.tvbox.osc.ui.fragment;

import android.os.Environment;

import com.github.tvbox.osc.ui.dialog.SubtitleDialog;

import java.io.File;
import java.lang.ref.WeakReference;

import chooser.FilePickerDialog;
import chooser.PickerHandler;
import filters.ExtensionFilter;

/**
 * 字幕菜单“本地字幕”：在存储里选一个字幕文件，交给播放页载入。
 */
public class SubtitleLocalListener implements SubtitleDialog.LocalListener {

    public final PlayFragment fragment;

    public SubtitleLocalListener(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void openLocalFileChooserDialog() {
        if (fragment.getActivity() == null) return;
        final FilePickerDialog picker = new FilePickerDialog();
        picker.context = fragment.getActivity();
        picker.title = "本地字幕";
        picker.cancelable = true;
        ExtensionFilter filter = new ExtensionFilter();
        filter.extensions = new String[]{"srt", "ass", "ssa", "vtt"};
        picker.fileFilter = filter;
        PickerHandler handler = new PickerHandler();
        // The handler reaches the picker only through a weak reference, so the handler does not
        // keep the picker reachable.
        handler.pickerRef = new WeakReference<>(picker);
        picker.handler = handler;
        File dir = Environment.getExternalStorageDirectory();
        // Falls back to the app's private files folder when the external storage directory is null
        // or not a folder.
        picker.currentDir = dir != null && dir.isDirectory() ? dir : fragment.getActivity().getFilesDir();
        picker.chosenListener = (path, file) -> {
            // The picker's own dialog is dismissed first, then the subtitle is applied.
            picker.dialog.dismiss();
            fragment.applySubtitlePath(path);
        };
        picker.show();
    }
}
