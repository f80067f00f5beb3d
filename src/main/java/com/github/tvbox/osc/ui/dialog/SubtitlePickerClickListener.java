/*
 * Click handler for a track dialog's buttons, split by kind. Kind 0 lets the user pick a subtitle
 * file. When the dialog has a trackSettingsHelper, an in-app FilePickerDialog is built for
 * subtitle extensions and a storage-permission request is started for it. Without a helper, the
 * system document or content picker is launched for a result with request code 9999. Any other
 * kind clears the parent dialog's selection and closes the dialog.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import callback.IndexedCallback;
import chooser.FilePickerDialog;
import chooser.PermissionListener;
import chooser.PickerHandler;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.obsez.android.lib.filechooser.permissions.PermissionActivity;
import core.ContextHolder;
import filters.ExtensionFilter;
import permissions.PermissionRequests;
import theme.ThemedContext;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class SubtitlePickerClickListener implements View.OnClickListener {
    public final TrackSelectDialog owner;
    public final int kind;

    public SubtitlePickerClickListener(TrackSelectDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        TrackSelectDialog dialog = this.owner;
        switch (kind) {
            case 0:
                ActivityHolder vh = dialog.trackSettingsHelper;
                if (vh != null) {
                    // trackSettingsHelper is held as an ActivityHolder but must be a VideoActivity
                    // here, or this cast throws.
                    VideoActivity video = (VideoActivity) vh;
                    android.support.v4.media.session.p request = new android.support.v4.media.session.p(23);
                    // The player manager, the dialog and, further down, the picker are stored on
                    // this request object, and the picker's chosen-file listener is later built
                    // around it.
                    request.n = video.playerManager;
                    request.m_3 = dialog;
                    FilePickerDialog picker = new FilePickerDialog();
                    // The picker's fields are set one by one: no title or icon, single selection
                    // with an empty selection list, cancelable, options on and sort mode 0.
                    picker.title = null;
                    picker.icon = null;
                    picker.multiSelect = false;
                    picker.selectedFiles = new ArrayList<>();
                    picker.chosenListener = null;
                    picker.titleRes = -1;
                    picker.okRes = -1;
                    picker.cancelRes = -1;
                    picker.negativeRes = -1;
                    picker.iconRes = -1;
                    picker.cancelable = true;
                    picker.enableOptions = true;
                    picker.sortMode = 0;
                    picker.context = video;
                    // The handler keeps only a weak reference, so it doesn't keep the picker
                    // reachable by itself.
                    PickerHandler handler = new PickerHandler();
                    handler.pickerRef = new WeakReference<>(picker);
                    picker.handler = handler;
                    // Wrap the context in the theme from the attribute, or the default theme if it is not set
                    TypedValue value = new TypedValue();
                    if (!picker.context.getTheme().resolveAttribute(2130969111, value, true)) {
                        ContextWrapper base = picker.context;
                        picker.context = new ThemedContext(base, 2132017493);
                    } else {
                        ContextWrapper base = picker.context;
                        int resourceId = value.resourceId;
                        picker.context = new ThemedContext(base, resourceId);
                    }
                    request.l = picker;
                    String[] extensions = {"srt", "ass", "scc", "stl", "ttml"};
                    // Files are limited to the five subtitle extensions. Hidden entries are
                    // excluded, and files are listed as well as folders.
                    picker.dirOnly = false;
                    ExtensionFilter filter = new ExtensionFilter();
                    filter.directoriesOnly = false;
                    filter.allowHidden = false;
                    filter.extensions = extensions;
                    picker.fileFilter = filter;
                    // The start folder is the app's private files directory. If that path is not a
                    // directory, its parent is used; if there is no parent, a fallback path from
                    // the picker context is used.
                    String absolutePath = ContextHolder.getContext().getFilesDir().getAbsolutePath();
                    if (absolutePath != null) {
                        picker.currentDir = new File(absolutePath);
                    } else {
                        String fallback = com.bumptech.glide.c.C(picker.context, false);
                        picker.currentDir = new File(fallback);
                    }
                    if (!picker.currentDir.isDirectory()) {
                        picker.currentDir = picker.currentDir.getParentFile();
                    }
                    if (picker.currentDir == null) {
                        String fallback = com.bumptech.glide.c.C(picker.context, false);
                        picker.currentDir = new File(fallback);
                    }
                    FilePickerDialog built = (FilePickerDialog) request.l;
                    built.chosenListener = new IndexedCallback(18, request);
                    // build runs a second time when the first pass left the dialog or its list
                    // view null.
                    built.build();
                    if (built.dialog == null || built.listView == null) {
                        built.build();
                    }
                    // The permission listener is created once and kept on the picker for later
                    // clicks.
                    if (built.permissionListener == null) {
                        built.permissionListener = new PermissionListener(built);
                    }
                    // Ask for storage access first; the picker opens from the permission callback
                    String[] requiredPermissions = {"android.permission.READ_EXTERNAL_STORAGE"};
                    Context context = built.context;
                    PermissionListener listener = built.permissionListener;
                    // A request code from nextInt(1024) keys the listener in
                    // PermissionRequests.callbacks. The same code travels to PermissionActivity in
                    // the extras, tying the permission result to this picker.
                    int requestCode = PermissionRequests.random.nextInt(1024);
                    PermissionRequests.callbacks.put(requestCode, listener);
                    // The permission screen opens without a transition.
                    context.startActivity(new Intent(context, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            .putExtra("PERMISSIONS", requiredPermissions).putExtra("REQUEST_CODE", requestCode));
                } else {
                    String[] mimeTypes = new String[]{"application/x-subrip", "text/x-ssa", "text/vtt", "application/ttml+xml", "text/*", "application/octet-stream"};
                    PackageManager pm = App.instance.getPackageManager();
                    String action;
                    // OPEN_DOCUMENT is considered only on devices that have a touchscreen or
                    // telephony and lack the vendor TV feature flag; every other device uses
                    // GET_CONTENT.
                    if ((pm.hasSystemFeature("android.hardware.touchscreen") || pm.hasSystemFeature("android.hardware.telephony"))
                            && !pm.hasSystemFeature("amazon.hardware.fire_tv")) {
                        action = "android.intent.action.OPEN_DOCUMENT";
                        Intent probe = new Intent("android.intent.action.OPEN_DOCUMENT");
                        probe.addCategory("android.intent.category.OPENABLE");
                        probe.setType("video/*");
                        // Fall back to GET_CONTENT where no usable document picker is available
                        if (probe.resolveActivity(App.instance.getPackageManager()) == null || Build.VERSION.SDK_INT < 30
                                && (!pm.hasSystemFeature("android.hardware.touchscreen")
                                || pm.hasSystemFeature("android.hardware.hdmi.cec")
                                || Build.MANUFACTURER.equalsIgnoreCase("zidoo"))) {
                            action = "android.intent.action.GET_CONTENT";
                        }
                    } else {
                        action = "android.intent.action.GET_CONTENT";
                    }

                    Intent i = new Intent(action);
                    i.setType("*/*");
                    i.addCategory("android.intent.category.OPENABLE");
                    i.putExtra("android.intent.extra.MIME_TYPES", mimeTypes);
                    i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                    i.putExtra("android.content.extra.SHOW_ADVANCED", true);
                    // If no activity can take the intent, the code falls through and only
                    // dismisses the dialog.
                    if (i.resolveActivity(App.instance.getPackageManager()) != null) {
                        i = Intent.createChooser(i, "");
                        // This throws IllegalStateException instead of launching when the fragment
                        // is not attached. The result comes back to onActivityResult with code 9999.
                        dialog.startActivityForResult(i, 9999);
                        return;
                    }
                }

                // The track dialog closes here unless the system picker was started, so that it
                // stays attached to receive the result.
                dialog.dismiss();
                return;
            default:
                // Any kind other than 0 clears the parent's selection and then closes the dialog.
                dialog.parentDialog.onSelectionCleared();
                dialog.dismiss();
        }
    }
}
