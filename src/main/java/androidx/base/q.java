package androidx.base;

import com.github.tvbox.osc.ui.dialog.CloudBackupDialog;

/**
 * Listener shared by several dialogs; type picks the action. 6: the cloud backup dialog shows
 * the server just saved in the WebDAV settings.
 */
public final class q implements WebDavConfigListener {
    public final Object target;
    public final int type;

    public q(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void onConfigChanged() {
        if (type == 6) ((CloudBackupDialog) target).refreshServerInfo();
    }
}
