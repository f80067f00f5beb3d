package viewbinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * The views of two small layouts held alike: an episode row with its overview (kind 3: root,
 * text, subtitle, icon frame, badge, overview, icon, content) and the config dialog (kind 4: root,
 * QR image, server hint, status, history, storage and action buttons, input). Each position also
 * goes by the name its layout gives it.
 */
public final class EpisodeDetailBinding implements ViewBinding {
    public final int kind;
    public final View root;
    public final View textPrimary, qrImage;
    public final View textSecondary, serverHint;
    public final View iconContainer, statusText;
    public final View textBadge, historyButton;
    public final View textOverview, storageButton;
    public final View icon, actionButton;
    public final View content, inputView;

    public EpisodeDetailBinding(View root, View v1, View v2, View v3, View v4, View v5, View v6, View v7, int kind) {
        this.kind = kind;
        this.root = root;
        this.textPrimary = this.qrImage = v1;
        this.textSecondary = this.serverHint = v2;
        this.iconContainer = this.statusText = v3;
        this.textBadge = this.historyButton = v4;
        this.textOverview = this.storageButton = v5;
        this.icon = this.actionButton = v6;
        this.content = this.inputView = v7;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
