package app.ui.binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.tvbox.osc.ui.custom.CustomEditText;

/**
 * Views of the input dialog layout shared by the subtitle search (kind 0), proxy (kind 1) and
 * user-agent (kind 2) dialogs: a QR image, a message, cancel and confirm texts and the input field.
 * The dialogs name the same views differently, so each view is reachable under each name.
 */
public final class SubtitleDialogBinding {
    public final RelativeLayout root;
    public final ImageView qrImage;
    public final ImageView iconView;
    public final TextView messageText;
    public final TextView titleView;
    public final TextView cancelButton;
    public final TextView subtitleView;
    public final TextView confirmButton;
    public final TextView confirmView;
    public final TextView infoView;
    public final CustomEditText inputField;
    public final CustomEditText inputView;
    public final CustomEditText inputText;
    public final int kind;

    public SubtitleDialogBinding(RelativeLayout root, ImageView qrImage, TextView messageText, TextView cancelButton,
                                 TextView confirmButton, CustomEditText inputField, int kind) {
        this.root = root;
        this.qrImage = this.iconView = qrImage;
        this.messageText = this.titleView = messageText;
        this.cancelButton = this.subtitleView = cancelButton;
        this.confirmButton = this.confirmView = this.infoView = confirmButton;
        this.inputField = this.inputView = this.inputText = inputField;
        this.kind = kind;
    }
}
