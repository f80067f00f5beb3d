package androidx.base;

import com.github.tvbox.osc.bean.Depot;
import com.github.tvbox.osc.ui.adapter.SourceAdapter;
import com.github.tvbox.osc.ui.dialog.ChooseSourceDialog;
import com.github.tvbox.osc.ui.dialog.CloudBackupDialog;

/**
 * Listener shared by several dialogs; type picks the action. 5: the source tapped in
 * ChooseSourceDialog closes the dialog and goes to its listener. 6: the cloud backup dialog shows
 * the server just saved in the WebDAV settings.
 */
public final class q implements WebDavConfigListener, SourceAdapter.OnSourceClickListener {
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

    @Override
    public void onSourceClick(Depot source) {
        if (type == 5) {
            ChooseSourceDialog dialog = (ChooseSourceDialog) target;
            dialog.dismiss();
            dialog.listener.onChoose(source);
        }
    }
}
